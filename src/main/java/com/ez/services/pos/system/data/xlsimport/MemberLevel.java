/*
 * Checks one member level and inserts it into pos_member_level, in the same way Member handles
 * members. The caller sets cn and the fields, calls checkMemberLevel to get error text, and then
 * calls addMemberLevel, which inserts the row and queues a sync record. The id written as level_id
 * comes from iMemberLevelId, which the caller must set.
 */
package com.ez.services.pos.system.data.xlsimport;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

class MemberLevel {
	
	public int     iMemberLevelSeq = 0;		 //序号
	public int     iMemberLevelId  = 0;		 //会员等级编号
	
	public String  sLevelName      = null;		 //等级名称
	public String  sMinScore       = null;		 //最低积分
	public String  sMaxScore   	   = null;		 //最高积分
	public String  sLevelRebate    = null;		 //会员折扣
		
	public Statement st        = null;
	public Connection cn  = null;
	
	//判断会员等级是否存在
	private boolean existMemberLevel(String sLevelName) throws JException, SQLException {
		
		boolean exists = true;
		// A null name matches no row under SQL equality, so it counts as absent; a result set with
		// no row is also treated as absent.
		String sSql = "select count(*) from pos_member_level where level_name=?";
		PreparedStatement ps = cn.prepareStatement(sSql);
		ps.setString(1, sLevelName);
		ResultSet rs = ps.executeQuery();
		
	    if(rs.next()){
	       if(rs.getInt(1) == 1){
	    	   exists = true;
	       }else{
	    	   exists = false;
	       }
	       rs.close();
	    }else{
	    	exists = false;
	    }
	    ps.close();
	    return exists;
	}

	//检查会员等级的信息
	public String checkMemberLevel() throws JException, SQLException{
		
		String sErrorDesc = null;
		StringBuffer sbErrorDesc = new StringBuffer();
		
		//不能为空的字段
		String sCanNotBeNullFields = "";											
		// Only null is rejected here; a blank name passes this check.
		if (this.sLevelName == null) {
			sCanNotBeNullFields += " 会员等级名称";
		}
		if (this.sMinScore == null) {
			sCanNotBeNullFields += " 最低积分";
		}
		if (this.sMaxScore== null) {
			sCanNotBeNullFields += " 最高积分";
		}
		if (this.sLevelRebate== null) {
			sCanNotBeNullFields += " 会员折扣";
		};
		if (sCanNotBeNullFields.trim().length() > 0) {
			sbErrorDesc.append(sCanNotBeNullFields + " 数据不能为空");
		}
		
		
		//必须为数字
		String sBeNumberFields = "";
		// Blank values pass isNumber, so a score of 50 or a rebate of 0.95 passes, while text such
		// as "high" is listed.
		if (!isNumber(this.sMinScore)) {
			sBeNumberFields += " 最低积分";
		}
		if (!isNumber(this.sMaxScore) ) {
			sBeNumberFields += " 最高积分价";
		}
		if (!isNumber(this.sLevelRebate) ) {
			sBeNumberFields += " 会员折扣";
		}
		if (sBeNumberFields.trim().length() > 0) {
			sbErrorDesc.append(sBeNumberFields + " 必须为数字。");
		}

		//会员等级重复
		if(existMemberLevel(this.sLevelName)) {//根据等级名称判断是否已经存在，若已存在，则报错
			sbErrorDesc.append("已经存在相同的会员等级："+ this.sLevelName);
		};
		
		//设置错误提示		
		if (sbErrorDesc.toString().length() > 0) {
			sErrorDesc = sbErrorDesc.toString();
		}
		return sErrorDesc;
	}

	//添加会员等级
	public void addMemberLevel() throws JException, SQLException{
		
		// Checked again at insert time because checkMemberLevel may have run before other levels
		// were added; a match aborts with a JException before anything is written.
		if(existMemberLevel(this.sLevelName)) {
			throw new JException(-13132, "已经存在相同的会员等级："+ this.sLevelName);
		}
		
		Row level = new Row();
		LogUtil.println("iMemberLevelId="+iMemberLevelId);
		level.put("level_id",    iMemberLevelId);
		level.put("level_name", sLevelName);
		level.put("min_score", 	sMinScore);
		level.put("max_score", 	sMaxScore);
		level.put("discount_rate", 	sLevelRebate);
		// When the status read through cn is 1, SAAS data control is switched on for
		// pos_member_level before the insert.
		if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1) {
			//设置SAAS数据控制
			 ManagerDataControl.SetCtrolSaasDataStatus(true);
			 ManagerDataControl.controlSaasData("pos_member_level",cn);
		}
		DataAccess.add("pos_member_level", level, this.cn);
		HashMap mapThree = new HashMap();
		// Lists the five columns put in the row, and the where clause picks out the new row by
		// level_id.
		mapThree.put("TableCloumns", "level_id,level_name,min_score,max_score,discount_rate");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName", "pos_member_level");
		mapThree.put("WHERECONDITION", " WHERE level_id='"+this.iMemberLevelId+"'");
		//保存等待同步
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_member_level", "增加会员等级", mapThree, this.cn);	
	}
	
	//判断数据是不是数字
	private boolean isNumber(String s){
		
		boolean is = true;
		
		// Null or blank counts as a number, so empty values are reported only by the null checks.
		if ( s!= null && s.trim().length() > 0 ) {
			//小数点，加号，减号，科学计数法
			try {
				Double.parseDouble(s);
			} catch (Exception e) {
				is = false;
			}
		}
		return is;
		
	}

}
