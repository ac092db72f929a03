/*
 * Bottom-sheet confirmation for clearing cache. The caller passes a CallbackAdapter through
 * setOnOkClickListener, which stores it in the fragment's arguments under "callback". onCreate
 * reads it back into listener, and the OK button runs it after dismissing. The cancel button and a
 * touch outside only close the dialog.
 */
package cs.cs.cleanmaster.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamecenter.R;

/**
 * 清理缓存确认Dialog，做法同 EditContactDialog：回调放在 arguments 里。
 */
public class ClearCacheDialog extends DialogFragment {

    /**
     * Set only in onCreate. It stays null when the arguments hold no callback, and OK then just
     * dismisses.
     */
    private CallbackAdapter listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable callback = bundle.getParcelable("callback");
            // The instanceof test also covers a missing entry, since getParcelable then yields
            // null.
            if (callback instanceof CallbackAdapter) {
                listener = (CallbackAdapter) callback;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.bottomDialogAnim);
        dialog.setContentView(R.layout.c_dialog_clear_cache);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback, so the dialog is already closing when the
                // callback runs.
                dismiss();
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A transparent background, full width and bottom gravity make the layout sit along the
        // screen's lower edge. A dim of 0.5 darkens the content behind it.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * 在 show 之前调用
     */
    public void setOnOkClickListener(CallbackAdapter onOkClickListener) {
        // Existing arguments are reused so their other entries survive. onCreate is what reads the
        // callback, so this has to run before the fragment is created.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", onOkClickListener);
        setArguments(bundle);
    }

    /**
     * Implements Parcelable so it can go into a Bundle; callers override onOkClick, whose base
     * version does nothing. writeToParcel writes no state, and CREATOR builds a plain
     * CallbackAdapter.
     */
    public static class CallbackAdapter implements Parcelable {

        public void onOkClick() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
}
