// Stand-in for MPAndroidChart's Description (library not served): the chart's description, which callers only switch
// off; the stand-in chart draws no description, so there is nothing to keep.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
