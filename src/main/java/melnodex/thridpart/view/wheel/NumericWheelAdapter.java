package melnodex.thridpart.view.wheel;

import java.util.Locale;

/**
 * Wheel items for the whole numbers from min to max, each written with an optional format such as
 * "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int mMinValue;
    private int mMaxValue;
    private String mFormat;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mFormat = format;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = mMinValue + index;
        return mFormat == null ? Integer.toString(value) : String.format(Locale.CHINA, mFormat, value);
    }

    @Override
    public int getItemsCount() {
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public int getMaximumLength() {
        int count = getItemsCount();
        return count <= 0 ? 0 : Math.max(getItem(0).length(), getItem(count - 1).length());
    }
}
