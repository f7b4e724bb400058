/*
 * Holds the views of an activity's step header: a number label, the current step text, return and
 * next arrows, and a bottom line whose color dimBottomLine and highlightBottomLine switch. Views
 * are looked up only in bindViews. It must therefore run after the activity's content is set and
 * before any getter or color method is used.
 */
package com.fennelin.appsearch.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.appsearch.R;

public final class StepNavigator {

	private ImageView nextArrow;

	private View bottomLine;

	Activity activity;

	String[] texts;
	
	private TextView currentText;

	private View returnArrow;

	public StepNavigator(Activity activity, String texts[]) {
		this.activity = activity;
		this.texts = texts;
	}

	/**
	 * texts needs at least two entries: texts[0] goes to the number view and texts[1] to
	 * current_txt, and a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public final void bindViews() {
		returnArrow = activity.findViewById(R.id.return_arrow);
		((TextView) activity.findViewById(R.id.number)).setText(texts[0]);
		currentText = ((TextView) activity.findViewById(R.id.current_txt));
		currentText
		.setText(texts[1]);

		nextArrow = (ImageView) activity.findViewById(R.id.next_arrow);
		bottomLine = activity.findViewById(R.id.bottom_line);
	} 

	public final ImageView getNextArrow() {
		return nextArrow;
	} 

	public final void dimBottomLine() {
		bottomLine.setBackgroundResource(R.color.bg_blue_30per);
	} 
	public final void highlightBottomLine() {
		bottomLine.setBackgroundResource(R.color.bg_dark_blue);
	} 

	public final View getReturnArrow() {
		return returnArrow;
	} 

}
