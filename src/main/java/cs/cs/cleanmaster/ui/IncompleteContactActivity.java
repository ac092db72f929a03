/*
 * Lists the contacts in GameCenterApplication's incompleteContactList and opens
 * IncompleteContactDetailActivity for a tapped contact, passing it as a Parcelable extra. The list
 * is reloaded on every resume and on each ACTION_CONTACT_CHANGE broadcast received while resumed.
 * Half a second after each resume, the screen closes itself if the shared list is empty at that
 * moment.
 */
package cs.cs.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;

import cs.cs.cleanmaster.adapter.IncompleteContactAdapter;
import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.util.Constant;

import java.io.Serializable;
import java.util.ArrayList;

public class IncompleteContactActivity extends BaseActivity {

    public static final String INCOMPLETE_CONTACT_LIST = "incomplete_contact_list";

    private ImageButton ivbReturn;
    private ListView lvIncomplete;

    /**
     * Working copy given to the adapter. It is cleared and refilled, never replaced.
     */
    private ArrayList<ContactInfo> incomplete_list = new ArrayList<>();
    private IncompleteContactAdapter adapter;

    private IntentFilter mIntentFilter;


    @Override
    protected void getExtraParams() {
        // A raw ArrayList extra is copied in unchecked. setData in onResume replaces it with the
        // shared list.
        Serializable serializable = getIntent().getSerializableExtra(INCOMPLETE_CONTACT_LIST);
        if (null != serializable && serializable instanceof ArrayList) {
            incomplete_list.clear();
            incomplete_list.addAll((ArrayList)serializable);
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.c_incomplete_layout);
    }

    @Override
    protected void findViewById() {
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        lvIncomplete = (ListView) findViewById(R.id.lvIncomplete);
        // The adapter is built with the application context rather than the activity.
        adapter = new IncompleteContactAdapter(getApplicationContext());
        lvIncomplete.setAdapter(adapter);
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
        lvIncomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IncompleteContactActivity.this, IncompleteContactDetailActivity.class);
                // getItem is cast to ContactInfo and then to Parcelable so that the Parcelable
                // putExtra overload is chosen. A ContactInfo that is not Parcelable would throw
                // ClassCastException here.
                ContactInfo selectContact = (ContactInfo) adapter.getItem(position);
                intent.putExtra(IncompleteContactDetailActivity.CONTACT_INFO, (Parcelable) selectContact);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is loaded before the receiver is registered, because changes broadcast while paused
        // were not received.
        setData();
        //CONTACT_CHANGE
        registerReceiver(ContactBroadcastReceiver, mIntentFilter);//注册广播

        // The shared list is checked when the runnable runs, 500 ms after posting, not when it is
        // posted. The isFinishing guard skips the call to finish if the screen is already closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GameCenterApplication.getApp().incompleteContactList.isEmpty()){
                    if (!isFinishing())
                        finish();
                }
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; an unbalanced unregister throws
        // IllegalArgumentException.
        unregisterReceiver(ContactBroadcastReceiver);
        super.onPause();
    }

    private void setData() {
        // The adapter is null only before findViewById has run; in that case the copy is left
        // untouched.
        if (adapter != null) {
            incomplete_list.clear();
            incomplete_list.addAll(GameCenterApplication.getApp().incompleteContactList);
            adapter.setData(incomplete_list);
        }
    }

    BroadcastReceiver ContactBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.ACTION_CONTACT_CHANGE.equals(intent.getAction())){
                setData();
            }
        }
    };
}
