// Stand-in for the SlidingMenu library (no registry serves it): a menu behind the content that slides open.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two layers: the menu (behind) and the content (above). Opening slides the content right until only
 * the behind offset of it shows, the menu coming out of its fade; closing slides it back and hides the menu.
 * The content can also be dragged open from anywhere (TOUCHMODE_FULLSCREEN), from its left margin
 * (TOUCHMODE_MARGIN) or not at all (TOUCHMODE_NONE); while open, a tap or a drag on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final float density;
    private final int touchSlop;
    private boolean showing;
    private float openFraction;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private int touchMode = TOUCHMODE_MARGIN;
    private l openedListener;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean touchAllowed;

    public SlidingMenu(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    /** Puts the view in the content layer. */
    public void setContent(View view, ViewGroup.LayoutParams params) {
        above.removeAllViews();
        above.addView(view, params);
    }

    /** Puts the view in the menu layer. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the menu is open (or opening). */
    public boolean g() {
        return showing;
    }

    /** Shadow width: the default 15dp. */
    public void j() {
        shadowWidth = Math.round(15 * density);
        invalidate();
    }

    /** The drawable drawn as a shadow left of the content. */
    public void b(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** Behind offset, the part of the content left showing beside the open menu: the default 60dp. */
    public void i() {
        behindOffset = Math.round(60 * density);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
        applyOpenFraction(openFraction);
    }

    /** How far the menu fades (0..1) when closed. */
    public void a(float degree) {
        fadeDegree = degree;
        applyOpenFraction(openFraction);
    }

    /** Where the content can be dragged to open the menu: TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void a(int mode) {
        touchMode = mode;
    }

    public void a(l listener) {
        openedListener = listener;
    }

    public void showMenu() {
        showing = true;
        animateTo(1f);
    }

    public void showContent() {
        showing = false;
        animateTo(0f);
    }

    public void toggle() {
        if (showing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void applyOpenFraction(float fraction) {
        openFraction = fraction;
        if (fraction > 0) {
            behind.setVisibility(VISIBLE);
        }
        above.setTranslationX(fraction * menuWidth());
        // The library leaves the menu opaque and dims it under a black layer whose opacity is the
        // fade degree times the closed share. This stub lowers the menu layer's own alpha instead,
        // so whatever lies beneath shows through. Example: degree 0.35 and half open gives 1 -
        // 0.35 * 0.5 = 0.825 opacity.
        behind.setAlpha(1f - fadeDegree * (1f - fraction));
        invalidate();
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (target > 0) {
            behind.setVisibility(VISIBLE);
        }
        animator = ValueAnimator.ofFloat(openFraction, target);
        // The time here is always 250 ms. The library's scroller takes up to 600 ms, and less
        // after a fast fling.
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOpenFraction((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                applyOpenFraction(target);
                if (target == 0f) {
                    behind.setVisibility(INVISIBLE);
                } else if (openedListener != null) {
                    openedListener.a();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyOpenFraction(openFraction);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0 && openFraction > 0) {
            int left = Math.round(above.getTranslationX());
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            if (showing) {
                // the uncovered strip of content: a tap or drag there closes the menu
                touchAllowed = downX >= above.getTranslationX();
                return touchAllowed;
            }
            touchAllowed = touchMode == TOUCHMODE_FULLSCREEN
                    || touchMode == TOUCHMODE_MARGIN && downX <= 48 * density;
            return false;
        case MotionEvent.ACTION_MOVE:
            return startDrag(event);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return touchAllowed;
        case MotionEvent.ACTION_MOVE:
            if (startDrag(event)) {
                float start = showing ? 1f : 0f;
                float width = Math.max(menuWidth(), 1);
                applyOpenFraction(Math.min(1f, Math.max(0f, start + (event.getX() - downX) / width)));
            }
            return touchAllowed;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                // Here only the halfway point decides. The library also lets a fast enough fling
                // open or close the menu, whatever the position.
                if (openFraction > 0.5f) {
                    showMenu();
                } else {
                    showContent();
                }
            } else if (showing && touchAllowed) {
                showContent();
            }
            dragging = false;
            return touchAllowed;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            animateTo(showing ? 1f : 0f);
            return touchAllowed;
        default:
            return false;
        }
    }

    /** A drag starts once the finger moved sideways past the touch slop, rightwards to open, leftwards to close. */
    private boolean startDrag(MotionEvent event) {
        if (!dragging && touchAllowed) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (showing ? dx < 0 : dx > 0)) {
                dragging = true;
                if (animator != null) {
                    animator.cancel();
                }
                behind.setVisibility(VISIBLE);
            }
        }
        return dragging;
    }
}
