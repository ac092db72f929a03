/*
 * Shows one contact handed over in the intent extra: its thumbnail photo, its name or a fallback
 * label, and its phone numbers through the list adapter. getExtraParams stores the parcel in
 * contactInfo, and onResume refreshes that object from the contacts provider by raw id before
 * redrawing the views from it. The more button opens a dialog with two actions. Delete removes the
 * raw contact and closes the screen on success. Edit opens the system contact editor, whose
 * changes show up through the redraw on the next resume.
 */
package cs.cs.cleanmaster.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.adapter.PhoneNumberAdapter;
import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.util.ContactUtil;
import cs.cs.cleanmaster.widget.CircleImageView;
import cs.cs.cleanmaster.widget.EditContactDialog;

public class IncompleteContactDetailActivity extends BaseActivity {

    /**
     * Extra key under which the caller puts a Parcelable ContactInfo; getExtraParams reads it.
     */
    public static final String CONTACT_INFO = "contact_info";
    private ImageButton ivbReturn;
    private ImageButton ivbMore;
    private CircleImageView ivUserPhoto;
    private TextView tvContactName;
    /**
     * The contact shown; null when the extra is missing or of another type, in which case no view
     * is filled and no refresh runs.
     */
    private ContactInfo contactInfo;
    private ListView lvPhone;
    private PhoneNumberAdapter adapter;

    @Override
    protected void findViewById() {
        // These lookups need the layout set by loadViewLayout first; before setContentView each
        // call returns null.
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        ivbMore = (ImageButton) findViewById(R.id.ivbMore);

        ivUserPhoto = (CircleImageView) findViewById(R.id.ivUserPhoto);
        tvContactName = (TextView) findViewById(R.id.tvContactName);

        // The adapter is attached once here; later refreshes only replace its data through
        // setData.
        adapter = new PhoneNumberAdapter(
            getApplicationContext());
        lvPhone = (ListView) findViewById(R.id.lvPhoneNumbers);
        lvPhone.setAdapter(adapter);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.c_incomplete_details);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the contact by rawId on every resume so changes made in the system editor
        // appear. The result is null when no contact row matches any more, and then the last
        // contact read is kept and the views stay as they were.
        if (contactInfo != null) { // 刷新数据
            ContactInfo fresh = ContactUtil.getContactInfo(getApplicationContext(),
                contactInfo.rawId);
            if (fresh != null) {
                contactInfo = fresh;
            }
        }
        setContactInfo();
    }

    private void setContactInfo() {
        if (contactInfo != null) {
            // An empty thumbnail uri leaves the current image as it is; a failing parse or load is
            // printed and also keeps it.
            if (!TextUtils.isEmpty(contactInfo.photo_thumbnail_uri)) {
                try {
                    ivUserPhoto
                        .setImageURI(Uri.parse(contactInfo.photo_thumbnail_uri));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Covers both null and empty names, since getContactInfo turns a missing name into an
            // empty string.
            if (TextUtils.isEmpty(contactInfo.name)) {
                tvContactName.setText("无姓名");
            } else {
                tvContactName.setText(contactInfo.name);
            }

            adapter.setData(contactInfo); // 号码全删了也要刷新成空列表
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("EDIT", "------------------");

    }

    @Override
    protected void setListener() {
        ivbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivbMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditContactDialog editContactDialog = new EditContactDialog();
                editContactDialog.setOnActionListener(new EditContactDialog.CallbackAdapter() {
                    @Override
                    public void onDelClick() {
                        // Deletes by raw id; a zero count means no raw contact row matched, so the
                        // screen stays open with a failure toast.
                        int delNum = ContactUtil.deleteContact(getApplication(),
                            contactInfo.rawId);
                        if (delNum != 0) {
                            Toast.makeText(getApplication(), "联系人已删除",
                                Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplication(), "删除失败",
                                Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEditClick() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_EDIT);
                        // 打开系统编辑页面，需带上联系人id对应的Uri
                        intent.setData(ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            Integer.parseInt(contactInfo.contactId)));
                        // Started with FLAG_ACTIVITY_NEW_TASK and not for a result; this screen
                        // picks up the edits by re-reading the contact in onResume.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                editContactDialog
                    .show(getSupportFragmentManager(), "编辑联系人");
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Parcelable parcel = getIntent().getParcelableExtra(CONTACT_INFO);
        // The instanceof test guards the cast, so a parcel of another type is ignored like a
        // missing one.
        if (parcel != null) {
            if (parcel instanceof ContactInfo) {
                contactInfo = (ContactInfo) parcel;
            }
        }
    }
}
