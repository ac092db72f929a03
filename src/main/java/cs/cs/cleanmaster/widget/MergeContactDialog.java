/*
 * Shows a dialog anchored to the bottom of the screen for merging several contacts. One list picks
 * whose name to keep, another picks any of their phone numbers, and the Merge button reports the
 * choice through an OnMerge callback. The caller fills the fragment arguments through setData and
 * setCallback before the fragment is created. onCreate copies those arguments into data and
 * callback, and onCreateDialog hands data to the inner dialog. That dialog loads the names and a
 * list of numbers with duplicates removed into two adapters, which track the selections that Merge
 * then reads.
 */
package cs.cs.cleanmaster.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.entity.ContactInfo.PhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并联系人对话框
 */
public class MergeContactDialog extends DialogFragment {

    /**
     * Filled once in onCreate from the "data" argument and passed to the dialog in onCreateDialog.
     */
    private List<ContactInfo> data = new ArrayList<>();

    /**
     * Null when no callback argument was set; Merge then only dismisses the dialog.
     */
    private OnMerge callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            data.addAll((ArrayList<ContactInfo>) bundle.getSerializable("data"));
            // The cast works for CallbackAdapter, which implements OnMerge.
            callback = (OnMerge) bundle.getParcelable("callback");

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        InternalEditContactDialog dialog = new InternalEditContactDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent background, full width, bottom gravity and half dimming make the dialog
        // sit as a sheet along the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        // Runs after the dialog's constructor has set adapters on both lists, which the dialog's
        // setData relies on.
        dialog.setData(data);
        return dialog;
    }

    public void setData(ArrayList<ContactInfo> contactInfos) {
        // Reuses an existing arguments bundle so that setData and setCallback can be called in
        // either order without losing each other's entry.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();

        }
        bundle.putSerializable("data", contactInfos);
        setArguments(bundle);
    }

    /**
     * Stored as a Parcelable under "callback"; onCreate reads it, so this must run before the
     * fragment is created.
     */
    public void setCallback(CallbackAdapter mergeCallback) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();

        }
        bundle.putParcelable("callback", mergeCallback);
        setArguments(bundle);
    }

    private class InternalEditContactDialog extends Dialog {

        private Button btnCancel;
        private Button btnMerge;

        /**
         * The dialog's own copy of the contact list, separate from the fragment's field of the
         * same name.
         */
        private List<ContactInfo> data = new ArrayList<>();

        /**
         * Phone numbers with duplicates removed, in the order the number list shows them;
         * positions here match the check states kept by ContactNumberAdapter.
         */
        private List<PhoneNumber> phones = new ArrayList<>();


        private ListView lvName;
        private ListView lvNumber;

        public InternalEditContactDialog(Context context) {
            this(context, 0);
        }

        public InternalEditContactDialog(Context context, int theme) {
            super(context, R.style.bottomDialogAnim);
            setContentView(R.layout.c_view_merge);
            // 取消
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InternalEditContactDialog.this.dismiss();
                }
            });
            // 合并
            btnMerge = (Button) findViewById(R.id.btnMerge);
            btnMerge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then builds the merge result from the selection state held
                    // by the two adapters.
                    InternalEditContactDialog.this.dismiss();
                    if (callback != null) {

                        // 根据选择姓名,得到选择的联系人
                        ContactNameAdapter nameAdapter = (ContactNameAdapter) lvName.getAdapter();
                        // Defaults to 0, so the first contact is kept if no name was tapped.
                        int index = nameAdapter.getChooiceIndex();
                        ContactInfo info = (ContactInfo) nameAdapter.getItem(index);
                        // 需要删除的联系人id
                        List<String> willDelContactIds = new ArrayList<String>();
                        // Every contact except the kept one is marked for deletion by rawId. With
                        // three contacts and index 1 chosen, the rawIds of entries 0 and 2 are
                        // sent.
                        willDelContactIds.addAll(nameAdapter.getUnSelectedIds(index));

                        ContactNumberAdapter phonesAdapter = (ContactNumberAdapter) lvNumber.getAdapter();
                        List<ContactInfo.PhoneNumber> choosePhone = new ArrayList<>();
                        // Only numbers the user checked are passed; none start checked, so an
                        // untouched number list yields an empty list.
                        choosePhone.addAll(phonesAdapter.getChoosePhones());

                        callback.onMerge(info, willDelContactIds, choosePhone);


                    }
                }
            });
            lvName = (ListView) findViewById(R.id.lvNames);
            // Single choice lets the ListView track one checked row, which the click handler
            // copies into the adapter so its radio buttons redraw.
            lvName.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lvName.setItemsCanFocus(false);
            lvName.setAdapter(new ContactNameAdapter(getContext()));
            lvName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Already reflects this click, because the ListView updates its choice state
                    // before calling the item click listener.
                    int selectedIndex = lvName.getCheckedItemPosition();
                    ((ContactNameAdapter) lvName.getAdapter()).setChooiceIndex(selectedIndex);
                }
            });

            lvNumber = (ListView) findViewById(R.id.lvPhoneNumbers);
            // Multiple choice makes each click toggle that row's checked state in the ListView.
            lvNumber.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvNumber.setItemsCanFocus(false);
            lvNumber.setAdapter(new ContactNumberAdapter(getContext()));
            lvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the state after this click has toggled it and mirrors it into the
                    // adapter, keyed by position.
                    boolean checked = lvNumber.isItemChecked(position);
                    ((ContactNumberAdapter) lvNumber.getAdapter()).toggleCheckStatus(position, checked);
                }

            });

        }

        /**
         * Copies the contacts, hands them to the name adapter, then keys numbers by their phone
         * string so that a number shared by several contacts appears once, as the first contact's
         * entry. For contact A with 111 and 222 and contact B with 222 and 333, the list becomes
         * 111 and 222 from A, then 333 from B.
         */
        public void setData(List<ContactInfo> data) {
            this.data.clear();
            this.data.addAll(data);

            Map<String, PhoneNumber> map = new HashMap<>();// 电话号码 - 号码和电话类型

            ((ContactNameAdapter) lvName.getAdapter()).setData(this.data);
            for (ContactInfo info : data) {
                for (PhoneNumber p : info.numbers) {
                    if (map.get(p.phone) == null) {
                        map.put(p.phone, p);
                        phones.add(p);
                    }
                }
            }
            ((ContactNumberAdapter) lvNumber.getAdapter()).setData(phones);
        }

    }

    /**
     * 姓名单选按钮
     */
    private static class ContactNameAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        private List<ContactInfo> data = new ArrayList<>();

        /**
         * Index into data of the contact whose name is kept; it starts at 0, so the first row
         * shows as checked before any tap.
         */
        private int chooiceIndex = 0;

        public ContactNameAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Redraws the rows so that only the row at index shows as checked.
         */
        public void setChooiceIndex(int index) {
            this.chooiceIndex = index;
            notifyDataSetChanged();
        }

        public int getChooiceIndex() {
            return chooiceIndex;
        }

        /**
         * Appends to the current list without clearing it first.
         */
        public void setData(List<ContactInfo> data) {
            this.data.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Collects the rawId of each contact whose index differs from the given one, in list
         * order.
         */
        public List<String> getUnSelectedIds(int currentSelectIndex) {
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++) {
                if (i != currentSelectIndex) {
                    ids.add(data.get(i).rawId);
                }
            }
            return ids;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row and caches its views only when no recycled view is passed in;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.c_item_merge_name, parent, false);
                vh.radioButton = (RadioButton) convertView.findViewById(R.id.rbName);
                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            String name = data.get(position).name;
            vh.tvName.setText(name);
            // The checked state comes from chooiceIndex and not from the recycled view, so rows
            // scrolled back into view show the current selection.
            vh.radioButton.setChecked(chooiceIndex == position);
            //若不加此步  RadioButton 会处理标准的点击事件
            vh.radioButton.setFocusable(false);
            vh.radioButton.setEnabled(false);
            return convertView;
        }

        private static class ViewHolder {
            RadioButton radioButton;
            TextView tvName;
        }
    }


    /**
     * 电话号码的多选
     */
    private static class ContactNumberAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        private List<PhoneNumber> data = new ArrayList<>();

        /**
         * Checked flags keyed by position in data; positions with no entry count as unchecked.
         */
        private SparseBooleanArray chooiceArray = new SparseBooleanArray();


        public ContactNumberAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Stores the given state instead of flipping the old one, then redraws the rows.
         */
        public void toggleCheckStatus(int index, boolean value) {
            chooiceArray.put(index, value);

            notifyDataSetChanged();
        }

        public void setData(List<PhoneNumber> data) {
            this.data.clear();
            this.data.addAll(data);
        }

        /**
         * Scans every position and returns the checked numbers in list order.
         */
        public List<PhoneNumber> getChoosePhones() {
            List<PhoneNumber> list = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                if (chooiceArray.get(i, false)) {
                    list.add(data.get(i));
                }
            }
            return list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a PhoneNumber; the checked numbers are read through
            // getChoosePhones instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.c_item_merge_number, parent, false);
                vh.radioButton = (RadioButton) convertView.findViewById(R.id.rbName);
                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                vh.tvType = (TextView) convertView.findViewById(R.id.tvPhoneNumberType);

                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            PhoneNumber phoneNumber = data.get(position);
            // Shows the number's label beside the number; the check mark comes from chooiceArray,
            // so recycled rows show the current state.
            vh.tvType.setText(phoneNumber.phoneLabel);
            vh.tvName.setText(phoneNumber.phone);
            vh.radioButton.setChecked(chooiceArray.get(position, false));
            //若不加此步  RadioButton 会处理标准的点击事件
            vh.radioButton.setFocusable(false);
            vh.radioButton.setEnabled(false);
            return convertView;
        }

        private static class ViewHolder {
            RadioButton radioButton;
            TextView tvName;
            TextView tvType;
        }
    }

    /**
     * Callers subclass this and override onMerge; it is Parcelable so that it can be put in the
     * arguments bundle.
     */
    public static class CallbackAdapter implements OnMerge, Parcelable {


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing, and createFromParcel reads nothing, so an instance rebuilt from a parcel
         * is a base CallbackAdapter whose onMerge does nothing.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }

        @Override
        public void onMerge(ContactInfo contactInfo, List<String> willDelContactIds, List<PhoneNumber> phonesList) {

        }

        public static final Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {
            @Override
            public CallbackAdapter createFromParcel(Parcel parcel) {
                return new CallbackAdapter();
            }

            @Override
            public CallbackAdapter[] newArray(int i) {
                return new CallbackAdapter[i];
            }
        };
    }


    /**
     * Receives the contact whose name was kept, the rawIds of the other contacts and the phone
     * numbers the user checked.
     */
    public interface OnMerge {
        void onMerge(ContactInfo contactInfo, List<String> willDelContactIds, List<PhoneNumber> phonesList);
    }
}
