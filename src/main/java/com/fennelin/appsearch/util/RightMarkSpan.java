/*
 * Image span that places the mark2 drawable on the text baseline, loaded through the owning
 * TextView's resources, as the closing mark in ViewUtil.setEllipsizedText.
 */
package com.fennelin.appsearch.util;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import com.fennelin.appsearch.R;

final class RightMarkSpan extends DynamicDrawableSpan {
	
	final TextView ownerView;
	
	RightMarkSpan(TextView view) {
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		ownerView = view;
	}
	
	
	@Override
	public Drawable getDrawable() {
		Drawable drawable = ownerView.getContext().getResources()
				.getDrawable(R.drawable.mark2);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight() + 5);
		return drawable;
	}
}
