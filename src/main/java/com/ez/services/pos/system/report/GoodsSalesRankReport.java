/*
 * Renders the goods sales ranking for one date as HTML. The date and sort options come from the
 * request or the "data" row, and the template, title and description come from "reportRow". The
 * sort choices and the common fields are substituted first. A per-goods query then fills {BODY}
 * with one numbered row per goods through tr and trValue. ReportUtil.getPageDate is then called
 * twice on ivo with different directions to decide the previous and next links and flags. The HTML
 * and both flags are returned in a Row set on ovo as "back_row". sb is a field that this method
 * never clears, so a second call on the same instance appends to the earlier body.
 */
package com.ez.services.pos.system.report;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.StringUtil;

import java.sql.SQLException;

/**
 * 菜品 销售排行表
 */
public class GoodsSalesRankReport extends Service {

	// 系统参数

	/**
	 * 操作类型
	 */
	public String sAction = null;
	/**
	 * 报表编号
	 */
	public String sReportId = null;
	/**
	 * 报表标题
	 */
	public String sReportTitle = null;
	/**
	 * 报表描述
	 */
	public String sReportDesc = null;

	/**
	 * 报表的内容
	 */
	public String sHtmlCode = null;

	/**
	 * Filled from ReportUtil.getCompanyName before it replaces {COMPANY}.
	 */
	public String sCompany = null;

	public String sDate = null;

	// 表格行
	public String tr = "<tr><td class=\"center\">{0}</td><td class=\"center\">{1}</td><td class=\"center\">{2}</td><td class=\"center\">{3}</td><td class=\"money\">{4}</td><td class=\"money\">{5}</td>";
	/**
	 * Six slots for the six cells {0} to {5} of tr.
	 */
	public String[] trValue = new String[6];

	// 用于拼接字符串
	public StringBuffer sb = new StringBuffer(2048);

	/**
	 * Column name appended after "A." in ORDER BY: REAL_NUM, BASE_PRICE or REBATE_PRICE.
	 */
	public String sortItem = "";

	public String sortSeq = "";

	// 判断是否有上一页
	// 0没有 1有
	public String isPrevious = "0";

	// 判断是否有下一页
	public String isNext = "0";

	/**
	 * 菜品 销售排行表
	 * 
	 * @param {String}
	 *            date 日期
	 * @param {String}
	 *            sort_item 排序项 REAL_NUM 实收数量、BASE_PRICE 原价金额、REBATE_PRICE 优惠后金额
	 * @param {String}
	 *            sequence 排列顺序 DESC、ASC
	 */
	public void getGoodsSalesRankReport(String sMethod) throws JException,
			SQLException {
		oStatement = DBConn.createStatement(oConn);

		// 排序项和排序顺序的默认值
		sortItem = ivo.getString("sort_item", "REAL_NUM");

		sortSeq = ivo.getString("sequence", "DESC");

		// 读出data传递过来的数据
		Row paramRow = (Row) ivo.get("data", false, false);

		// As with the defaults above, these values replace the defaults even when they are null.
		if (paramRow != null) {
			sAction = paramRow.getString("action");
			sDate = paramRow.getString("date");
			sortItem = paramRow.getString("sort_item");
			sortSeq = paramRow.getString("sequence");
		} else {
			// 接收服务数据，如果没有设置
			// 默认为当前日期
			sDate  = ivo.getString("date", DateUtil.getCurrentDate());
		}

		// Without a reportRow the template, id, title and description keep their earlier values.
		Row temp = (Row) ivo.get("reportRow");

		if (temp != null) {

			sReportId = temp.getString("REPORT_ID");
			// 模板代码read from db
			sHtmlCode = temp.getString("HTML_CODE");
			// 报表名称 read from db
			sReportTitle = temp.getString("REPORT_TITLE");
			// read from db description of the report
			sReportDesc = temp.getString("REPORT_DESC");
		}

		// 替换排序项的值
		// 排序名称{PHYQ_ITEM_VALUE} ,PHYQ_ITEM_VALUE
		if (sortItem != null && !sortItem.trim().equals("")) {

			// Matching ignores case, but the placeholder always gets the upper-case name; an
			// unknown value leaves {PHYQ_ITEM_VALUE} in place.
			if (sortItem.equalsIgnoreCase("REAL_NUM")) {
				sHtmlCode = StringUtil.replace(sHtmlCode, "{PHYQ_ITEM_VALUE}",
						"REAL_NUM");
			} else if (sortItem.equalsIgnoreCase("BASE_PRICE")) {
				sHtmlCode = StringUtil.replace(sHtmlCode, "{PHYQ_ITEM_VALUE}",
						"BASE_PRICE");
			} else if (sortItem.equalsIgnoreCase("REBATE_PRICE")) {
				sHtmlCode = StringUtil.replace(sHtmlCode, "{PHYQ_ITEM_VALUE}",
						"REBATE_PRICE");
			}
		}

		// 替换排序顺序的值
		// 排序顺序 {PHSX_ITEM_VALUE},PHSX_ITEM_VALUE
		if (sortSeq != null && !sortSeq.trim().equals("")) {

			// Likewise, only DESC or ASC fill {PHSX_ITEM_VALUE}.
			if (sortSeq.equalsIgnoreCase("DESC")) {
				sHtmlCode = StringUtil.replace(sHtmlCode, "{PHSX_ITEM_VALUE}",
						"DESC");
			} else if (sortSeq.equalsIgnoreCase("ASC")) {
				sHtmlCode = StringUtil.replace(sHtmlCode, "{PHSX_ITEM_VALUE}",
						"ASC");
			}
		}

		sCompany = ReportUtil.getCompanyName(ivo);

		// 加载公共的属性
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}", ReportUtil.escapeHtml(sReportTitle));
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_DESC}", sReportDesc);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{REPORT_TITLE}", sHtmlCode);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{COMPANY}", sCompany);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{DATE}", sDate);

		// 日期中的单引号转义后再拼入SQL
		String sSqlDate = sDate == null ? null : sDate.replace("'", "''");

		sSql = "SELECT "
				+ "A.GOODS_ID,"
				+ "A.BASE_PRICE,"
				+ "A.REBATE_PRICE,"
				+ "(ifnull(A.REAL_NUM,0)-ifnull(B.REAL_NUM,0)) as REAL_NUM , "
				+ "C.GOODS_NAME,"
				+ "D.TYPE_NAME "
				+ "FROM "
				+ "(SELECT "
				+ "tab1.GOODS_ID, "
				+ "sum(tab1.REAL_NUM) as REAL_NUM, "
				+ "sum(tab1.BASE_PRICE) as BASE_PRICE, "
				+ "sum(tab1.REBATE_PRICE) as REBATE_PRICE "
				+ "from ( "
				+ "select t1.GOODS_ID,t1.ORDER_NO, "
				+ "ifnull(ifnull(t1.NUM*t1.UNIT_PRICE,0)-ifnull(t2.NUM*t2.UNIT_PRICE,0),0) as BASE_PRICE,"
				+ "ifnull(ifnull(t1.NUM*t1.REBATE_PRICE,0)-ifnull(t2.NUM*t2.UNIT_PRICE,0),0) as REBATE_PRICE,"
				+ // 减去退货
				"(ifnull(t1.NUM,0)-ifnull(t2.NUM,0)) as REAL_NUM  "
				+ "from POS_ORDER_GOODS t1 "
				+ "left join POS_ORDER_GOODS_RETURN t2 on t1.ORDER_NO =t2.ORDER_NO and t1.GOODS_ID =t2.GOODS_ID "
				+ "LEFT JOIN POS_ORDERS t3 on t1.ORDER_NO=t3.ORDER_NO and t3.PAY_TYPE in (1,2,3,4) "
				+ "where t1.ORDER_NO in( select order_no from POS_ORDERS pod "
				+ "where pod.order_time LIKE '%" + sSqlDate + "%' and pod.is_test=0 ) "
				+ ") tab1 "
				+ "GROUP BY tab1.GOODS_ID "
				+ ")A "

				// 第二部分：有退货记录的菜品
				+ "left join "
				+ "( SELECT tab2.GOODS_ID, sum(tab2.REAL_NUM) as REAL_NUM, sum(tab2.BASE_PRICE) as BASE_PRICE, sum(tab2.REBATE_PRICE) as REBATE_PRICE "
				+ "from ("
				+ "select t4.GOODS_ID,t4.ORDER_NO, "
				+ "ifnull(ifnull(t4.NUM*t4.UNIT_PRICE,0)-ifnull(t5.NUM*t5.UNIT_PRICE,0),0) as BASE_PRICE, "
				+ "ifnull(ifnull(t4.NUM*t4.REBATE_PRICE,0)-ifnull(t5.NUM*t5.UNIT_PRICE,0),0) as REBATE_PRICE,"
				+ "(ifnull(t4.NUM,0)-ifnull(t5.NUM,0)) as REAL_NUM  "
				+ "from POS_ORDER_GOODS t4 "
				+ " join POS_ORDER_GOODS_RETURN t5 on t4.ORDER_NO =t5.ORDER_NO and t4.GOODS_ID =t5.GOODS_ID "
				+ "LEFT JOIN POS_ORDERS t6 on t4.ORDER_NO=t6.ORDER_NO and t6.PAY_TYPE=5 "
				+ "where t4.ORDER_NO in( select order_no from POS_ORDERS pod "
				+ "where pod.order_time LIKE '%" + sSqlDate + "%' and pod.is_test=0 ) "
				+

				") tab2 "
				+ "GROUP BY tab2.GOODS_ID "
				+ ")B "
				+ "on A.GOODS_ID=B.GOODS_ID "
				+ "LEFT JOIN POS_GOODS C ON A.GOODS_ID=C.GOODS_ID "
				+ "LEFT JOIN POS_GOODS_TYPE D ON C.TYPE_ID=D.TYPE_ID ";

		// Sub-query A sums, per goods, lines of non-test orders whose order_time contains the
		// date, each net of matching returns. B repeats this for lines that have returns only, and
		// its REAL_NUM is subtracted from A's. For goods with 3 sold and no return, B is null and
		// REAL_NUM is 3-0=3. The amounts come from A alone. With "REAL_NUM" and "DESC" the clause
		// here is " order by  A.REAL_NUM DESC ".
		String sWhere = " ";

		if (sortItem != null && !sortItem.equals("")) {

			sWhere += "order by  A." + sortItem;
		}

		// The direction is appended even when no sort column was given.
		if (sortSeq != null && !sortSeq.equals("")) {
			sWhere += " " + sortSeq + " ";
		}

		sSql += sWhere;
		oResultSet = DataAccess.query(sSql, oStatement);

		int i = 0; // 行数

		while (oResultSet.next()) {

			i++;

			// Rank numbers start at 1 and follow the query's order.
			trValue[0] = String.valueOf(i);
			trValue[1] = oResultSet.getString("GOODS_NAME");
			trValue[2] = oResultSet.getString("TYPE_NAME");
			trValue[3] = oResultSet.getString("REAL_NUM");
			trValue[4] = oResultSet.getString("BASE_PRICE");
			trValue[5] = oResultSet.getString("REBATE_PRICE");

			// Fills tr's {0} to {5} and adds the row to the shared buffer.
			sb.append(StringUtil.getFormatString(tr, trValue));

		}

		// 加入表格标签内部（BODY）
		sHtmlCode = StringUtil.replace(sHtmlCode, "{BODY}", sb.toString());

		// 计算上一页/下一页

		// 计算是否有上一页
		ivo.set("cur_date", sDate);
		// getPageDate reads cur_date, page_type and direction from ivo, so these must be set
		// before each call.
		ivo.set("page_type", "order");
		ivo.set("direction", ReportUtil.sPrePage);
		String sPageDate = ReportUtil.getPageDate(ivo);

		// "-1" means there is no earlier date; the {ForwordReturn} placeholder is then left as it
		// is.
		if (!sPageDate.equals("-1")) {
			isPrevious = "1";
			// Builds a quoted JSON argument for the page script that carries the action and the
			// target date.
			String sTemp = "'{\"rid\":\"report" + sReportId
					+ "\",\"result\":[{\"key\":\"action\",\"value\":\"Forword\"},"
					+ "{\"key\":\"date\",\"value\":\"" + sPageDate + "\"}]}'";
			sTemp = "MyContent.showContacts(" + sTemp + ")";

			// 替换上一页内容
			sHtmlCode = StringUtil
					.replace(sHtmlCode, "{ForwordReturn}", sTemp);

		}

		// 计算是否有下一页
		ivo.set("direction", ReportUtil.sNextPage);
		// The same lookup as above, with only direction changed to the next page.
		sPageDate = ReportUtil.getPageDate(ivo);

		if (!sPageDate.equals("-1")) {
			isNext = "1";
			String sTemp = "'{\"rid\":\"report" + sReportId
					+ "\",\"result\":[{\"key\":\"action\",\"value\":\"Back\"},"
					+ "{\"key\":\"date\",\"value\":\"" + sPageDate + "\"}]}'";
			sTemp = "MyContent.showContacts(" + sTemp + ")";

			// 替换下一页内容
			sHtmlCode = StringUtil.replace(sHtmlCode, "{BackReturn}", sTemp);
		}

		// LongPress长按返回当天
		String sTemp = "'{\"rid\":\"report" + sReportId
				+ "\",\"result\":[{\"key\":\"action\",\"value\":\"LongPress\"},"
				+ "{\"key\":\"date\",\"value\":\"" + DateUtil.getCurrentDate()
				+ "\"}]}'";
		// Long press always targets the current date, whatever date is shown.
		sTemp = "MyContent.showContacts(" + sTemp + ")";

		// 替换长按返回当天的参数
		sHtmlCode = StringUtil.replace(sHtmlCode, "{LongPressReturn}", sTemp);
		sHtmlCode = StringUtil.replace(sHtmlCode, "{RELATION_REPORT}",
				ReportUtil.getRelationReports(ivo));
		// 排序框下拉控件的报表编号
		sHtmlCode = StringUtil.replace(sHtmlCode, "{SORT_REPORT_ID}", "report"
				+ sReportId);
		// 排序框使用的日期
		sHtmlCode = StringUtil.replace(sHtmlCode, "{SORT_DATE}", sDate);
		// 导出控件的编号
		sHtmlCode = StringUtil.replace(sHtmlCode, "{EXPORT_ID}", "report"
				+ sReportId + "-" + sReportTitle);

		// 关资源
		DBConn.close(oResultSet);

		// Both are closed before the result is built; the connection itself is not touched here.
		DBConn.close(oStatement);

		// 返回行
		Row oBackRow = new Row();

		// 返回代码
		oBackRow.put("HTML_CODE", sHtmlCode);
		// 返回是否有下一页标志位
		oBackRow.put("isNext", isNext);
		// 返回是否有上一页标志位
		oBackRow.put("isPrevious", isPrevious);

		// The caller reads HTML_CODE, isNext and isPrevious from this row.
		ovo.set("back_row", oBackRow);

	}

}
