/*
 * Image span that places the mark1 drawable on the text baseline, loaded through the owning
 * TextView's resources.
 */
package com.fennelin.appsearch.util;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import com.fennelin.appsearch.R;

final class LeftMarkSpan extends DynamicDrawableSpan {
	
	final TextView ownerView;

	LeftMarkSpan(TextView view) {
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		ownerView = view;
	}
	
	/**
	 * 返回左侧标记图片
	 */
	@Override
	public Drawable getDrawable() {
		Drawable drawable = ownerView.getContext().getResources()
				.getDrawable(R.drawable.mark1);
		// The bounds are 5 pixels taller than the intrinsic size, which also raises the span's
		// measured height.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight() + 5);
		return drawable;
	}
}
