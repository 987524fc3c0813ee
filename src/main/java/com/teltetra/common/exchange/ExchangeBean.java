package com.teltetra.common.exchange;

/**
 * 网络请求数据：请求地址、POST内容、请求状态、返回内容
 */
public class ExchangeBean implements Cloneable {

	/** 请求地址 */
	private String url;
	/** POST参数 */
	private String postContent;
	/** 请求状态，-1：请求失败 */
	private String state;
	/** 返回内容 */
	private String callBackContent;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCallBackContent() {
		return callBackContent;
	}

	public void setCallBackContent(String callBackContent) {
		this.callBackContent = callBackContent;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
