package melnodex.thridpart.view.wheel;

import java.util.Locale;

/**
 * Wheel items for the minutes from min to max in steps, each written as two digits; (0, 55, 5)
 * gives "00", "05" ... "55".
 */
public class MinutesAdapter implements WheelAdapter {

    private int mMinValue;
    private int mMaxValue;
    private int mStep;

    public MinutesAdapter(int minValue, int maxValue, int step) {
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mStep = step;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.format(Locale.CHINA, "%02d", mMinValue + index * mStep);
    }

    @Override
    public int getItemsCount() {
        return (mMaxValue - mMinValue) / mStep + 1;
    }

    @Override
    public int getMaximumLength() {
        int count = getItemsCount();
        return count <= 0 ? 0 : Math.max(getItem(0).length(), getItem(count - 1).length());
    }
}
