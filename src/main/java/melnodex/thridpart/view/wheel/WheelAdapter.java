/*
 * Supplies wheel items as strings by index, with an item count and a maximum length.
 */
package melnodex.thridpart.view.wheel;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
