package melnodex.thridpart.view.wheel;

/**
 * Wheel items taken from an array, each shown through its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] mItems;

    public ArrayWheelAdapter(T[] items) {
        this.mItems = items;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= mItems.length || mItems[index] == null) {
            return null;
        }
        return mItems[index].toString();
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (T item : mItems) {
            if (item != null) {
                max = Math.max(max, item.toString().length());
            }
        }
        return max;
    }
}
