/*
 * Callback pair that marks when a wheel starts scrolling and when it finishes.
 */
package melnodex.thridpart.view.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
