/*
 * Activity version of AbsDialog: onCreate builds the same shared frame in a title-less,
 * transparent activity and sizes it as AbsDialog does, and a button click finishes the activity
 * instead of dismissing a dialog. When the SDK is not ready, onCreate finishes at once and no
 * views exist. For that reason, the setters here may be called only after a successful onCreate.
 * Unlike AbsDialog, the visibility setters here never touch the bottom bar, and setOkBtnEnable
 * changes only the text colour.
 */
package com.zenteno.sdk.union.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetor.sdk.base.BaseWorkerActivity;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.ResourceIds;

public abstract class AbsDialogActivity extends BaseWorkerActivity implements View.OnClickListener {

    /**
     * Set through setData for subclasses to use; this class never reads it.
     */
    protected Bundle mData;
    private TextView mTitle;
    private Button mBtnOK;
    private Button mBtnCancel;
    private View mContentView;
    private View.OnClickListener mOkBtnListener;
    private View.OnClickListener mCancelBtnListener;
    private boolean mOkBtnAutoDismiss = true;
    private boolean mCancelBtnAutoDismiss = true;
    /**
     * Assigned in onCreate; setOkBtnEnable uses it to look up colours.
     */
    private Context mContext;
    private View mBtnDivider;

    public View getContentView() {
        return mContentView;
    }

    public Bundle getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs first; the activity then finishes unless auto-dismiss was turned off
        // for that button.
        if (id == ResourceIds.ViewIds.commonDialogOkButton) {
            if (mOkBtnListener != null) {
                mOkBtnListener.onClick(v);
            }
            if (mOkBtnAutoDismiss) {
                AbsDialogActivity.this.finish();
            }
        } else if (id == ResourceIds.ViewIds.commonDialogCancelButton) {
            if (mCancelBtnListener != null) {
                mCancelBtnListener.onClick(v);
            }
            if (mCancelBtnAutoDismiss) {
                AbsDialogActivity.this.finish();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // If the SDK is not ready, the activity finishes immediately without inflating views, so
        // no other method here may run.
        if (SdkGlobals.isSdkReady()) {
            // The orientation is requested before super.onCreate, using the value initSdk derived
            // from the manifest.
            if (SdkGlobals.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            super.onCreate(savedInstanceState);
            mContext = this;
            // This must come before setContentView below, because Android rejects window feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A transparent window background, so only the inflated frame is visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // On API 11 and later, a touch outside the frame does not finish the activity; the
            // buttons and back navigation remain the ways out.
            if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB)
                setFinishOnTouchOutside(false);
            LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(ResourceIds.LayoutIds.commonDialogLayout, null);
            mTitle = dialogView.findViewById(ResourceIds.ViewIds.commonDialogTitleText);
            mBtnOK = dialogView.findViewById(ResourceIds.ViewIds.commonDialogOkButton);
            mBtnCancel = dialogView.findViewById(ResourceIds.ViewIds.commonDialogCancelButton);
            mBtnDivider = dialogView.findViewById(ResourceIds.ViewIds.commonDialogBtnDivider);

            mBtnOK.setOnClickListener(this);
            mBtnCancel.setOnClickListener(this);

            LinearLayout mContent = dialogView.findViewById(ResourceIds.ViewIds.commonDialogContent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mContentView = createContentView();
            mContent.addView(mContentView, params);

            setContentView(dialogView);

            Window window = getWindow();
            // Vertically centred, whereas AbsDialog uses CENTER.
            window.setGravity(Gravity.CENTER_VERTICAL);
            WindowManager.LayoutParams lp = window.getAttributes();
            //new size
            int size[] = DeviceUtils.getScreenSize(this);
            // Portrait uses 80% of the shorter screen side, other orientations 50% of the longer
            // side. For example, on 1080x2340 that gives 864 px or 1170 px.
            if (SdkGlobals.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // portrait
                lp.width = (int) (Math.min(size[0], size[1]) * 0.80);// 定义宽度
            } else { // landscape
                lp.width = (int) (Math.max(size[0], size[1]) * 0.5);// 定义宽度
            }
            window.setAttributes(lp);
        } else {
            // super.onCreate still runs first, so the activity is correctly created before it
            // finishes.
            super.onCreate(savedInstanceState);
            this.finish();
        }
    }

    public void setCancelBtnText(String cancelText) {
        mBtnCancel.setText(cancelText);
    }

    /**
     * The divider is shared with the OK button, and the bottom bar stays visible even when both
     * buttons are GONE.
     */
    public void setCancelBtnVisible(boolean visible) {
        mBtnCancel.setVisibility((visible ? View.VISIBLE : View.GONE));
        mBtnDivider.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    public void setCancelButtonClickListener(View.OnClickListener l, boolean isAutoDismiss) {
        mCancelBtnAutoDismiss = isAutoDismiss;
        setCancelButtonClickListener(l);
    }

    public void setData(Bundle data) {
        mData = data;
    }


    @SuppressWarnings("deprecation")
    public void setOkBtnEnable(boolean enable) {
        mBtnOK.setTextColor((enable ? mContext.getResources().getColor(ResourceIds.ColorIds.orangeColor) : mContext.getResources().getColor(ResourceIds.ColorIds.grayColor)));
    }

    public void setOkBtnText(String okText) {
        mBtnOK.setText(okText);
    }

    public void setOkBtnVisible(boolean visible) {
        mBtnOK.setVisibility((visible ? View.VISIBLE : View.GONE));
        mBtnDivider.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    public void setOkButtonClickListener(View.OnClickListener l, boolean isAutoDismiss) {
        mOkBtnAutoDismiss = isAutoDismiss;
        setOkButtonClickListener(l);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleGravity(int gravity) {
        mTitle.setGravity(gravity);
    }

    /**
     * 功能 dialog窗口宽高
     *
     * @param width  占屏幕宽度的比例，-1 表示不改变
     * @param height 占屏幕高度的比例，-1 表示不改变
     */
    public void setWindowSize(double width, double height) {
        // The arguments are fractions of the display size, and -1 leaves that side unchanged. For
        // example, (0.8, 0.5) on 1080x2340 sets 864 x 1170 px.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        //新的尺寸
        DisplayMetrics disMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int disWidth = disMetrics.widthPixels;
        int disHeight = disMetrics.heightPixels;

        if (width != -1) {
            layoutParams.width = (int) (disWidth * width);
        }
        if (height != -1) {
            layoutParams.height = (int) (disHeight * height);
        }

        getWindow().setAttributes(layoutParams);
    }

    public void setCancelButtonClickListener(View.OnClickListener l) {
        mCancelBtnListener = l;
    }

    public void setOkButtonClickListener(View.OnClickListener l) {
        mOkBtnListener = l;
    }

    /**
     * Called only from onCreate, after the window setup and only when the SDK is ready. The result
     * fills the content slot with MATCH_PARENT in both directions.
     */
    protected abstract View createContentView();

}
