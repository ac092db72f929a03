/*
 * Adapter for one group of duplicate contacts, built from a private copy of the list given to
 * setData. The last row uses a second layout that holds a merge button, and the button's tag
 * carries the whole group to the merge listener. Each row shows the photo, name, phone type and a
 * summary of the numbers.
 */
package cs.cs.cleanmaster.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class DuplicateContactInsideAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned copy, so later changes to the caller's list do not reach the adapter until setData is
     * called again.
     */
    private List<ContactInfo> data = new ArrayList<ContactInfo>();
    private View.OnClickListener listener;

    public DuplicateContactInsideAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ContactInfo> contactInfos) {
        // A null or empty list is ignored and the previous rows stay shown, so this call cannot
        // clear the adapter.
        if (contactInfos != null && !contactInfos.isEmpty()) {
            this.data.clear();
            this.data.addAll(contactInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 contacts, positions 0 and 1 get type 0 and position 2 gets type 1. With no data
        // the index is -1 and no row matches.
        if (position == data.size() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setMergeListener(View.OnClickListener listener) {
        this.listener = listener;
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
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        // A ViewHolder is only built when a view is inflated, and recycled views come back from
        // the list with the same view type, so their holder matches the layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.c_item_duplicate, parent, false);
                    holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivUserPhoto);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tvContactName);
                    holder.tvPhoneType = (TextView) convertView.findViewById(R.id.tvPhoneNumberType);
                    holder.tvTips = (TextView) convertView.findViewById(R.id.tvTips);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.c_item_duplicate2, parent, false);
                    holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivUserPhoto);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tvContactName);
                    holder.tvPhoneType = (TextView) convertView.findViewById(R.id.tvPhoneNumberType);
                    holder.tvTips = (TextView) convertView.findViewById(R.id.tvTips);
                    holder.btnMerge = (Button) convertView.findViewById(R.id.btnMerge);
                    break;
            }

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        ContactInfo contactInfo = data.get(position);
        // A null or empty thumbnail URI shows the default avatar instead.
        if (!TextUtils.isEmpty(contactInfo.photo_thumbnail_uri)) {
            holder.ivPhoto.setImageURI(Uri.parse(contactInfo.photo_thumbnail_uri));
        } else {
            holder.ivPhoto.setImageResource(R.drawable.c_default_user2);
        }
        holder.tvName.setText(contactInfo.name);
        // A contact with no numbers shows placeholder tip text and a blank phone type.
        if (contactInfo.numbers == null || contactInfo.numbers.isEmpty()) {
            holder.tvTips.setText("无号码");
            holder.tvPhoneType.setText("");
        } else {
            if (contactInfo.numbers.size() == 1) {
                holder.tvTips.setText(contactInfo.numbers.get(0).phone);
                // The type label comes from PhoneUtil applied to the formatted first number.
                holder.tvPhoneType.setText(PhoneUtil.getMobileType(PhoneUtil.format(contactInfo.numbers.get(0).phone)));
            } else if (contactInfo.numbers.size() >= 2) {
                holder.tvPhoneType.setText(PhoneUtil.getMobileType(PhoneUtil.format(contactInfo.numbers.get(0).phone)));
                // For 3 numbers A, B, C the tip reads "共3个号码：A,B等": the count, then the first two
                // numbers.
                holder.tvTips.setText("共" + contactInfo.numbers.size() + "个号码：" + contactInfo.numbers.get(0).phone + "," + contactInfo.numbers.get(1).phone + "等");
            }
        }
        // Only type-1 rows look up btnMerge, so type-0 rows skip this block.
        if (holder.btnMerge != null) {
            // The tag is the adapter's whole list, so the listener can read the full group from
            // the clicked view.
            holder.btnMerge.setTag(data);
            if (listener != null) {
                holder.btnMerge.setOnClickListener(listener);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvPhoneType;
        TextView tvTips;
        Button btnMerge;
    }

}
