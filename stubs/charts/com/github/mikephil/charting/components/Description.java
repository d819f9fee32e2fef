/*
 * Stand-in for MPAndroidChart's chart Description (the library is not served here): the stand-in
 * PieChart draws no description, so only the enabled flag is kept.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
