/*
 * Rectangle that AutoFixLinearLayout.onMeasure fills for one child and onLayout applies.
 */
package com.fennelin.appsearch.view;

final class ChildBounds {
	int bottom;
	int left;
	final AutoFixLinearLayout layout;
	int right;
	int top;

	ChildBounds(AutoFixLinearLayout layout) {
		this.layout = layout;
	}
}
