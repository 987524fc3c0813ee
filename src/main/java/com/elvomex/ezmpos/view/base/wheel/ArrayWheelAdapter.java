package com.elvomex.ezmpos.view.base.wheel;

/**
 * 数组滚轮适配器
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (items != null && index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}
