/*
 * Dialog fragment that hosts PrivacyFragment as its child and sizes its window by the shape of the
 * display. In portrait it is a bottom panel at 67% of the screen height; in landscape it is an
 * end-edge panel at 56% of the screen width. The white background has 10 dp rounded corners. A tap
 * outside the window does not close it.
 */
package com.zenteno.sdk.union.privacy;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenteno.sdk.union.ui.BaseDialogFragment;
import com.zenteno.sdk.union.ui.BaseFragment;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.DrawableUtils;

public class PrivacyDialogContainer extends BaseDialogFragment {
    public static PrivacyDialogContainer newInstance() {
        return new PrivacyDialogContainer();
    }

    @Override
    protected BaseFragment createChildFragment() {
        return PrivacyFragment.newInstance();
    }

    @Override
    public boolean isCustomSized(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();// 获取对话框当前的参数值
        DisplayMetrics dm = dialog.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Orientation comes from the display's pixel size. For example, 1080x2340 counts as
        // portrait, giving full width and a height of 2340*0.67 = 1567 px after truncation. A
        // square display takes the landscape branch.
        if (screenWidth < screenHeight) {
            // 竖屏
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = (int) (screenHeight * 0.67);// 高度设置为屏幕的0.67
            attributes.gravity = Gravity.BOTTOM;
        } else {
            // 横屏
            attributes.width = (int) (screenWidth * 0.56);// 宽度设置为屏幕的0.56
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.END;
        }
        dialogWindow.setAttributes(attributes);
        return true;
    }

    @Override
    protected boolean isDismissable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the panel does not cancel the dialog, so the prompt stays until the
        // fragment inside dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 圆角
        int corner = DeviceUtils.dipToPx(view.getContext(), 10);
        float[] outerRS;// 外部矩形弧度
        // The portrait array rounds only its first four radii, and the landscape array only its
        // first two and last two; the remaining radii stay at 0, so those corners are square.
        if (isPortraitContext(view.getContext())) {
            // 竖屏
            outerRS = new float[]{corner, corner, corner, corner, 0, 0, 0, 0};
        } else {
            // 横屏
            outerRS = new float[]{corner, corner, 0, 0, 0, 0, corner, corner};
        }
        int color = Color.parseColor("#FFFFFF");
        Drawable drawable = DrawableUtils.createRoundedDrawable(color, outerRS);
        view.setBackground(drawable);
        return view;
    }
}
