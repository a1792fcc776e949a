/*
 * Shows a dialog that cannot be cancelled. It lists one row (icon, title, description) for each
 * resource entry whose name matches a requested permission, and sizes the window to a fraction of
 * the screen. The constructor stores the activity, the permissions and the confirm listener.
 * onCreate inflates the layout, fills the list through initViews and initData, then resizes the
 * window. Since back presses and outside taps are disabled, the confirm button is the dialog's own
 * way to close: it runs the listener, drops the activity reference and dismisses.
 */
package com.obravan.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obravan.gamesdk.R;

public class PermissionDialog extends AlertDialog {

    /**
     * Full permission strings to describe; initData adds a resource entry's row when its name
     * occurs inside any of these.
     */
    private final String[] mReqPermissions;
    private final View.OnClickListener mOnCertainButtonClickListener;
    private LinearLayout mListLayout;
    private Activity mActivity;

    PermissionDialog(Activity activity, String[] reqPermissions, View.OnClickListener onCertainButtonClickListener) {
        super(activity, R.style.style_permission_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mActivity = activity;
        mReqPermissions = reqPermissions;
        mOnCertainButtonClickListener = onCertainButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);
        initViews();
        initData();

        // Sizing runs after setContentView so it adjusts the created window; any failure is logged
        // and the dialog keeps its default size.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            int orientation = mActivity.getResources().getConfiguration().orientation;
            // Landscape uses 70% of width and 80% of height. For example, 2340x1080 pixels gives
            // 1638x864, while a 1080x2340 portrait screen gives 972x1170. Any other orientation
            // value leaves lp unchanged.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = (int) (metrics.widthPixels * 0.7);
                lp.height = (int) (metrics.heightPixels * 0.8);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (metrics.widthPixels * 0.9);
                lp.height = (int) (metrics.heightPixels * 0.5);
            }
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            Log.e(PermissionHelper.TAG, "PermissionDialog onCreate Error => " + e, e);
        }
    }

    private void initViews() {
        mListLayout = findViewById(R.id.layout_list);
        TextView mDialogConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        mDialogConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; a null listener still lets the button close the
                // dialog.
                if (mOnCertainButtonClickListener != null) {
                    mOnCertainButtonClickListener.onClick(view);
                }
                // Clears the reference so the dismissed dialog stops holding the activity;
                // onCreate and initData read mActivity and run before any click can reach this
                // point.
                mActivity = null;
                dismiss();
            }
        });
    }

    private void initData() {
        // The matrix is identity plus an offset column, so each icon channel is shifted by the
        // theme color's matching component, clamped to 255. For example, a theme red of 200 raises
        // red 30 to 230. Alpha gets an offset of 1.
        int themeColor = ContextCompat.getColor(mActivity, R.color.permission_dialog_img_color);
        int b = Color.blue(themeColor);
        int g = Color.green(themeColor);
        int r = Color.red(themeColor);
        float[] colorMatrixArray = new float[]{
                1, 0, 0, 0, r,
                0, 1, 0, 0, g,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 1,
        };
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrixArray);
        String[] permissionName = mActivity.getResources().getStringArray(R.array.permission_name);
        int[] permissionIcon = mActivity.getResources().getIntArray(R.array.permission_icon);
        String[] permissionTitle = mActivity.getResources().getStringArray(R.array.permission_title);
        String[] permissionInfo = mActivity.getResources().getStringArray(R.array.permission_info);
        // The name, title and info arrays are read in parallel with the icon array by index i, so
        // each must hold at least as many entries as the icon array.
        for (int i = 0; i < permissionIcon.length; i++) {
            String p_name = permissionName[i];
            String p_title = permissionTitle[i];
            String p_info = permissionInfo[i];
            for (String permission : mReqPermissions) {
                // Matching is by substring, and the break adds at most one row per resource entry.
                // A name found inside two requested permissions still yields a single row.
                if (permission.contains(p_name)) {
                    View itemView = View.inflate(mActivity, R.layout.permission_list_item, null);
                    ((ImageView) itemView.findViewById(R.id.item_img)).setImageResource(mActivity.getResources().obtainTypedArray(R.array.permission_icon).getResourceId(i, 0));
                    ((ImageView) itemView.findViewById(R.id.item_img)).setColorFilter(colorFilter);
                    ((TextView) itemView.findViewById(R.id.item_title)).setText(p_title);
                    ((TextView) itemView.findViewById(R.id.item_info)).setText(p_info);
                    mListLayout.addView(itemView);
                    break;
                }
            }
        }
    }
}
