/*
 * Shows groups of duplicate contacts from GameCenterApplication's duplicateContactList and lets
 * the user merge one group at a time. The adapter's merge listener receives the clicked view,
 * whose tag holds that group's contacts. A MergeContactDialog is filled with those contacts, and
 * its callback passes the chosen primary contact, the ids to delete and the checked phone numbers
 * to ContactUtil.mergeContact. The list is reloaded from the shared application list on every
 * resume and on each ACTION_CONTACT_CHANGE broadcast received while resumed.
 */
package cs.cs.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;

import cs.cs.cleanmaster.adapter.DuplicateContactOutsideAdapter;
import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.util.Constant;
import cs.cs.cleanmaster.util.ContactUtil;
import cs.cs.cleanmaster.widget.MergeContactDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DuplicateContactActivity extends BaseActivity {

    public static final String DUPLICATE_CONTACT_LIST = "duplicate_contact_list";

    private ImageButton ivbReturn;
    /**
     * Working copy given to the adapter. It is cleared and refilled but never replaced.
     */
    private List<List<ContactInfo>> duplicate_contact_list = new ArrayList<>();

    private DuplicateContactOutsideAdapter outsideAdapter;
    private ListView lvDuplicateContact;

    private IntentFilter mIntentFilter;


    @Override
    protected void getExtraParams() {
        // Only an ArrayList extra is accepted, and its elements are cast unchecked to groups of
        // ContactInfo. setData in onResume later replaces these contents with the shared list.
        Serializable serializable = getIntent().getSerializableExtra(DUPLICATE_CONTACT_LIST);
        if (null != serializable && serializable instanceof ArrayList) {
            duplicate_contact_list.clear();
            duplicate_contact_list.addAll((List<List<ContactInfo>>)serializable);
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.c_duplicate_layout);
    }

    @Override
    protected void findViewById() {
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        // The adapter is created and set on the list here. setListener registers the merge
        // listener on it, so it must run after this method.
        outsideAdapter = new DuplicateContactOutsideAdapter(this);
        lvDuplicateContact = (ListView) findViewById(R.id.lvDuplicateContact);
        lvDuplicateContact.setAdapter(outsideAdapter);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Constant.ACTION_CONTACT_CHANGE);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        ivbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        outsideAdapter.setMergerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //合并
                Log.d("merge", "" + v.getTag().toString());

                final MergeContactDialog dialog = new MergeContactDialog();
                // The tag must be an ArrayList of ContactInfo for this cast to succeed; any other
                // type throws ClassCastException.
                dialog.setData((ArrayList<ContactInfo>) v.getTag());
                dialog.setCallback(new MergeContactDialog.CallbackAdapter() {
                    @Override
                    public void onMerge(ContactInfo primaryContact,
                                        List<String> willDelContactId,
                                        List<ContactInfo.PhoneNumber> checkedPhoneList) {
                        // The merge runs inside the dialog callback. Only a true result shows the
                        // toast, and false gives no message. The list itself is refreshed only by
                        // the contact-change receiver, not here.
                        boolean mergeSuc = ContactUtil.mergeContact(
                                getApplicationContext(),
                                primaryContact,
                                willDelContactId,
                                checkedPhoneList
                        );
                        if (mergeSuc) {
                            Toast.makeText(getApplicationContext(), "合并成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Shown through the support fragment manager under a fixed tag.
                dialog.show(getSupportFragmentManager(), "合并联系人");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded before the receiver is registered, because changes broadcast while
        // paused were not received.
        setData();
        //CONTACT_CHANGE
        registerReceiver(ContactBroadcastReceiver, mIntentFilter);//注册广播
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume; the two must stay paired or the
        // unregister throws.
        unregisterReceiver(ContactBroadcastReceiver);
        super.onPause();
    }

    private void setData() {
        duplicate_contact_list.clear();
        duplicate_contact_list.addAll(GameCenterApplication.getApp().duplicateContactList);
        // The list is refilled even when the guard fails, but the adapter is only updated while
        // the activity is live and the adapter exists.
        if (!isFinishing() && outsideAdapter != null)
            outsideAdapter.setData(duplicate_contact_list);
    }

    BroadcastReceiver ContactBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A contact change reloads the whole list from the shared application list.
            if (Constant.ACTION_CONTACT_CHANGE.equals(intent.getAction())) {
                setData();
            }
        }
    };
}
