package com.elvomex.ezmpos.bean;

/**
 * 优惠信息
 */
public class PreferemtoalGoods {

	private String discount_no;
	private String discount_title;
	private String discount_message;
	private String begin_time;
	private String end_time;

	public void setDiscount_no(String discount_no) {
		this.discount_no = discount_no;
	}

	public String getDiscount_title() {
		return discount_title;
	}

	public void setDiscount_title(String discount_title) {
		this.discount_title = discount_title;
	}

	public String getDiscount_message() {
		return discount_message;
	}

	public void setDiscount_message(String discount_message) {
		this.discount_message = discount_message;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

}
