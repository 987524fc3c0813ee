package com.elvomex.ezmpos.view.utils;

import android.content.Context;

//收银 更多（交接班、收银记录）：与出货的"更多"菜单相同
public class CashierPopWindow extends OutInventoryPopWindow {

	public CashierPopWindow(Context context, String[] names) {
		// Same menu as OutInventoryPopWindow, with null as its third argument.
		super(context, names, null);
	}

	/**
	 * 选中某一项后回调，select 为所选项的位置
	 */
	public interface CashierDismissListener extends DismissListener {
	}
}
