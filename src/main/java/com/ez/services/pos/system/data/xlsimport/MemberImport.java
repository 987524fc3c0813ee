/*
 * Imports a batch of member rows: each row's columns C1 to C10 are copied into a Member, checked,
 * and given consecutive mem_no values that start above the current maximum. Error text from all
 * rows is gathered first and thrown together, so inserts begin only once every row has passed.
 */
package com.ez.services.pos.system.data.xlsimport;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.sql.SQLException;

public class MemberImport extends Service{
	
	/**
	 * 导入会员信息
	 * @param ivo.dataSet("member"): 会员信息
	 * @param ivo.string("staff_id"): staff_id
	 */
	public void importXlsMember(String sMethod) throws JException, SQLException{
		
		this.ivo.getString("staff_id", true, "导入人员");

		// oConn, oStatement, oResultSet and sSql are inherited from Service, and every Member
		// built below shares this connection and statement.
		oStatement = DBConn.createStatement(oConn);
		
		//数据准备
		DataSet members = (DataSet)this.ivo.get("member", true, "导入会员");//需要导入的会员信息
		int iMemberNo = 0;
		// An empty table gives SQL NULL, which getInt reads as 0, so numbering starts at 1; with a
		// maximum of 100, the first row gets 101.
		sSql="select max(mem_no) from pos_member";
		oResultSet = DataAccess.query(sSql, oStatement);
		if (oResultSet.next()) {
			iMemberNo = oResultSet.getInt(1);
		}
		iMemberNo++;
		
		boolean ok = true;
		DataSet dsMember = new DataSet();					//检查后的会员信息
		StringBuffer sbErrorDesc = new StringBuffer();		//检查后的错误显示

		int i;
		//检查会员信息
		for (i = 0; i < members.size(); i++) {

			Row member = (Row) members.get(i);
			Member m = new Member();
			
			m.cn = this.oConn;
			m.st = this.oStatement;
			
			m.iMemberNo = iMemberNo;	//需要插入的会员信息
			m.sName 	= member.getString("C1");	  //姓名
			m.sCardNo   = member.getString("C2");	  //卡号
			m.sMemberLevel = member.getString("C3");  //等级
			m.sMoneyAccount= member.getString("C4");  //金额
			m.sSex 		= member.getString("C5");	  //性别
			m.sBirthday = member.getString("C6");     //生日
			m.sMobile	= member.getString("C7");     //手机号
			m.sEmail 	= member.getString("C8");     //电邮
			m.sAddress  = member.getString("C9");     //住址
			m.sRemark 	= member.getString("C10");	  //描述
		
			//检查会员信息
			String sErrorDesc = m.checkMember();
			if (sErrorDesc != null) {
				sbErrorDesc.append("第[" + (i + 1) + "]行会员 " + sErrorDesc + "\n");
				if (ok) {
					ok = false;
				}	
			}	
			
			// After the first failing row the list is cleared and stays empty, but later rows are
			// still checked so that their errors are reported too.
			if (!ok) {
				dsMember.clear();
			}else {
				
				dsMember.add(m);
				iMemberNo++;

			}
		}
		
		if (sbErrorDesc.toString().trim().length() > 0) {
			//excel文件中的错误
			throw new JException(-123456, sbErrorDesc.toString());
		}
		//添加会员
		for (i = 0; i < dsMember.size(); i++) {		
			((Member)dsMember.get(i)).addMember();
		}

	}
}
