/*
 * Answers member consumption queries for the POS. queryMemberConsumes lists one member's consume
 * records with consume_type 2 and gives each an integer score derived from its money.
 * queryMemberConsumeDetail returns goods lines, either for one order or summed per goods across
 * all of the member's orders. Both read their inputs from ivo, build SQL by concatenating text
 * with single quotes doubled, run it through the inherited oConn and put a DataSet into ovo. They
 * reuse the inherited sSql, oStatement and oResultSet fields, so each call overwrites what a
 * previous call left there.
 */
package com.ez.services.pos.crm.member;

import com.ez.services.pos.order.promotion.calculate.Score;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.SQLException;

public class MemberOrder extends Service {
	
	public void queryMemberConsumes(String sMethod) throws JException, SQLException {

		// mem_no is required and is matched against the mem_id column of POS_MEMBER_CONSUME.
		String sMemNo = ivo.getString("mem_no",true, "会员编号");
		//查询时间范围
		String sBeginDate = ivo.getString("begin_date",null);
		String sEndDate = ivo.getString("end_date",null);
		String sCurYear = ivo.getString("cur_year",null);  //是否查询当前年的记录
		String sCurMonth = ivo.getString("cur_month",null); //是否查询当前月的记录
		String skeyWord = ivo.getString("keyWord","");
		
		String sWhere = "";
		// A non-empty keyword becomes a LIKE substring match on order_no; an empty keyword adds no
		// filter.
		if(!skeyWord.equals("")){
			sWhere = " and order_no like '%"+skeyWord.replace("'", "''")+"%'";
		}
		sSql = "select order_no as ORDER_NO,consume_time as CONSUME_TIME,money as MONEY,staff_name as STAFF_NAME from POS_MEMBER_CONSUME where consume_type='2' and mem_id='"+sMemNo.replace("'", "''")+"' "+sWhere;
		// Begin and end dates are compared as text against the leading characters of consume_time,
		// so they must use the same format as consume_time to sort correctly; null or blank values
		// skip the bound.
		if(sBeginDate!=null && !sBeginDate.trim().equals("")){
			sSql += " and substr(consume_time,0,11)>='"+sBeginDate.replace("'", "''")+"'";
		}
		if(sEndDate!=null && !sEndDate.trim().equals("")){
			sSql += " and substr(consume_time,0,11)<='"+sEndDate.replace("'", "''")+"'";	
		}	
		// cur_year "1" keeps only records whose first characters equal the first four characters
		// of the current date; any other value, or null, adds no filter.
		if(sCurYear!=null && sCurYear.equals("1")){
			sCurYear = DateUtil.getCurrentDate().substring(0,4);
			sSql +=  "and substr(consume_time,0,5)='"+sCurYear+"'";			
		}
		// cur_month "1" works the same way but compares the first seven characters of the current
		// date.
		if(sCurMonth!=null && sCurMonth.equals("1")){
			sCurMonth = DateUtil.getCurrentDate().substring(0,7);
			sSql +=  "and substr(consume_time,0,8)='"+sCurMonth+"'";			
		}
		sSql +=			" order by consume_time desc";
		LogUtil.println(":::::::::::\n"+sSql);
		oStatement = DBConn.createStatement(oConn);
		// MemberScore is the money-per-point setting; -1 means no setting and gives a score of 0.
		// It is read before the consume query runs on the same statement, because executing
		// another query on a JDBC statement closes the result set it already has open.
		int MemberScore = Score.getConsumeScoreConfig(oStatement);
		oResultSet = DataAccess.query(sSql, oStatement);
		
		DataSet memberConsumeDataSet = new DataSet();
		while (oResultSet.next()) {//结果集
			Row row = new Row();
			row.put("order_no", oResultSet.getString("ORDER_NO"));
			System.out.println("aaaaaawwwsssssssss=>"+MemberScore);
			// order_time keeps the first 11 characters of CONSUME_TIME; a shorter or null value
			// throws here.
			row.put("order_time", oResultSet.getString("CONSUME_TIME").substring(0, 11));
			row.put("close_money", oResultSet.getString("MONEY"));
			System.out.println("aaaaaawwwsssssssss=>"+MemberScore);
			if(MemberScore!=-1){
				// The score is money divided by MemberScore, cut at the decimal point rather than
				// rounded: money 125.0 with MemberScore 10 gives "12.5", which is stored as "12".
				// A result such as Infinity has no '.' and is stored unchanged.
				String consume_score = String.valueOf(oResultSet.getDouble("MONEY")/MemberScore);
				if(consume_score.indexOf(".")>0){
					row.put("consume_score", consume_score.substring(0, consume_score.indexOf(".")));
				} else {
					row.put("consume_score", consume_score);
				}
				
			}else{
				// With no setting, the score is put as the integer 0 rather than as a string.
				row.put("consume_score", 0);
			}
			
			row.put("name", oResultSet.getString("STAFF_NAME"));//服务员姓名
			memberConsumeDataSet.add(row);
		}
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
		
		ovo.set("member_consumes", memberConsumeDataSet);
		System.out.println(memberConsumeDataSet);
	}
	
	/*
	 * 查询会员消费详情
	 * 入参   会员编号，订单编号
	 * 注释    先根据会员编号查询消费记录查对应的所有商品ID,并去掉重复的商品ID组成一个新的数组
	 */
	public void queryMemberConsumeDetail(String sMethod) throws JException, SQLException{
		// An empty order_no selects the per-goods summary; any other value returns the goods lines
		// of that single order.
		String smem_no = ivo.getString("mem_no",true, "会员编号");
		String sOrderNo = ivo.getString("order_no");
		String skeyWord = ivo.getString("keyWord","");
		String sWhere = "";
		// The goods-name keyword filter is added to every query in both branches.
		if(!skeyWord.equals("")){
			sWhere = " and GOODS_NAME like '%"+skeyWord.replace("'", "''")+"%'";
		}
		if(sOrderNo.equals("")){
			
			//第一步：先根据会员信息查询该会员所有的商品ID
			sSql ="select DISTINCT o.GOODS_ID from " +
					"POS_MEMBER a " +
					"LEFT JOIN POS_MEMBER_CONSUME b on a.MEM_NO=b.mem_id " +
					"left JOIN POS_ORDER_GOODS o on b.order_no=o.ORDER_NO " +
					"where a.MEM_NO='"+smem_no.replace("'", "''")+"' and b.consume_type=2 "+sWhere;
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(sSql, oStatement);
			DataSet dsGoosID = new DataSet();
			DataSet.convertRsToDataSet(oResultSet, dsGoosID);
			//第二步：把会员信息查出并做统计操作
			sSql="select o.GOODS_ID,o.GOODS_NAME,o.UNIT_PRICE,o.NUM,(o.UNIT_PRICE*o.NUM) as TOTALPRICE " +
					" from POS_MEMBER a " +
					"LEFT JOIN POS_MEMBER_CONSUME b on a.MEM_NO=b.mem_id " +
					" left JOIN POS_ORDER_GOODS o on b.order_no=o.ORDER_NO " +
					" where a.MEM_NO='"+smem_no.replace("'", "''")+"' and b.consume_type=2 "+sWhere;
			// Running this query on the same statement closes the first result set, which is
			// harmless here because its rows were already copied into dsGoosID.
			oResultSet = DataAccess.query(sSql, oStatement);
			DataSet dsconsumeDetail = new DataSet();
			DataSet.convertRsToDataSet(oResultSet, dsconsumeDetail);
			
			DataSet dsAfter = new DataSet();
			//第三步：把商品ID对照Set关联到消费记录流水表
			System.out.println("aaaa"+dsGoosID.size());
			// For each distinct goods ID, the loop scans every detail row, summing NUM and the
			// total and keeping the name and unit price of the last matching row. For example,
			// goods A sold as 2 at 3.0 and then 1 at 3.0 gives NUM 3.
			for(int i=0;i<dsGoosID.size();i++){
				Row rowGoodid = (Row)dsGoosID.get(i);
				Row rowAfter = new Row() ;
				String sGOODS_ID = rowGoodid.getString("GOODS_ID","");
				rowAfter.put("GOODS_ID", sGOODS_ID);
				
				//每个ID在流水表中进行对照
				String sGOODS_NAME="";
				Double dUNIT_PRICE=0.0;
				int iNUM=0;
				Double dtotalPrice=0.0;
				if(dsconsumeDetail !=null){
					for(int j=0;j<dsconsumeDetail.size();j++){
						Row consumeDetailRow=(Row)dsconsumeDetail.get(j);
						String DetailGOODS_ID= consumeDetailRow.getString("GOODS_ID","");
						System.out.println("bbbb==>"+DetailGOODS_ID);
						if(sGOODS_ID.equals(DetailGOODS_ID)){
							System.out.println("cccccc==>"+DetailGOODS_ID);
							sGOODS_NAME = consumeDetailRow.getString("GOODS_NAME");
							System.out.println("ddddd==>"+sGOODS_NAME);
							 // Missing values default to zero, but text that is not numeric throws
							 // NumberFormatException and aborts the query.
							 dUNIT_PRICE = Double.parseDouble(consumeDetailRow.getString("UNIT_PRICE","0.0"));
							System.out.println("eeeeee==>"+dUNIT_PRICE);
							iNUM += Integer.parseInt(consumeDetailRow.getString("NUM","0"));
							System.out.println("fffffff==>"+iNUM);
							dtotalPrice += Double.parseDouble(consumeDetailRow.getString("totalPrice","0.0"));
							System.out.println("ggggg==>"+dtotalPrice);
					   }
				  }
					//每个商品ID统计后的入参
					rowAfter.put("GOODS_NAME",sGOODS_NAME);
					// Values are stored as strings. A goods ID with no matching detail row still
					// produces a row, with an empty name and zeros.
					rowAfter.put("UNIT_PRICE",String.valueOf(dUNIT_PRICE));
					rowAfter.put("NUM",String.valueOf(iNUM));
					rowAfter.put("TOTALPRICE",String.valueOf(dtotalPrice));
								   							   
					dsAfter.add(rowAfter);
				}
			}
			
			DBConn.close(oResultSet);
			DBConn.close(oStatement);
			
			ovo.set("consume_datails", dsAfter);
		}else{
			// In the single-order branch, rows come back one per goods line with no aggregation,
			// and TOTALPRICE is computed in SQL as UNIT_PRICE*NUM.
			sSql="select o.GOODS_NAME,o.UNIT_PRICE,o.NUM,(o.UNIT_PRICE*o.NUM) as TOTALPRICE " +
					" from POS_MEMBER a " +
					"LEFT JOIN POS_MEMBER_CONSUME b on a.MEM_NO=b.mem_id " +
					" left JOIN POS_ORDER_GOODS o on b.order_no=o.ORDER_NO " +
					" where a.MEM_NO='"+smem_no.replace("'", "''")+"' and b.consume_type=2 and o.ORDER_NO='"+sOrderNo.replace("'", "''")+"'" +sWhere;
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(sSql, oStatement);
			DataSet consumeDetailDataSet = new DataSet();
			DataSet.convertRsToDataSet(oResultSet, consumeDetailDataSet);
			DBConn.close(oResultSet);
			DBConn.close(oStatement);
			
			// Both branches publish under the same key, consume_datails, so the caller reads one
			// key whichever branch ran.
			ovo.set("consume_datails", consumeDetailDataSet);
		}
		
		
		
	}

}
