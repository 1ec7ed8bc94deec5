package com.obverio.widget.wheel;

/**
 * Items of a wheel: the whole numbers from minValue to maxValue, each shown through a format
 * pattern. Item index 0 is minValue, so with minValue 0 the index is the value.
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * @param format a String.format pattern such as "%02d", or null for the plain number
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/**
	 * Length in characters of the longest item, used to size the wheel.
	 */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			length++;
		}
		if (format != null) {
			length = Math.max(length, String.format(format, maxValue).length());
		}
		return length;
	}
}
