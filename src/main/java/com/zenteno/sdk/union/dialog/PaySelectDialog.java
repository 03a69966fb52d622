/*
 * Shows a dialog with no title or bottom bar and two tappable text views, one for each payment
 * type. A tap on one reports PAY_WEIXIN (1) or PAY_ALIPAY (2) to the registered listener, and the
 * dialog then closes.
 */
package com.zenteno.sdk.union.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenteno.sdk.union.util.ResourceIds;

/**
 * 支付方式选择对话框
 * 
 */
public class PaySelectDialog extends AbsDialog {

	public interface OnPayTypeSelectListener {
		public static final int PAY_WEIXIN = 1;
		public static final int PAY_ALIPAY = 2;

		/**
		 * 选择支付方式回调
		 * 
		 * @param payType
		 *            选择的支付方式
		 */
		public void onPayTypeSelect(int payType);
	}

	/**
	 * May be null; taps then only close the dialog.
	 */
	private OnPayTypeSelectListener mOnPayTypeSelectListener;

	private TextView mTvWeiXin, mTvAlipay;

	public PaySelectDialog(Activity owner) {
		super(owner);
		setTitleBarVisible(View.GONE);
		setBottomBarVisible(View.GONE);
	}

	@Override
	protected View createContentView() {
		View view = getLayoutInflater().inflate(
				ResourceIds.LayoutIds.paySelectLayout, null);
		mTvWeiXin = view
				.findViewById(ResourceIds.ViewIds.wechatText);
		mTvAlipay = view
				.findViewById(ResourceIds.ViewIds.alipayText);
		// The dialog itself is the click handler, so both taps go through onClick below.
		mTvWeiXin.setOnClickListener(this);
		mTvAlipay.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, and dismiss() below runs for every click routed here, even
		// with no listener or a view that is neither text view.
		super.onClick(v);
		if (mOnPayTypeSelectListener != null) {
			if (v == mTvWeiXin) {
				mOnPayTypeSelectListener
						.onPayTypeSelect(OnPayTypeSelectListener.PAY_WEIXIN);
			} else if (v == mTvAlipay) {
				mOnPayTypeSelectListener
						.onPayTypeSelect(OnPayTypeSelectListener.PAY_ALIPAY);
			}
		}
		dismiss();
	}

	public void setOnPayTypeSelectListener(
			OnPayTypeSelectListener onPayTypeSelectListener) {
		this.mOnPayTypeSelectListener = onPayTypeSelectListener;
	}
}
