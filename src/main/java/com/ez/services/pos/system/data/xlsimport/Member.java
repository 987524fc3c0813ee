/*
 * Holds one imported member row, checks it against the database and then inserts it into
 * pos_member. A caller sets cn (and st) and the field values, calls checkMember to collect error
 * text, and only after that calls addMember. addMember relies on sMemberLevelId, which checkMember
 * fills in from the level name. Besides the insert, addMember queues a record of the new row for
 * synchronisation. Every query here runs on the shared connection in cn.
 */
package com.ez.services.pos.system.data.xlsimport;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

class Member {
	
	public int     iMemberSeq    = 0;			  //序号
	/**
	 * Written as mem_no and used in the sync where clause; the caller assigns it.
	 */
	public int     iMemberNo     = 0;			  //会员编号
	
	/**
	 * Stays null until checkMember finds a level whose level_name matches sMemberLevel.
	 */
	public String  sMemberLevelId= null;		  //会员等级编号
	public String  sMemberLevel  = null;		  //等级
	public String  sName         = null;		  //姓名
	public String  sCardNo       = null;		  //卡号
	public String  sCardType     = null;		  //卡种类
	
	public String  sMoneyAccount = null;		  //金额
	public String  sSex          = null;		  //性别
	public String  sBirthday     = null;		  //生日
	public String  sMobile       = null; 		  //手机号
	
	public String  sEmail        = null; 		  //电邮
	public String  sAddress      = null;		  //住址
	public String  sRemark       = null;		  //描述
	
	public Statement st       = null;
	/**
	 * Must be set before any method is called; every query and insert in this class uses cn.
	 */
	public Connection cn = null;
	
	//判断会员是否存在
	private boolean existMember(String sName, String sMobile) throws JException, SQLException {
		
		// count(*) always returns exactly one row, so next() below is called without checking its
		// result.
		String sSql = "select count(*) from pos_member where name=? and mobile=?";
		PreparedStatement ps = cn.prepareStatement(sSql);
		ps.setString(1, sName);
		ps.setString(2, sMobile);
		ResultSet rs = ps.executeQuery();
		rs.next();
		boolean exists = (rs.getInt(1) == 1);
		ps.close();
		return exists;
	}

	//判断会员等级是否存在，存在时返回等级编号
	private String existMemberLevel(String sMemberLevelName) throws JException, SQLException {
		
		String sMemberLevelId = null;
		// Looks up the id by level name; when no row matches, the result stays null, and
		// checkMember turns that into an error.
		String sSql = "select level_id from pos_member_level where level_name=?";
		PreparedStatement ps = cn.prepareStatement(sSql);
		ps.setString(1, this.sMemberLevel);
		ResultSet rs = ps.executeQuery();
		if(rs.next()){
			sMemberLevelId = rs.getString(1) ;
		}
		rs.close();
		ps.close();
		return sMemberLevelId;
	}
	
	//检查会员信息
	public String checkMember() throws JException, SQLException{
		
		String sErrorDesc = null;
		StringBuffer sbErrorDesc = new StringBuffer();
		//不能为空的字段
		String sCanNotBeNullFields = "";								
		if (this.sName == null 		  ) {
			sCanNotBeNullFields += "_会员姓名";
		}
		if (this.sMemberLevel== null  ) {
			sCanNotBeNullFields += "_会员等级";
		}
		// The fragment is added when either the card number or the mobile is null.
		if (this.sCardNo== null || this.sMobile ==null ) {
			sCanNotBeNullFields += "_卡号或手机号";
		};
		if (sCanNotBeNullFields.trim().length() > 0) {
			sbErrorDesc.append(sCanNotBeNullFields + " 数据不能为空");
		}
		
		String sBeNumberFields = "";	
		//必须为数字
		if (!isNumber(this.sMobile)   ) {  //手机号必须是数字类型
			sBeNumberFields += "_手机";
		}
		if (!isNumber(this.sMoneyAccount) ) {
			sBeNumberFields += "_资金账户";
		}
		if (!isNumber(this.sBirthday) ) {
			sBeNumberFields += "_生日";
		}

		if (sBeNumberFields.trim().length() > 0) {
			sbErrorDesc.append(sBeNumberFields + "_必须为数字。");
		}
	
		//数据库中重复
		if ( this.sMobile != null && this.sMobile.trim().length() > 0 ) {
			if(existMember(this.sName, this.sMobile)) {//根据姓名和手机号判断是否已经存在，若已存在，则报错
				sbErrorDesc.append("_已经存在相同的会员："+ this.sName +"(mobile:"+ this.sMobile +")");
			}
		}
		
		//检查并设置会员等级		
		String sMemberLevelId = existMemberLevel(this.sMemberLevel);
		if (sMemberLevelId == null) {
			sbErrorDesc.append("_不存在会员等级："+this.sMemberLevel+"，请在会员等级处进行维护！");
		}else {
			this.sMemberLevelId = sMemberLevelId;
		}
		
		//设置错误提示	
		if (sbErrorDesc.toString().length() > 0) {
			sErrorDesc = sbErrorDesc.toString();
		}
		return sErrorDesc;
	}

	//添加会员
	public void addMember() throws JException, SQLException{
		
		//判断会员信息是否存在
		if ( sMobile != null && sMobile.trim().length() > 0 ) {
			if(existMember(this.sName, this.sMobile)) {
			    throw new JException(-312321, "_已经存在相同的会员："+ this.sName +"(mobile:"+ this.sMobile +")");
			}
		}
		
		Row member = new Row();
		member.put("mem_no", 	  iMemberNo);
		member.put("level_id",    sMemberLevelId);
		member.put("name", 	      sName);
		member.put("sex", 	      sSex);
		member.put("birthday", 	  sBirthday);
		member.put("money_account",	sMoneyAccount);
		member.put("card_no",     sCardNo);
		member.put("mobile", 	  sMobile);
		member.put("email", 	  sEmail);
		member.put("address", 	  sAddress);
		member.put("remark", 	  sRemark);
		
		// New members start with all counters at zero, and both timestamps take the current time.
		member.put("status", 	  1);
		member.put("regist_time", DateUtil.getCurrentDateTime());
		member.put("open_time",   DateUtil.getCurrentDateTime());
		member.put("sum_consume", 0);
		member.put("notexchange_score", 	  0);
		member.put("consume_account",0);
		member.put("score_account",0);
		member.put("promotion_account",0);
		// When the control status read through cn is 1, SAAS data control is switched on for
		// pos_member before the insert.
		if(ManagerDataControl.getIS_CtrolSaasDataStatus(cn)==1) {
			//设置SAAS数据控制
			 ManagerDataControl.SetCtrolSaasDataStatus(true);
			 ManagerDataControl.controlSaasData("pos_member",cn);
		}
		//添加会员信息
		DataAccess.add("pos_member", member, this.cn);
		/*****************增加会员 开始***********************************/
		HashMap mapThree = new HashMap();
		// Names the same 19 columns put in the row above, and the where clause picks out the new
		// row by mem_no.
		mapThree.put("TableCloumns", "promotion_account,score_account,consume_account,notexchange_score,sum_consume,open_time,regist_time,status,remark,address,email,mobile,card_no,mem_no,level_id,name,sex,birthday,money_account");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName", "pos_member");
		mapThree.put("WHERECONDITION", " WHERE mem_no='"+this.iMemberNo+"'");
		//保存等待同步
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_member", "增加会员", mapThree, this.cn);
		/*****************增加会员 结束***********************************/
	}
	
	//判断数据是不是数字
	private boolean isNumber(String s){
		
		boolean is = true;
		// Null or blank returns true, which leaves empty values to the separate null checks; any
		// other text that Double.parseDouble accepts, such as -3.5 or 1e3, counts as a number.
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
