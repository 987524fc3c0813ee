/*
 * Holds one promotion's caption, content, start and end times and creator as plain strings. It is
 * built either empty or from all five values at once.
 */
package com.elvomex.ezmpos.bean;

/**
 * 活动
 */
public class Promotions {
	private String promotion_caption;// 活动抬头
	private String promotion_content;// 活动内容
	/**
	 * Times stay as strings; nothing here parses them or checks that the start comes before the
	 * end.
	 */
	private String begin_time;// 开始时间
	private String end_time;// 结束时间
	private String create_person;// 创建人 用户名

	public Promotions() {
		super();
	}

	/**
	 * All five arguments are strings taken by position, so swapping two of them still compiles.
	 */
	public Promotions(String promotion_caption, String promotion_content, String begin_time, String end_time,
			String create_person) {
		super();
		this.promotion_caption = promotion_caption;
		this.promotion_content = promotion_content;
		this.begin_time = begin_time;
		this.end_time = end_time;
		this.create_person = create_person;
	}

	public String getPromotion_caption() {
		return promotion_caption;
	}

	public void setPromotion_caption(String promotion_caption) {
		this.promotion_caption = promotion_caption;
	}

	public String getPromotion_content() {
		return promotion_content;
	}

	public void setPromotion_content(String promotion_content) {
		this.promotion_content = promotion_content;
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

	public String getCreate_person() {
		return create_person;
	}

	public void setCreate_person(String create_person) {
		this.create_person = create_person;
	}

}
