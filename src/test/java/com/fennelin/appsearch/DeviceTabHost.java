package com.fennelin.appsearch;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run, as on a device (named in robolectric.properties).
 * Robolectric's default TabHost shadow adds each tab indicator to the TabHost itself, a full-size layer
 * over the tab pages, instead of to its TabWidget; the tabs then cover the pages and cannot be tapped.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

    /** The TabSpec as on a device: its indicator and content reach the TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
