// Stand-in for the SlidingMenu library (no registry serves it): a FragmentActivity whose window holds a SlidingMenu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The content view set with setContentView goes in the menu's content layer, the view given to a(View) in
 * its menu layer; the SlidingMenu itself is the window content.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setContent(view, params);
        attachMenu();
    }

    /** Sets the menu (behind) view. */
    public void a(View view) {
        slidingMenu.setMenu(view);
        attachMenu();
    }

    private void attachMenu() {
        // The menu joins the window on the first content or menu call. The library attaches it
        // only in onPostCreate, and throws there unless both a content view and a menu view were
        // set.
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public SlidingMenu b() {
        return slidingMenu;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Opens the menu if it is closed, closes it if it is open. */
    public void c() {
        slidingMenu.toggle();
    }

    /** Closes the menu. */
    public void d() {
        slidingMenu.showContent();
    }
}
