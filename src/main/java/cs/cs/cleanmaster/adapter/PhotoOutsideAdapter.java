/*
 * Shows photos in groups, one list row per group, each row holding a date header, a select-all
 * checkbox, a tips label and a grid backed by its own PhotoInsideAdapter. Selections live in
 * selectedMap under the group's position as a string, so they outlast view recycling. The inner
 * adapter's callback and the checkbox click both update selection state and then report the total
 * count across all groups to the ISelectChange listener. setData must be called to fill the rows,
 * and it resets every selection.
 */
package cs.cs.cleanmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.FileInfo;
import cs.cs.cleanmaster.widget.NestedGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoOutsideAdapter extends BaseAdapter {

    private List<List<FileInfo>> data = new ArrayList<>();
    private LayoutInflater inflater;
    private ISelectChange listener;
    /**
     * Keys are group positions as decimal strings, such as "0"; a group keeps an empty list after
     * all its photos are unselected.
     */
    private Map<String, List<FileInfo>> selectedMap = new HashMap<>();
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年-MM月-dd日");

    public PhotoOutsideAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Selections are cleared first, even when data is null; a null argument then keeps the old
     * groups and triggers no refresh.
     */
    public void setData(List<List<FileInfo>> data) {
        selectedMap.clear();
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnSelectChangeListener(ISelectChange listener) {
        this.listener = listener;
    }

    /**
     * Returns the live map itself, so callers see later changes to it.
     */
    public Map<String, List<FileInfo>> getSelectedFile() {
        return selectedMap;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.c_item_photo_layout, parent, false);
            vh.tvModifyTime = (TextView) convertView.findViewById(R.id.tvModifyTime);
            vh.tvSelectedTips = (TextView) convertView.findViewById(R.id.tvSelectedTips);
            vh.cbSelectAll = (CheckBox) convertView.findViewById(R.id.cbSelectedAll);
            vh.gvPhoto = (NestedGridView) convertView.findViewById(R.id.gvPhoto);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        // Each group needs at least one file, because the header formats the first file's time as
        // epoch milliseconds.
        vh.tvModifyTime.setText(dateFormat.format(new Date(data.get(position).get(0).time)));
        vh.gvPhoto.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        // A new inner adapter is built on every bind, so a row's selection comes from selectedMap
        // rather than from the recycled view.
        final PhotoInsideAdapter adapter = new PhotoInsideAdapter(context);
        vh.gvPhoto.setAdapter(adapter);
        adapter.setData(position, data.get(position));
        adapter.setSelectedList(selectedMap.get("" + position));
        adapter.setOutsideCheckBox(vh.cbSelectAll);
        adapter.setOutSideTips(vh.tvSelectedTips);
        adapter.setSelectChangeListener(new PhotoInsideAdapter.ISelectPhoto() {
            @Override
            public void onSelectChange(int outsideIndex, int insideIndex, boolean selected, FileInfo fileInfo) {
                String key = "" + outsideIndex;
                // A missing key means nothing is chosen in this group yet; the new list is stored
                // by the put below.
                List<FileInfo> selectedFile = selectedMap.get(key);
                if (selectedFile == null) {
                    selectedFile = new ArrayList<>();
                }
                if (selected) {
                    // The contains check keeps a file from being counted twice when a select event
                    // repeats.
                    if (!selectedFile.contains(fileInfo))
                        selectedFile.add(fileInfo);
                } else {
                    selectedFile.remove(fileInfo);
                }
                selectedMap.put(key, selectedFile);
                if (listener != null) listener.onChange(getSelectedCount());
            }
        });
        String key = "" + position;
        List<FileInfo> fileInfos = selectedMap.get(key);

        // The group counts as fully selected only when its stored list size equals the inner
        // adapter's count: 4 of 4 photos checks the box and shows the tips, while 3 of 4 unchecks
        // it and hides them.
        if (fileInfos != null && fileInfos.size() == adapter.getCount()) {
            vh.tvSelectedTips.setVisibility(View.VISIBLE);
            vh.cbSelectAll.setChecked(true);
        } else {
            vh.tvSelectedTips.setVisibility(View.INVISIBLE);
            vh.cbSelectAll.setChecked(false);
        }

        // Inside this callback, position is the photo's index within this group, shadowing the row
        // position.
        vh.gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleChoose(position);
            }
        });

        // The tips view is carried in the checkbox tag so the click handler reaches the label of
        // its own row.
        vh.cbSelectAll.setTag(vh.tvSelectedTips);
        vh.cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox checkBox = (CheckBox) v;
                TextView tvTips = (TextView) v.getTag();
                // A CheckBox toggles itself before onClick runs, so this is already the new state.
                boolean isChecked = checkBox.isChecked();
                checkBox.setChecked(isChecked);
                if (isChecked) {
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    tvTips.setVisibility(View.INVISIBLE);
                }
                adapter.toggleAllChoose(isChecked);
                if (listener != null) listener.onChange(getSelectedCount());

            }
        });
        return convertView;
    }

    /**
     * Sums the lists of every group; for example, groups with 2 and 3 chosen give 5.
     */
    private int getSelectedCount() {
        int count = 0;
        for (List<FileInfo> infos : selectedMap.values()) {
            count += infos.size();
        }
        return count;
    }

    public interface ISelectChange {
        void onChange(int selectedItemCount);
    }

    /**
     * Caches a row's views in convertView's tag so a reused row skips findViewById.
     */
    private static class ViewHolder {
        private TextView tvModifyTime;
        private TextView tvSelectedTips;
        private CheckBox cbSelectAll;
        private NestedGridView gvPhoto;
    }
}
