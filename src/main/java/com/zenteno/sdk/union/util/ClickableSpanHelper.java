/*
 * Turns a plain text into a spannable in which the first occurrence of each item's text is
 * clickable, drawn in that item's color with no underline, and installs it on the target TextView.
 * SpanSource supplies the text, the items and the TextView, and findSubstringRange locates each
 * item. The TextView also gets a transparent highlight and a LinkMovementMethod.
 */
package com.zenteno.sdk.union.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanHelper {
	public static void setClickableSpans(final SpanSource<TextView> spanSource) {
		SpanItem[] spanItems = spanSource.getSpans();
		final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanSource.getText());
		for(int i = 0, size = spanItems.length; i < size; i++) {
			//获取可点击文本的所在段落
			final int[] substringRange = findSubstringRange(spanSource.getText(), spanItems[i].getText());
			if(substringRange == null) {
				continue;
			}
			//将这些位置的文本设置为可点击状态，点击处理交给Span对象去做
			final int index = i;
			spannableStringBuilder.setSpan(new ClickableSpan() {
				public void onClick(View widget) {
					spanItems[index].onClick();
				}

				public void updateDrawState(TextPaint ds) {
					ds.setColor(spanItems[index].getColor());
					ds.setUnderlineText(false);	//不显示下划线
				}
			}, substringRange[0], substringRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		spanSource.getTarget().setHighlightColor(Color.parseColor("#00000000"));	//定义点击后的背景颜色
		// Without LinkMovementMethod the TextView would not send touches to ClickableSpan, so
		// onClick would never fire.
		spanSource.getTarget().setMovementMethod(new LinkMovementMethod());
		spanSource.getTarget().setText(spannableStringBuilder);
	}

	/**
	 * Returns {start, end} with end exclusive, e.g. "abcde" and "cd" give {2, 4}; returns null
	 * when either string is null or empty or the substring is absent.
	 */
	private static int[] findSubstringRange(String original, String substring) {
		int[] substringRange = null;
		if(!TextUtils.isEmpty(original)&&!TextUtils.isEmpty(substring)) {
			if(original.contains(substring)) {
				substringRange = new int[2];
				substringRange[0] = original.indexOf(substring);
				substringRange[1] = substringRange[0] + substring.length();
			}
		}
		return substringRange;
	}

	public interface SpanSource<Target> {
		String getText();
		SpanItem[] getSpans();
		Target getTarget();
	}

	public interface SpanItem {
		int getColor();
		String getText();
		void onClick();
	}
}
