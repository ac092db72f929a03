/*
 * Shows a dialog anchored to the bottom of the screen with delete, edit and cancel buttons for a
 * contact, and reports which button was pressed through a callback. The caller passes a
 * CallbackAdapter to setOnActionListener, which stores it in the fragment arguments. onCreate
 * reads it back into listener, so it has to be set before the fragment is created. onCreateDialog
 * builds the inner dialog, whose button handlers dismiss it and then call listener.
 */
package cs.cs.cleanmaster.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cs.csgamecenter.R;

import java.io.Serializable;

/**
 * 编辑联系人Dialog
 */
public class EditContactDialog extends DialogFragment {


    /**
     * Null when no CallbackAdapter was stored in the arguments; the delete and edit buttons then
     * only dismiss the dialog.
     */
    private CallbackAdapter listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable callback = bundle.getParcelable("callback");
            // The instanceof test also rejects any other Parcelable stored under the same key.
            if (callback != null && callback instanceof CallbackAdapter) {
                listener = (CallbackAdapter) callback;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        InternalEditContactDialog dialog = new InternalEditContactDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // A transparent window background, full width and bottom gravity make the layout sit as a
        // sheet along the screen's bottom edge, and the content behind it is dimmed by half.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        return dialog;
    }

    public void setOnActionListener(CallbackAdapter onClickListener) {
        // Reuses an existing arguments bundle so that other entries already there are kept; the
        // listener takes effect only if this runs before onCreate reads the bundle.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", onClickListener);
        setArguments(bundle);
    }

    /**
     * Extends Serializable, but the adapter below is passed through the bundle as a Parcelable.
     */
    private interface Callback extends Serializable {
        void onEditClick();

        void onDelClick();
    }

    /**
     * Callers subclass this and override the two click methods; the base versions do nothing.
     */
    public static class CallbackAdapter implements Callback, Parcelable {

        @Override
        public void onEditClick() {
        }

        @Override
        public void onDelClick() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes no fields, and createFromParcel below reads none, so an instance rebuilt from a
         * parcel is a plain CallbackAdapter whose methods do nothing.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {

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

    private class InternalEditContactDialog extends Dialog {


        private Button btnDel;
        private Button btnEdit;

        private Button BtnCancel;

        public InternalEditContactDialog(Context context) {
            this(context, 0);
        }

        public InternalEditContactDialog(Context context, int theme) {
            super(context, R.style.bottomDialogAnim);
            setContentView(R.layout.c_view_incomplete_edit);
            btnDel = (Button) findViewById(R.id.btnDelContact);
            btnEdit = (Button) findViewById(R.id.btnEditContact);
            BtnCancel = (Button) findViewById(R.id.btnCancel);

            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses before notifying, so the dialog is already closing when the
                    // listener runs; listener is the outer fragment's field and is read at click
                    // time.
                    dismiss();
                    if (listener != null) {
                        listener.onDelClick();
                    }
                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onEditClick();
                    }
                }
            });
            BtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; listener is not called.
                    dismiss();
                }
            });
        }

    }
}
