/*
 * Base for the SDK's modal dialogs. The constructor inflates a shared frame with a title bar, a
 * content slot and an OK/Cancel bottom bar, gets its body from the subclass's createContentView,
 * and sizes the window from the screen and the configured orientation. Both buttons route to
 * onClick, which runs the caller's listener and then dismisses unless auto-dismiss was turned off
 * for that button. The remaining setters adjust the frame after construction; the button
 * visibility setters also hide the bottom bar once both buttons are gone.
 */
package com.zenteno.sdk.union.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.sdk.union.base.BackgroundDialog;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.ResourceIds;

public abstract class AbsDialog extends BackgroundDialog implements View.OnClickListener {

    /**
     * Holds arguments for subclasses; this class stores it but never reads it.
     */
    protected Bundle mData;
    private View.OnClickListener mOkBtnListener;
    private View.OnClickListener mCancelBtnListener;
    /**
     * Both flags default to true, so a click closes the dialog after its listener runs.
     */
    private boolean mOkBtnAutoDismiss = true;
    private boolean mCancelBtnAutoDismiss = true;
    private View mLayoutTitleBar;
    private TextView mTitle;
    private Button mBtnOK;
    private Button mBtnCancel;
    private View mContentView;
    private View mLayoutBottomBar;
    private View mBtnDivider;

    public AbsDialog(Activity activity) {
        this(activity, ResourceIds.StyleIds.dialogStyle);
    }

    public AbsDialog(Activity activity, int style) {
        super(activity, style);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(ResourceIds.LayoutIds.commonDialogLayout, null);
        mLayoutTitleBar = dialogView.findViewById(ResourceIds.ViewIds.commonDialogTitleBar);
        mLayoutBottomBar = dialogView.findViewById(ResourceIds.ViewIds.commonDialogBottomBar);
        mTitle = dialogView.findViewById(ResourceIds.ViewIds.commonDialogTitleText);
        mBtnOK = dialogView.findViewById(ResourceIds.ViewIds.commonDialogOkButton);
        mBtnCancel = dialogView.findViewById(ResourceIds.ViewIds.commonDialogCancelButton);
        mBtnDivider = dialogView.findViewById(ResourceIds.ViewIds.commonDialogBtnDivider);

        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        LinearLayout mContent = dialogView.findViewById(ResourceIds.ViewIds.commonDialogContent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Called from this constructor, so it runs before the subclass's field initializers and
        // constructor body; an override must not rely on subclass state set there.
        mContentView = createContentView();
        mContent.addView(mContentView, params);

        setContentView(dialogView);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        //new size
        int size[] = DeviceUtils.getScreenSize(mActivity);
        // Portrait uses 80% of the shorter screen side, other orientations 50% of the longer side.
        // For example, on a 1080x2340 screen that is 864 px in portrait and 1170 px in landscape.
        if (SdkGlobals.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // portrait
            lp.width = (int) (Math.min(size[0], size[1]) * 0.80);// 定义宽度
        } else { // landscape
            lp.width = (int) (Math.max(size[0], size[1]) * 0.5);// 定义宽度
        }
        window.setAttributes(lp);

    }

    /**
     * The returned view fills the content slot with MATCH_PARENT in both directions.
     */
    protected abstract View createContentView();

    public View getContentView() {
        return mContentView;
    }

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        mData = data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs before dismiss, so it can still read the dialog's views; with
        // auto-dismiss off, the listener decides whether to close.
        if (id == ResourceIds.ViewIds.commonDialogOkButton) {
            if (mOkBtnListener != null) {
                mOkBtnListener.onClick(v);
            }
            if (mOkBtnAutoDismiss) {
                dismiss();
            }
        } else if (id == ResourceIds.ViewIds.commonDialogCancelButton) {
            if (mCancelBtnListener != null) {
                mCancelBtnListener.onClick(v);
            }
            if (mCancelBtnAutoDismiss) {
                dismiss();
            }
        }
    }

    /**
     * Sets the bar directly; the next button visibility change recomputes it through
     * checkNeedBottomBar.
     */
    public void setBottomBarVisible(int visibility) {
        mLayoutBottomBar.setVisibility(visibility);
    }

    public void setCancelBtnEnabled(boolean enable) {
        mBtnCancel.setEnabled(enable);
    }

    public void setCancelBtnText(String cancelText) {
        mBtnCancel.setText(cancelText);
    }

    /**
     * The divider is shared with the OK button, so it follows whichever of the two visibility
     * setters was called last.
     */
    public void setCancelBtnVisible(boolean visible) {
        mBtnCancel.setVisibility((visible ? View.VISIBLE : View.GONE));
        mBtnDivider.setVisibility((visible ? View.VISIBLE : View.GONE));
        checkNeedBottomBar();
    }

    /**
     * Stores the flag and then the listener; the one-argument overload changes only the listener
     * and keeps the current flag.
     */
    public void setCancelButtonClickListener(View.OnClickListener l, boolean isAutoDismiss) {
        mCancelBtnAutoDismiss = isAutoDismiss;
        setCancelButtonClickListener(l);
    }

    public void setOkBtnEnabled(boolean enable) {
        mBtnOK.setEnabled(enable);
    }

    public void setOkBtnText(String okText) {
        mBtnOK.setText(okText);
    }

    public void setOkBtnVisible(boolean visible) {
        mBtnOK.setVisibility((visible ? View.VISIBLE : View.GONE));
        mBtnDivider.setVisibility((visible ? View.VISIBLE : View.GONE));
        checkNeedBottomBar();
    }

    public void setOkButtonClickListener(View.OnClickListener l, boolean isAutoDismiss) {
        mOkBtnAutoDismiss = isAutoDismiss;
        setOkButtonClickListener(l);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleBarVisible(int visibility) {
        mLayoutTitleBar.setVisibility(visibility);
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
        // The arguments are fractions of the display size. For example, (0.9, -1) on a 1080 px
        // wide display sets the width to 972 px and leaves the height unchanged.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        //新的尺寸
        DisplayMetrics disMetrics = mActivity.getApplicationContext().getResources().getDisplayMetrics();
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

    @SuppressWarnings("all")
    private void checkNeedBottomBar() {
        if (mBtnOK.getVisibility() == View.GONE && mBtnCancel.getVisibility() == View.GONE) {
            mLayoutBottomBar.setVisibility(View.GONE);
        } else {
            mLayoutBottomBar.setVisibility(View.VISIBLE);
        }
    }
}
