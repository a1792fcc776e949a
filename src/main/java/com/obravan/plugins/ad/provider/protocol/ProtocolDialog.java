package com.obravan.plugins.ad.provider.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obravan.plugins.ad.provider.utils.SharedInfoService;

/**
 * The user protocol dialog: a title, the protocol content, a "don't prompt again" box and
 * agree / disagree buttons (BUTTON_POSITIVE / BUTTON_NEGATIVE). A button stores the choice in
 * SharedInfoService, then tells the callback, then closes the dialog. Closing without a choice
 * (back) tells the ICloseDlgListener.
 */
public class ProtocolDialog extends AlertDialog {

    public interface ProtocolDialogCallback {
        void onCallback(boolean agree, boolean noPrompt);
    }

    private final CheckBox mNoPromptBox;
    private ProtocolDialogCallback mCallback;
    private ICloseDlgListener mCloseDlgListener;

    public ProtocolDialog(Context context, String title, View content) {
        super(context);
        setTitle(title);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        if (content != null) {
            layout.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mNoPromptBox = new CheckBox(context);
        mNoPromptBox.setId(View.generateViewId());
        mNoPromptBox.setText("不再提示");
        layout.addView(mNoPromptBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setView(layout);

        setButton(BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onChoice(true);
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onChoice(false);
            }
        });
        // A button dismisses the dialog; only back (or an outside touch when allowed) cancels it.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCloseDlgListener != null) {
                    mCloseDlgListener.onCloseDlg();
                }
            }
        });
    }

    public void setCallback(ProtocolDialogCallback callback) {
        mCallback = callback;
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        mCloseDlgListener = listener;
    }

    /**
     * The "don't prompt again" box, for a caller that wants to read or set it.
     */
    public CheckBox getNoPromptCheckBox() {
        return mNoPromptBox;
    }

    private void onChoice(boolean agree) {
        boolean noPrompt = mNoPromptBox.isChecked();
        // The flags are stored first, so the callback already reads the new choice.
        SharedInfoService service = SharedInfoService.getInstance(getContext());
        service.setAgreeProtoclFlag(agree);
        service.setNoPromptFlag(noPrompt);
        if (mCallback != null) {
            mCallback.onCallback(agree, noPrompt);
        }
        dismiss();
    }
}
