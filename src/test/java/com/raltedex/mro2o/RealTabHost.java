package com.raltedex.mro2o;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadows, which keep tabs to themselves, so the real TabHost puts
 * each tab's view into its TabWidget as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
    /**
     * With no methods, this shadow lets the real TabSpec code run, so indicators and content
     * apply.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec
    {
    }
}
