/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): the stand-in PieChart
 * draws no legend, so only the enabled flag is kept.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
