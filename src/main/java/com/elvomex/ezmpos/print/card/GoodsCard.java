/*
 * Holds one line item's text for a printed card. Callers fill only the fields their card uses and
 * leave the rest null.
 */
package com.elvomex.ezmpos.print.card;

public class GoodsCard {
	public String _NO = null;
	public String _NAME = null;
	public String _PRICE = null;
	public String _NUM = null;
	public String _UNIT = null;
	public String _PRICE_TYPE = null;
	public String _TIME = null;
	public String _MEMO = null;
	public String _NUM2 = null;
	public String _DESC = null;
	public String _TYPE = null;
	public String _COMPOSITION = null;
	public int _STATUS = 1;// 1正单，-1退单，打印时用到
}
