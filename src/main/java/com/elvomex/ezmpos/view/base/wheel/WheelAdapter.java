/*
 * Supplies wheel item strings by index, with count and maximum length.
 */
package com.elvomex.ezmpos.view.base.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	String getItem(int index);
	
	int getItemsCount();
	
	int getMaximumLength();
}
