// Stand-in for the kankan wheel library (not served): told each time a WheelView's current item
// changes, with the old and new index.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
