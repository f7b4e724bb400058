/*
 * Limits how long the album description can get while the user types. Text that fits is accepted
 * unchanged. Text that overflows is cut to the space left, never splitting a surrogate pair. When
 * no space is left, the input is blocked and the user gets a toast.
 */
package com.fennelin.appsearch.act;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入长度的过滤器
 * 
 */
public final class DescriptionLengthFilter implements InputFilter {
	final CreateAlbumEditCoverAct activity ;
	private int maxLength;

	public DescriptionLengthFilter(CreateAlbumEditCoverAct activity, int maxLength) {
		this.activity = activity ;
		this.maxLength = maxLength;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// A null return tells the framework to accept the source as typed; an empty string rejects
		// it.
		CharSequence reply = null;
		// Space left is the limit minus the current length, not counting the span being replaced.
		// Example: limit 10, length 8, nothing replaced gives keep 2. Pasting 4 chars then keeps
		// only the first 2.
		int keep = maxLength - (dest.length() - (dend - dstart));
		if (keep <= 0) { // 已无剩余长度
			activity.showToast("描述最多只能输入"+ activity.maxLength + "字哦~");
			reply = "";
		} else if (keep >= end - start) { // 剩余长度足够，无需截取
		} else { // 截取到剩余长度
			keep += start;
			if (Character.isHighSurrogate(source.charAt(keep - 1))) { // 避免截断代理对
				--keep;
				// If the only char that would fit is a high surrogate, nothing is inserted.
				if (keep == start) {
					reply = "";
				}
			}
			if (reply == null) {
				reply = source.subSequence(start, keep);
			}
		}
		return reply;
	}
}
