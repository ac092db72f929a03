/*
 * Shows contact-cleanup figures kept on the GameCenterApplication instance and links to the
 * screens that handle them. It shows the total contact count, the number of incomplete contacts
 * and the number of duplicate groups. Views are bound in findViewById, and setTips rewrites their
 * text on every resume and on each ACTION_CONTACT_CHANGE broadcast received while the screen is
 * resumed. Both cleanup buttons read the same shared lists at click time. Each opens its detail
 * screen only when the matching list has entries, and shows a short toast otherwise.
 */
package cs.cs.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;

import cs.cs.cleanmaster.util.Constant;
import cs.cs.cleanmaster.widget.ExtrusiveDigitTextView;

public class CleanContactActivity extends BaseActivity {

    public static final String DUPLICATE_CONTACT_LIST = "duplicate_contact_list";
    public static final String INCOMPLETE_CONTACT_LIST = "incomplete_contact_list";

    private ImageButton ivbReturn;
    private Button btnClearupDuplicateContact;
    private Button btnClearupIncompleteContact;

    private ExtrusiveDigitTextView tvContactVal;
    private ExtrusiveDigitTextView tvContactGroupVal;
    private ExtrusiveDigitTextView tvIncompleteTips;
    private ExtrusiveDigitTextView tvDuplicateTips;

    /**
     * Built once in findViewById with only the contact-change action, then reused for every
     * registration in onResume.
     */
    IntentFilter mIntentFilter;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.c_clean_contact);
    }

    @Override
    protected void findViewById() {
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        btnClearupDuplicateContact = (Button) findViewById(R.id.btnCleanUpDuplicate);
        btnClearupIncompleteContact = (Button) findViewById(R.id.btnCleanUpIncomplete);

        tvContactVal = (ExtrusiveDigitTextView) findViewById(R.id.tvContactVal);
        tvContactGroupVal = (ExtrusiveDigitTextView) findViewById(R.id.tvContactGroupVal);
        tvIncompleteTips = (ExtrusiveDigitTextView) findViewById(R.id.tvIncomplete);
        tvDuplicateTips = (ExtrusiveDigitTextView) findViewById(R.id.tvDuplicateTips);

        // Created here so the filter exists before onResume first registers the receiver.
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

        btnClearupDuplicateContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CleanContactActivity.this, DuplicateContactActivity.class);
                // The shared list is checked on each click rather than cached, so a list that
                // emptied after the screen opened gives the toast instead of an empty duplicate
                // screen.
                if (GameCenterApplication.getApp().duplicateContactList.isEmpty()) {
                    Toast.makeText(getApplication(), "无需整理", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            }
        });

        btnClearupIncompleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same click-time check as the duplicate button, but here the Intent is built only
                // when it will be used.
                if (GameCenterApplication.getApp().incompleteContactList.isEmpty()) {
                    Toast.makeText(getApplication(), "无需整理", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CleanContactActivity.this, IncompleteContactActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Text is refreshed before the receiver is registered because no broadcast is received
        // while paused, so changes made meanwhile show up only through this call.
        setTips();
        //CONTACT_CHANGE
        registerReceiver(ContactBroadcastReceiver, mIntentFilter);//注册广播
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so broadcasts are handled only between
        // resume and pause. Android throws IllegalArgumentException when unregistering a receiver
        // that is not registered, so the two calls must stay paired.
        unregisterReceiver(ContactBroadcastReceiver);
        super.onPause();
    }

    /**
     * Each view is null-checked and every value is read fresh from the application object.
     * Elements of duplicateContactList are whole groups, so a list holding two groups of three
     * contacts each puts 2 in the duplicate tip, not 6.
     */
    private void setTips() {
        if (tvContactVal != null) {
            tvContactVal.setText(GameCenterApplication.getApp().contactCount + "个联系人", Color.RED);
        }
        if (tvIncompleteTips != null) {
            tvIncompleteTips.setText("检测到" + GameCenterApplication.getApp().incompleteContactList.size() + "个不完整联系人", Color.RED);
        }
        if (tvDuplicateTips != null) {
            tvDuplicateTips.setText("检测到" + GameCenterApplication.getApp().duplicateContactList.size() + "组重复联系人", Color.RED);
        }
    }

    /**
     * Anonymous receiver held in a field so that the same instance is passed to both
     * registerReceiver and unregisterReceiver.
     */
    BroadcastReceiver ContactBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.ACTION_CONTACT_CHANGE.equals(intent.getAction())){
                setTips();
            }
        }
    };

}
