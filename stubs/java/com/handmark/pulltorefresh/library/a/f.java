// Stand-in for the pull-to-refresh library (no registry serves it): the loading layout shown at a pulled end.
package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.appsearch.R;

/**
 * An indicator image, a spinner and a label in a row. k() resets it to "pull", i() shows it refreshing,
 * g() hides the shown parts and l() shows them again. Styled from the PullToRefresh attributes.
 */
public class f extends FrameLayout {

    private final LinearLayout row;
    private final ImageView image;
    private final ProgressBar progress;
    private final TextView label;
    private final com.handmark.pulltorefresh.library.e style;
    private final boolean rotateWhilePulling;
    private final CharSequence pullLabel;
    private final CharSequence releaseLabel;
    private final CharSequence refreshingLabel;

    public f(Context context, com.handmark.pulltorefresh.library.f mode,
            com.handmark.pulltorefresh.library.e style, TypedArray attrs) {
        super(context);
        this.style = style;
        setMinimumHeight(Math.round(60 * getResources().getDisplayMetrics().density));
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        image = new ImageView(context);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        label = new TextView(context);
        label.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        row.addView(image);
        row.addView(progress);
        row.addView(label);
        addView(row, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        ColorStateList textColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
        if (textColor != null) {
            label.setTextColor(textColor);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextSize)) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.getDimension(R.styleable.PullToRefresh_ptrHeaderTextSize, 0));
        }
        Drawable indicator = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        image.setImageDrawable(indicator != null ? indicator
                : getResources().getDrawable(mode == com.handmark.pulltorefresh.library.f.PULL_FROM_END
                        ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float));
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
        pullLabel = text(attrs, R.styleable.PullToRefresh_ptrPullLabel,
                mode == com.handmark.pulltorefresh.library.f.PULL_FROM_END ? "上拉刷新" : "下拉刷新");
        releaseLabel = text(attrs, R.styleable.PullToRefresh_ptrReleaseLabel, "松开刷新");
        refreshingLabel = text(attrs, R.styleable.PullToRefresh_ptrRefreshingLabel, "正在刷新...");
        k();
    }

    private static CharSequence text(TypedArray attrs, int index, String fallback) {
        CharSequence value = attrs.getText(index);
        return value != null ? value : fallback;
    }

    /** Reset: the "pull" label and the indicator, no spinner. */
    public final void k() {
        label.setText(pullLabel);
        image.setRotation(0);
        if (image.getVisibility() != View.INVISIBLE) {
            image.setVisibility(View.VISIBLE);
        }
        if (progress.getVisibility() != View.INVISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }

    /** Refreshing: the spinner and the "refreshing" label, no indicator. */
    public final void i() {
        // Both styles show the spinner here; the library's rotate style instead keeps the
        // indicator image spinning and shows no spinner.
        label.setText(refreshingLabel);
        if (image.getVisibility() != View.INVISIBLE) {
            image.setVisibility(View.GONE);
        }
        if (progress.getVisibility() != View.INVISIBLE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /** Hides every part that is shown, keeping its place. */
    public final void g() {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                row.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Shows again the parts g() hid. */
    public final void l() {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.INVISIBLE) {
                row.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /** The pull went past (or back under) the refresh distance. */
    public final void setReleaseToRefresh(boolean release) {
        label.setText(release ? releaseLabel : pullLabel);
        if (style == com.handmark.pulltorefresh.library.e.FLIP) {
            // The flip is set at once; the library animates it.
            image.setRotation(release ? 180 : 0);
        }
    }

    /** How far the pull is, 1 being the refresh distance. */
    public final void onPull(float scale) {
        if (style == com.handmark.pulltorefresh.library.e.ROTATE && rotateWhilePulling) {
            // Rotation grows to 180 degrees at the refresh distance and stops there, and stays put
            // when rotating while pulling is off; the library's rotate style turns a quarter turn
            // per refresh distance without a cap, and with that option off still turns the image
            // in the later part of the pull.
            image.setRotation(Math.min(scale, 1f) * 180);
        }
    }
}
