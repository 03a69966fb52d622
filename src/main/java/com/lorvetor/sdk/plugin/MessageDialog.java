/*
 * Shows a centred message dialog with an optional title, a scrollable content text and one confirm
 * button. The theme, layout and view ids are looked up by name through AbsSDKPlugin.getResId.
 * onCreate inflates the layout, and initView then binds the views, draws the white rounded panel
 * and the blue rounded button, and wires the button; after that, setDialogSize fixes the window
 * width from the screen size. The public setters act on the bound views, so they do nothing until
 * onCreate has run. Builder collects the options and returns a subclass whose onCreate applies
 * them through those setters once the views exist.
 */
package com.lorvetor.sdk.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

/**
 * 消息弹窗
 **/
public class MessageDialog extends Dialog {

    /**
     * These views are bound in initView and stay null until onCreate, which is why every setter
     * checks them first.
     */
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvConfirm;
    /**
     * When this is null, the confirm button just dismisses the dialog; when it is set, the button
     * no longer dismisses on its own and the listener decides what happens.
     */
    private View.OnClickListener mConfirmClickListener;

    public MessageDialog(Context context) {
        // The theme is the style id that AbsSDKPlugin.getResId returns for this name and the type
        // "style".
        super(context, AbsSDKPlugin.getResId("XiWanSdkDialog", "style", context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AbsSDKPlugin.getResId(
                "xw_plugin_dialog_message_container", "layout", getContext()));
        // initView must run after setContentView, because findViewById searches the layout that
        // was just set; setDialogSize then only changes the window attributes.
        initView();
        setDialogSize();
    }

    private void initView() {
        View lyContent = findViewById(AbsSDKPlugin.getResId(
                "xw_layout_content", "id", getContext()));
        mTvTitle = findViewById(AbsSDKPlugin.getResId(
                "xw_tv_title", "id", getContext()));
        mTvContent = findViewById(AbsSDKPlugin.getResId(
                "xw_tv_content", "id", getContext()));
        mTvConfirm = findViewById(AbsSDKPlugin.getResId(
                "xw_btn_confirm", "id", getContext()));

        // Lets the content text scroll inside its view when it is longer than the view can show.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The panel corners use 10dp and the button corners 20dp, each converted to pixels for the
        // current screen density by dp2px.
        lyContent.setBackground(createDrawable(Color.parseColor("#FFFFFF"),
                dp2px(10)));
        mTvConfirm.setBackground(createDrawable(Color.parseColor("#2196F3"),
                dp2px(20)));
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An OnSingleClickListener gets the DialogInterface overload with this dialog, so
                // its empty View overload is never reached; any other listener gets the clicked
                // view. In both cases dismissing is left to the listener.
                if (mConfirmClickListener != null) {
                    if (mConfirmClickListener instanceof OnSingleClickListener) {
                        ((OnSingleClickListener) mConfirmClickListener).onClick(MessageDialog.this);
                    } else {
                        mConfirmClickListener.onClick(view);
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * If there is no window, nothing is changed; otherwise only the width, height and gravity
     * attributes are replaced.
     */
    private void setDialogSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int parentWidth = dm.widthPixels;
            int parentHeight = dm.heightPixels;
            // Portrait screens give 80% of the width, and landscape or square screens give 50%:
            // 1080x2340 yields 864 px, while 2340x1080 yields 1170 px. The height wraps the
            // content.
            if (parentWidth < parentHeight) {
                lp.width = (int) (parentWidth * 0.8);
            } else {
                lp.width = (int) (parentWidth * 0.5);
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Builds a solid rounded-rectangle background; the radius is already in pixels.
     */
    private GradientDrawable createDrawable(int color, float radius) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setDither(true);// 设置抖动
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncating. At density
     * 2.75, 10dp gives 27.5 + 0.5 = 28, and 20dp gives 55 + 0.5 = 55.5, cut to 55.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Null or empty text hides the title with GONE, so it takes no space; any other text shows it.
     */
    public void setTitle(String txt) {
        if (mTvTitle == null) {
            return;
        }
        if (!TextUtils.isEmpty(txt)) {
            mTvTitle.setText(txt);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setText("");
            mTvTitle.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        if (mTvContent != null) {
            // Null is shown as empty text.
            mTvContent.setText(content != null ? content : "");
        }
    }

    /**
     * 设置内容字体大小
     *
     * @param unit     字体大小单位
     * @param textSize 字体大小
     */
    public void setContentTextSize(int unit, float textSize) {
        if (mTvContent != null) {
            mTvContent.setTextSize(unit, textSize);
        }
    }

    public void setConfirmTextSize(int unit, float textSize) {
        if (mTvConfirm != null) {
            mTvConfirm.setTextSize(unit, textSize);
        }
    }

    public void setConfirmText(String txt) {
        // Null or empty text keeps the label that comes from the layout.
        if (mTvConfirm != null && !TextUtils.isEmpty(txt)) {
            mTvConfirm.setText(txt);
        }
    }

    public void setConfirmBtnBg(Drawable drawable) {
        // Null keeps the blue rounded background set in initView.
        if (mTvConfirm != null && drawable != null) {
            mTvConfirm.setBackground(drawable);
        }
    }

    public void setContentGravity(int gravity) {
        if (mTvContent != null) {
            mTvContent.setGravity(gravity);
        }
    }

    /**
     * Only positive values replace the current padding; zero or a negative value keeps that side
     * as it is, so this cannot set a side to 0.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        if (mTvContent != null) {
            int pL = mTvContent.getPaddingLeft();
            int pT = mTvContent.getPaddingTop();
            int pR = mTvContent.getPaddingRight();
            int pB = mTvContent.getPaddingBottom();
            mTvContent.setPadding(left > 0 ? left : pL, top > 0 ? top : pT,
                    right > 0 ? right : pR, bottom > 0 ? bottom : pB);
        }
    }

    /**
     * This can be set or changed at any time, because the button handler reads the field on each
     * click.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        this.mConfirmClickListener = listener;
    }

    /**
     * Extend this to receive the dialog itself on confirm; the dialog calls
     * onClick(DialogInterface), which is why onClick(View) is left empty.
     */
    public static abstract class OnSingleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }

        /**
         * 点击事件
         *
         * @param dialog 弹窗对象
         */
        public abstract void onClick(DialogInterface dialog);
    }


    /**
     * Defaults are cancelable and canceled on an outside touch, content centred, and text size
     * units in dp. Sizes of 0 mean the layout's own size, and padding of 0 means the layout's own
     * padding.
     */
    public static class Builder {

        private String mTitle;
        private String mContent;
        private int mContentPaddingLeft;
        private int mContentPaddingTop;
        private int mContentPaddingRight;
        private int mContentPaddingBottom;
        private String mConfirmText;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private Drawable mConfirmBtnBg;
        private int mContentTextSizeUnit;
        private float mContentTextSize;
        private int mContentGravity;
        private float mConfirmTextSize;
        private int mConfirmTextSizeUnit;

        private View.OnClickListener mConfirmClickListener;
        public final Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            // Units start as dp, so the one-argument size setters size text in dp.
            this.mContentTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
            this.mConfirmTextSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
            this.mContentGravity = Gravity.CENTER;
        }

        public Builder cancelable(boolean flag) {
            this.mCancelable = flag;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            this.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder title(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.mConfirmText = confirmText;
            return this;
        }

        public Builder confirmBtnBg(Drawable drawable) {
            this.mConfirmBtnBg = drawable;
            return this;
        }

        public Builder content(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * 设置内容字体大小，默认单位dp
         *
         * @param textSize 字体大小
         */
        public Builder contentTextSize(float textSize) {
            // Keeps the current unit, which is dp unless the two-argument form set another.
            this.mContentTextSize = textSize;
            return this;
        }

        public Builder contentTextSize(int unit, float textSize) {
            this.mContentTextSizeUnit = unit;
            this.mContentTextSize = textSize;
            return this;
        }

        public Builder contentGravity(int gravity) {
            this.mContentGravity = gravity;
            return this;
        }

        public Builder contentPadding(int left, int top, int right, int bottom) {
            this.mContentPaddingLeft = left;
            this.mContentPaddingTop = top;
            this.mContentPaddingRight = right;
            this.mContentPaddingBottom = bottom;
            return this;
        }

        public Builder confirmClickListener(View.OnClickListener listener) {
            this.mConfirmClickListener = listener;
            return this;
        }

        public Builder confirmTextSize(float textSize) {
            this.mConfirmTextSize = textSize;
            return this;
        }

        public Builder confirmTextSize(int unit, float textSize) {
            this.mConfirmTextSizeUnit = unit;
            this.mConfirmTextSize = textSize;
            return this;
        }

        /**
         * The returned dialog reads this Builder's fields when its onCreate runs, which is on its
         * first show. Changes made to the Builder between create and that show still take effect,
         * but later ones do not.
         */
        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(mContext) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    // super.onCreate must come first because it binds the views, and the setters
                    // below are no-ops while those are null.
                    super.onCreate(savedInstanceState);
                    setTitle(mTitle);
                    setContent(mContent);
                    // A size of 0 or less leaves the layout's text size unchanged.
                    if (mContentTextSize > 0) {
                        setContentTextSize(mContentTextSizeUnit, mContentTextSize);
                    }
                    if (mConfirmTextSize > 0) {
                        setConfirmTextSize(mConfirmTextSizeUnit, mConfirmTextSize);
                    }
                    setContentGravity(mContentGravity);
                    setContentPadding(mContentPaddingLeft, mContentPaddingTop, mContentPaddingRight,
                            mContentPaddingBottom);
                    setConfirmText(mConfirmText);
                    setConfirmBtnBg(mConfirmBtnBg);
                    setConfirmClickListener(mConfirmClickListener);

                    // Both flags default to true, so the dialog closes on back or on an outside
                    // touch unless the Builder turned that off.
                    setCancelable(mCancelable);
                    setCanceledOnTouchOutside(mCanceledOnTouchOutside);
                }
            };
            return dialog;
        }
    }
}
