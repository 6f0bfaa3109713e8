/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): a selected value (the stand-in selects none). */
package com.github.mikephil.charting.highlight;

/**
 * This stub is empty, while MPAndroidChart's Highlight carries an x index and a data set index.
 */
public class Highlight {
}
