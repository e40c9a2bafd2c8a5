// Stand-in for MPAndroidChart's Legend (library not served): the chart's legend, which callers only switch
// off; the stand-in chart draws no legend, so there is nothing to keep.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
