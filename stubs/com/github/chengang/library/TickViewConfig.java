// Stand-in for TickViewConfig of the TickView library (com.github.chengang.library), which no
// registry serves.
package com.github.chengang.library;

import tickview.listeners.OnCheckedChangeListener;
import tickview.listeners.TickAnimatorListener;

/**
 * The settings TickView reads: whether a click toggles it, and the listeners it reports to.
 */
public class TickViewConfig {
    private boolean clickable = true;
    private OnCheckedChangeListener onCheckedChangeListener;
    private TickAnimatorListener tickAnimatorListener;

    public boolean isClickable() {
        return clickable;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public TickAnimatorListener getTickAnimatorListener() {
        return tickAnimatorListener;
    }
}
