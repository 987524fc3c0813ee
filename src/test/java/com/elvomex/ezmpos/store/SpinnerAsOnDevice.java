package com.elvomex.ezmpos.store;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own AbsSpinner shadow calls the OnItemSelectedListener synchronously inside setSelection(int), with a
 * null view when the spinner has not been laid out yet (e.g. from onCreate). On a device the selection is reported
 * after the next layout, with the selected view. This shadow keeps the device's behaviour.
 */
@Implements(AbsSpinner.class)
public class SpinnerAsOnDevice {
	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(AbsSpinnerDirect.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerDirect {
		@Direct
		void setSelection(int position);
	}
}
