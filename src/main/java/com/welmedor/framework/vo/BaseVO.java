package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;

import java.io.Serializable;
import java.sql.ResultSet;

/**
 * IVO(服务输入)与OVO(服务输出)的基类：服务名 sService + 键值表单 oForm(一个Row)。
 * <p>
 * 键名大小写由 _ITEM_DEFINE_CASE 决定，与 Row 一致：为 true 时键名一律转成大写存取(不区分大小写)，
 * 为 false 时按原样存取(区分大小写)。所有存取都经过 Row 的方法，故两者始终一致。
 * </p>
 */
public abstract class BaseVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 键名是否统一转成大写(即不区分大小写)，由 SystemInit.setVODefineCase 按配置设置
	 */
	public static boolean _ITEM_DEFINE_CASE = true;

	/**
	 * 执行的服务
	 */
	public String sService;

	/**
	 * 数据表单
	 */
	public Row oForm;

	public BaseVO() {
		this(true);
	}

	/**
	 * @param bInitForm 是否立即创建数据表单(否则在第一次写入时创建)
	 */
	public BaseVO(boolean bInitForm) {
		if (bInitForm)
			oForm = new Row();
	}

	public BaseVO(String sService) {
		this(sService, true);
	}

	public BaseVO(String sService, boolean bInitForm) {
		this(bInitForm);
		this.sService = sService;
	}

	/**
	 * 回收本对象资源
	 */
	public abstract void release();

	private Row form() {
		if (oForm == null)
			oForm = new Row();
		return oForm;
	}

	/*
	 * 设置数据，值为null时移除该键
	 */
	public void set(String sKey, Object oValue) throws JException {
		if (sKey == null)
			throw new JException(-1, "数据名称不能为空！");
		if (oValue == null)
			form().remove(sKey);
		else
			form().put(sKey, oValue);
	}

	public void set(String sKey, String sValue) throws JException {
		set(sKey, (Object) sValue);
	}

	public void set(String sKey, int iValue) throws JException {
		set(sKey, String.valueOf(iValue));
	}

	public void set(String sKey, long lValue) throws JException {
		set(sKey, String.valueOf(lValue));
	}

	/*
	 * 将查询结果集转换成数据集(DataSet)后保存，结果集本身不关闭
	 */
	public void set(String sKey, ResultSet oRs) throws JException {
		DataSet ds = new DataSet();
		if (oRs != null)
			DataSet.convertRsToDataSet(oRs, ds);
		set(sKey, ds);
	}

	/*
	 * 取得原始数据，没有时返回null
	 */
	public Object get(String sKey) throws JException {
		if (oForm == null || sKey == null)
			return null;
		return oForm.get(sKey);
	}

	/*
	 * 取得原始数据，没有时返回缺省值
	 */
	public Object get(String sKey, Object oDefault) throws JException {
		Object o = get(sKey);
		return o == null ? oDefault : o;
	}

	/*
	 * 取得原始数据，bNotNull为true且没有数据时抛出异常
	 */
	public Object get(String sKey, boolean bNotNull, String sKeyDesc) throws JException {
		Object o = get(sKey);
		if (o == null && bNotNull)
			throw notNull(sKey, sKeyDesc);
		return o;
	}

	/*
	 * 取得原始数据，bNotNull为true且没有数据时抛出异常；bRemove为true时取出后从表单中移除
	 */
	public Object get(String sKey, boolean bNotNull, boolean bRemove) throws JException {
		Object o = get(sKey, bNotNull, (String) null);
		if (bRemove && oForm != null)
			oForm.remove(sKey);
		return o;
	}

	public String getString(String sKey) throws JException {
		Object o = get(sKey);
		return o == null ? null : o.toString();
	}

	public String getString(String sKey, String sDefault) throws JException {
		String s = getString(sKey);
		return s == null || s.length() == 0 ? sDefault : s; // 空串同缺省(如收银"所有商品"的分类编号为"")
	}

	public String getString(String sKey, boolean bNotNull) throws JException {
		return getString(sKey, bNotNull, null);
	}

	/*
	 * 取得字符串，bNotNull为true且没有数据时抛出异常，异常信息使用数据描述sKeyDesc
	 */
	public String getString(String sKey, boolean bNotNull, String sKeyDesc) throws JException {
		String s = getString(sKey);
		if (s == null && bNotNull)
			throw notNull(sKey, sKeyDesc);
		return s == null ? "" : s; // 非必填且没有时为空串(服务直接 sAction.equals(...))
	}

	public int getInt(String sKey) throws JException {
		String s = getString(sKey, true, null);
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new JException(-1, "数据[" + sKey + "]不是整数：" + s, e);
		}
	}

	public DataSet getDataSet(String sKey) throws JException {
		Object o = get(sKey);
		if (o != null && !(o instanceof DataSet))
			throw new JException(-1, "数据[" + sKey + "]不是数据集！");
		return (DataSet) o;
	}

	public Row getRow(String sKey) throws JException {
		Object o = get(sKey);
		if (o != null && !(o instanceof Row))
			throw new JException(-1, "数据[" + sKey + "]不是数据行！");
		return (Row) o;
	}

	/*
	 * 是否存在该数据(值不为null)
	 */
	public boolean exist(String sKey) {
		return oForm != null && sKey != null && oForm.get(sKey) != null;
	}

	/*
	 * 将另一个VO的全部数据复制(合并)到本VO中
	 */
	public void copy(BaseVO bvo) {
		if (bvo != null && bvo.oForm != null && bvo.oForm != oForm)
			form().putAll(bvo.oForm);
	}

	/*
	 * 清空数据
	 */
	public void clear() {
		if (oForm != null)
			oForm.clear();
	}

	private static JException notNull(String sKey, String sKeyDesc) {
		return new JException(-1, (sKeyDesc == null ? "数据[" + sKey + "]" : sKeyDesc) + "不能为空！");
	}
}
