package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;

/**
 * <p>
 *      说明：数据服务输出实体对象，所有服务的输出均使用此对象
 *      </p>
 * 对象代码结构： <br/> int iCode; //OVO 的返回代码，具体异常可以根据此代码进行定义 <br/> String sMsg;
 * // OVO 操作 具体返回的消息字符 <br/> String sExp; //OPERATE 操作 具体异常信息，用于标识异常行信息
 */

public class OVO extends BaseVO {
	public int iCode;// 消息编号
	public String sMsg;// 消息内容
	public String sExp;// 异常详细

	/*
	 * 构造函数，并初始化对象
	 */

	public OVO(int iCode, String sMsg, Object oObject) {
		this.iCode = iCode;
		this.sMsg = sMsg;
		if (oObject != null) {
			// 如果操作返回异常，则进行内容记录
			if (oObject instanceof Throwable) {
				this.sExp = JException.getStackTrace((Throwable) oObject);
			} else {
				this.sExp = oObject.toString();
			}
		}
	}

	@Override
	/*
	 * 释放对象
	 */
	public void release() {
		if (this.oForm != null) {
			this.oForm.clear();
			this.oForm = null;
		}

		this.sService = null;
	}

	/*
	 * 默认的构造函数
	 */
	public OVO() {
		this.iCode = 1;
		this.sMsg = "";
		this.sExp = "";
	}

	/*
	 * 生成输出字符方法， 输出参数用于WEB系统的响应输出，依次拼接：
	 * 服务执行的返回代码、用于页面提示信息的返回文字内容、用于系统异常记录的返回异常文字内容
	 */
	public String result() {
		StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("").append(this.iCode).toString());
		sb.append(new StringBuilder("").append(this.sMsg == null ? "" : this.sMsg).toString());
		sb.append(new StringBuilder("").append(this.sExp == null ? "" : this.sExp).toString());
		return sb.toString();
	}

}
