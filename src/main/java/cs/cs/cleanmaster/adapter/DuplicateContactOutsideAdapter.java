/*
 * Adapter over a list of duplicate-contact groups. Each row is a LinearLayout whose children are
 * rebuilt on every getView from a DuplicateContactInsideAdapter kept in the row's tag. The same
 * merge listener is handed to every row.
 */
package cs.cs.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 每组重复联系人一行；行内的联系人由 DuplicateContactInsideAdapter 生成，依次排进行布局里。
 */
public class DuplicateContactOutsideAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<List<ContactInfo>> data = new ArrayList<>();
    private View.OnClickListener mergeListener;

    public DuplicateContactOutsideAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<List<ContactInfo>> data) {
        this.data.clear();
        // The groups are copied into this adapter's own list, so later changes to the caller's
        // outer list don't show until setData is called again.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 交给每行的 DuplicateContactInsideAdapter 作为合并按钮的监听
     */
    public void setMergerListener(View.OnClickListener listener) {
        this.mergeListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.c_item_duplicate_outside, parent, false);
            // The inner adapter is created once per row view and reused when the row is recycled;
            // it is given the current group below.
            convertView.setTag(new DuplicateContactInsideAdapter(context));
        }
        DuplicateContactInsideAdapter insideAdapter = (DuplicateContactInsideAdapter) convertView.getTag();
        insideAdapter.setMergeListener(mergeListener);
        insideAdapter.setData(data.get(position));
        LinearLayout container = (LinearLayout) convertView;
        // Old child views are removed and each contact view is built fresh (null convertView), so
        // a recycled row never keeps contacts from its previous group.
        container.removeAllViews();
        for (int i = 0; i < insideAdapter.getCount(); i++) {
            container.addView(insideAdapter.getView(i, null, container));
        }
        return convertView;
    }
}
