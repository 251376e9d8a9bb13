/*
 * Callback that receives a wheel along with its previous and new values.
 */
package melnodex.thridpart.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
