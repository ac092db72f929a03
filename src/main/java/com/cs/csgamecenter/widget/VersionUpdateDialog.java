/*
 * Shows the version-update layout with a cancel button and a positive button, both wired to this
 * dialog as their click listener. A click on either button dismisses the dialog, and the positive
 * button first runs the optional callback. setListener relies on findViewById having already
 * filled both button fields, or it throws NullPointerException.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cs.csgamecenter.R;

public class VersionUpdateDialog extends BaseDialog {

    private Button mBtnCancel;
    private Button mBtnPositive;
    private OnClickPositiveButton mOnClickPositiveButton;

    public VersionUpdateDialog(Context context) {
        super(context, false);
    }

    @Override
    public void onClick(View v) {
        // Only the positive button has a case, so a cancel click goes straight to the dismiss
        // below.
        switch (v.getId()) {
            case R.id.btn_versionupdate_positive:
                if(mOnClickPositiveButton != null){
                    mOnClickPositiveButton.onClick();
                }
                break;
        }

        // Runs for both buttons, so the positive callback has already returned when the dialog
        // closes.
        dismiss();
    }

    @Override
    protected void findViewById() {
        mBtnCancel = (Button) findViewById(R.id.btn_versionupdate_cancel);
        mBtnPositive = (Button) findViewById(R.id.btn_versionupdate_positive);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        mBtnPositive.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.dialog_version_update);
    }

    /**
     * Passing null removes the callback, and the positive button then only dismisses.
     */
    public void setOnClickPositiveButton(OnClickPositiveButton onClickPositiveButton) {
        this.mOnClickPositiveButton = onClickPositiveButton;
    }

    public interface OnClickPositiveButton{
        public void onClick();
    }

}
