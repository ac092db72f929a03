/*
 * Adapter listing the phone numbers of one contact. setData copies the contact's number list into
 * its own list. Each row shows the number and a type label, which PhoneUtil derives from the
 * formatted number.
 */
package cs.cs.cleanmaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends BaseAdapter {

    private ContactInfo contactInfo;
    private Context context;
    private LayoutInflater inflater;
    private List<ContactInfo.PhoneNumber> phoneNumbers = new ArrayList<ContactInfo.PhoneNumber>();

    public PhoneNumberAdapter(Context context) {
        // The application context is kept, so the adapter does not hold the caller's Activity
        // context.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(ContactInfo contactInfo) {
        // A null contact is ignored. Otherwise contactInfo.numbers is copied, so it must be
        // non-null.
        if (contactInfo != null) {
            phoneNumbers.clear();
            phoneNumbers.addAll(contactInfo.numbers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return phoneNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            ViewHolder holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.c_item_phone_number_view, parent, false);
            holder.tvPhoneNumberType = (TextView) convertView.findViewById(R.id.tvPhoneNumberType);
            holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tvPhoneNumber);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ContactInfo.PhoneNumber phoneNumber = phoneNumbers.get(position);
        // A null or empty number shows placeholder text and an empty type label.
        if (TextUtils.isEmpty(phoneNumber.phone)) {
            holder.tvPhoneNumber.setText("无号码");
            holder.tvPhoneNumberType.setText("");
        } else {
            holder.tvPhoneNumber.setText(phoneNumber.phone);

            // The type is computed from the formatted number, while the raw number is what gets
            // displayed.
            holder.tvPhoneNumberType.setText(PhoneUtil.getMobileType(PhoneUtil.format(phoneNumber.phone)));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvPhoneNumberType;
        TextView tvPhoneNumber;
    }

}
