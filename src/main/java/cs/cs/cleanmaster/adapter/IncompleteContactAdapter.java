/*
 * Adapter for contacts listed as incomplete. Each row shows the name, a number summary and a
 * photo, and placeholder text replaces a missing name or number. setData swaps in a private copy
 * of the given list.
 */
package cs.cs.cleanmaster.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class IncompleteContactAdapter extends BaseAdapter {

    private List<ContactInfo> data = new ArrayList<ContactInfo>();
    private LayoutInflater inflater;

    public IncompleteContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ContactInfo> contactInfos) {
        // Only null is ignored, so an empty list clears the rows, unlike the duplicate-contact
        // adapter.
        if (contactInfos != null) {
            this.data.clear();
            this.data.addAll(contactInfos);
            notifyDataSetChanged();
        }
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
            ViewHolder holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.c_item_incomplete_view, parent, false);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivUserPhoto);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhoneNumber);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ContactInfo contactInfo = data.get(position);

        // Both null and empty names show the placeholder text.
        if (TextUtils.isEmpty(contactInfo.name)) {
            holder.tvName.setText("无姓名");
        } else {
            holder.tvName.setText(contactInfo.name);
        }

        // numbers is read directly, so every contact must carry a non-null list.
        if (contactInfo.numbers.isEmpty()) {
            holder.tvPhone.setText("无号码");
        } else {
            if (contactInfo.numbers.size() > 1) {
                // For 3 numbers with the first one X, the row shows "3个号码 X等".
                holder.tvPhone.setText(contactInfo.numbers.size() + "个号码 " + contactInfo.numbers.get(0).phone + "等");
            } else {
                holder.tvPhone.setText(contactInfo.numbers.get(0).phone);
            }
        }
        // Only null falls back to the default avatar, and an empty string is still passed to
        // Uri.parse.
        if (contactInfo.photo_thumbnail_uri != null) {
            holder.ivPhoto.setImageURI(Uri.parse(contactInfo.photo_thumbnail_uri));
        } else {
            holder.ivPhoto.setImageResource(R.drawable.c_default_user2);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvPhone;
    }
}
