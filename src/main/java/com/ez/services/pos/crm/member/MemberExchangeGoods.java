/*
 * Records a member redeeming points for goods, using the request values in ivo and the connection,
 * statement and result-set fields inherited from Service. For each entry in the exchange_goods
 * list it looks up the goods' per-unit points and checks the member's redeemable balance and the
 * stock. It then reduces both, queues sync records, inserts an exchange record and rereads the
 * member's balance. When the loop ends it writes a summary message to ovo.
 */
package com.ez.services.pos.crm.member;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.order.promotion.calculate.Goods;
import com.ez.services.pos.system.org.Org;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

public class MemberExchangeGoods extends Service {

	public void saveExchangeGoods(String sMethod) throws JException,SQLException {
		LogUtil.println(ivo.oForm);
		// 设定会员ID
		String sMemId = ivo.getString("MEM_ID", true, "会员ID");
		// 设定服务员ID
		String sStaffNo = ivo.getString("STAFF_NO", true, "工作人员ID");
		// The statement must exist before the staff-name lookup on the next line, which runs on
		// it.
		oStatement = DBConn.createStatement(oConn);
		// 查询出服务员的名字
		String sStaffName = Org.getStaffName(oStatement, sStaffNo);
		if (ivo.get("exchange_goods") == null) {
			throw new JException(-123,"兑换商品不能为空！");
		}
		// The Row holds member, time and staff fields set once, while the goods fields are
		// overwritten on each pass before the insert.
		DataSet gg = (DataSet) ivo.get("exchange_goods");
		Row row = new Row();
		String sExchangeTime = DateUtil.getCurrentDateTime();
		row.put("MEM_ID", sMemId);
		row.put("EX_TIME", sExchangeTime);
		row.put("STAFF_NO", sStaffNo);
		row.put("STAFF_NAME", sStaffName);
		int ScoreAccount = 0;
		String NotExchangeScoreAccount = "";
		int consumeScore = 0;
		// 积分兑换商品表中商品的积分
		PreparedStatement oScoreStmt = oConn.prepareStatement("select exchange_score from pos_exchange_goods where goods_id=?");
		for (int i = 0; i < gg.size(); i++) {
			Row goods = (Row) gg.get(i);
			// 此会员兑换此商品需要的积分：积分兑换商品表中此商品的积分乘以兑换数量
			oScoreStmt.setString(1, goods.getString("goods_id"));
			oResultSet = oScoreStmt.executeQuery();
			if (!oResultSet.next()) {
				throw new JException(-12315,"此商品不是积分兑换商品！");
			}
			// Per-unit points times quantity: exchange_score 50 and goods_num "3" give iScore 150.
			int iScore = oResultSet.getInt(1) * Integer.parseInt(goods.getString("goods_num"));
			// 首先判断此会员的积分是否足够
			sSql = "select notexchange_score from pos_member where mem_no='" + sMemId+ "'";
			oResultSet = DataAccess.query(sSql, oStatement);
			 
			// The balance is read again on every pass, so it already reflects deductions for
			// earlier entries in the same list. With 150 needed and 120 left, the check throws
			// -12313.
			if (oResultSet.next()) {
				if(oResultSet.getInt(1)<iScore){
					throw new JException(-12313,"此会员积分不足够兑换此商品！");
				}
			}else{
				throw new JException(-12312,"此会员信息部存在！");
			}
			//兑换商品会引起库存的改变
			
			String sGoodsId = goods.getString("goods_id");
			String sGoodsName = goods.getString("goods_name");
			int iGoodsNum = Integer.parseInt(goods.getString("goods_num"));
			consumeScore+=iScore;
			Goods g = new Goods();
			g.sGoodsId = sGoodsId;
			
			// Stock is checked before it is reduced, so a shortfall throws -12314 before any stock
			// or points change for this entry.
			if(g.enoughGoodsNum(iGoodsNum,oConn)){
				//减少库存
				g.reduceGoodsNum(iGoodsNum,true,oConn);
			}else{
				throw new JException(-12314,"商品库存不足，无法兑换！");
			}

			// 定义此会员当前的可兑换的积分，减去本次的兑换的积分
			sSql = "update pos_member set notexchange_score=notexchange_score-"	+ iScore + " where mem_no='" + sMemId + "'";
			DataAccess.modify(sSql, oStatement);
			
			//会员兑换积分时，把减去的可兑换积分同步到应用端
			HashMap mapThree= new HashMap();
			mapThree.put("TableCloumns", "notexchange_score");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "pos_member");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+sMemId+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","EDITpos_member","减会员的积分",mapThree,oConn);

			//商品兑换积分后引起会员积分的改变
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn)==1){
				  ManagerDataControl.SetCtrolSaasDataStatus(true);
				  ManagerDataControl.controlSaasData("POS_MEMBER_EXCHANGE_GOODS", oConn);
			 }
			row.put("GOODS_ID", sGoodsId);
			row.put("GOODS_NAME", sGoodsName);
			row.put("GOODS_NUM", iGoodsNum);
			row.put("USE_SCORE", iScore);
			// 保存此会员兑换商品记录到数据库
			int il = DataAccess.add("POS_MEMBER_EXCHANGE_GOODS ", row, oConn);
			// The insert must affect exactly one row, otherwise it throws -600802.
			if (il != 1) {
				throw new JException(-600802, "保存会员兑换商品记录出错!");
			}
			
			//会员兑换商品时，同步到应用端
			HashMap map= new HashMap();
			map.put("TableCloumns", "GOODS_ID,GOODS_NAME,GOODS_NUM,USE_SCORE");
			map.put("OPTYPE_NAME", "ADD");
			map.put("TableName", "POS_MEMBER_EXCHANGE_GOODS");
			map.put("WHERECONDITION", " WHERE GOODS_ID='"+sGoodsId+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData","ADDPOS_MEMBER_EXCHANGE_GOODS","增加会员兑换商品记录",map,oConn);

			
			//根据会员ID查询会员的总积分和可兑换积分
			sSql = "select * from pos_member where mem_no='" + sMemId+ "'";
			oResultSet = DataAccess.query(sSql, oStatement);
			if (oResultSet.next()) {
				ScoreAccount += oResultSet.getInt("score_account");
				NotExchangeScoreAccount = oResultSet.getString("notexchange_score");

			}
		}
		DBConn.close(oScoreStmt);
		// gg.size() counts list entries, not quantities. Two entries using 150 and 40 points
		// report 2 goods and 190 points consumed.
		String sMessage = "您共兑换"
				+ gg.size()
				+ "商品，消费积分"
				+ consumeScore
				+ "分，还剩" + NotExchangeScoreAccount + "积分。";
		ovo.set("message", sMessage);
		DBConn.close(oStatement);
	}


}
