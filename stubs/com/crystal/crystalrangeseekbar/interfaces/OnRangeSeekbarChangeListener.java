// Stand-in for the crystalrangeseekbar library (not served): told the selected range of a
// CrystalRangeSeekbar when set and each time a thumb moves (numbers of the bar's data type).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
