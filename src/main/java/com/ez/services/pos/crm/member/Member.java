/*
 * Handles POS member records: each public method reads request values from ivo, runs SQL over
 * oConn against pos_member and its level, consume and staff tables, and writes the answer into
 * ovo. The insert, edit, delete, status and recharge paths queue a record through
 * DataSynchronous.saveWaitingSynchronoursData once their database change succeeds. That record
 * carries the table name, the operation type, a column list and a WHERE clause that picks out the
 * changed row. The methods reuse the inherited sSql, oResultSet and oStatement fields, reassigning
 * them step by step. escapeSql doubles single quotes before text is placed in SQL, and
 * dealNullData replaces null or blank values with defaults.
 */
package com.ez.services.pos.crm.member;

import com.ez.services.pos.DataControl.ManagerDataControl;
import com.ez.services.pos.datasync.DataSynchronous;
import com.ez.services.pos.util.Tools;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NumberUtil;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * POS会员服务
 *
 */
public class Member extends Service
{
	/***
	 * 增加、修改、删除会员
	 */
	@SuppressWarnings("unchecked")
	public void editMember(String sMethod) throws JException, SQLException{
		
		// The action is required and picks insert, update or delete. Any other value runs no
		// branch, so iFlag stays 0 and the flag returned is "0".
		String sAction = ivo.getString("action",true,"动作参数");
		int iFlag = 0;
		if(sAction.equals("insert")){//执行添加操作
			// When the data-control status check returns 1, the status is switched on and
			// controlSaasData runs for POS_MEMBER before the new row is added.
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1){			
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("POS_MEMBER", oConn);	
			}
			// Request keys are mapped to table columns: MEM_TYPE goes to level_id and MEM_CUMTRAPZ
			// to SCORE_ACCOUNT. A new member starts with zero consumption, unredeemed score,
			// consume and money balances.
			Row row = (Row)ivo.get("member",false,false);
            Row temp = new Row();
            temp.put("card_no",row.getString("CARD_NO"));
            temp.put("level_id",row.getString("MEM_TYPE"));
            temp.put("name",row.getString("NAME"));
            temp.put("sum_consume","0");
            // A missing MEM_CUMTRAPZ gives a starting score of "0" instead of null.
            temp.put("SCORE_ACCOUNT",row.getString("MEM_CUMTRAPZ")==null?"0":row.getString("MEM_CUMTRAPZ"));
            temp.put("notexchange_score","0");
            temp.put("consume_account","0");
            temp.put("money_account","0");
            temp.put("mobile",row.getString("mobile"));
            temp.put("PROMOTION_ACCOUNT",row.getString("PROMOTION_ACCOUNT"));
            temp.put("status","1");//1表示有效
            //为该会员生成mem_no(生成规则:取表中mem_no的最大值+1 若为空,赋初始值:1001)
            String MEM_NO;
            // The next mem_no is the current maximum plus one, parsed as an int, so a maximum of
            // "1057" yields "1058". On an empty table the maximum is null and "1001" is used. A
            // maximum that is not integer text makes Integer.parseInt throw NumberFormatException.
            sSql = "select max(MEM_NO) as max_mem_no from pos_member";
            oResultSet = DataAccess.query(sSql,oConn);
            if(oResultSet.next() && oResultSet.getString(1)!=null){
            	MEM_NO = String.valueOf(Integer.parseInt(oResultSet.getString(1))+1);
            }else{
            	MEM_NO = "1001";
            }
            temp.put("mem_no",MEM_NO);
            //判断会员卡号是否存在
            sSql = "select count(*) as NUM from pos_member where card_no='"+escapeSql(row.getString("CARD_NO"))+"'";
            oResultSet = DataAccess.query(sSql,oConn);
            if(oResultSet.next() && oResultSet.getString("NUM").equals("1"))
            {
            	throw new JException(-600011,"会员卡号:"+row.getString("CARD_NO")+"已经存在");
            }
            // The count result set is closed before the insert, because oResultSet is reassigned
            // by later steps.
            oResultSet.close();
            // DataAccess.add returns the number of rows written. Anything other than 1 throws, so
            // no sync record is queued for a failed insert.
            iFlag = DataAccess.add("POS_MEMBER", temp, oConn);
            if(iFlag != 1)
            {
            	throw new JException(-600012,"添加会员失败");
            }
            //同步===begin
			HashMap mapThree =new HashMap();
			// The sync record lists the columns written above, uses operation ADD and selects the
			// new row by the generated mem_no.
			mapThree.put("TableCloumns", "mem_no,card_no,level_id,name,SCORE_ACCOUNT,mobile,status,PROMOTION_ACCOUNT");
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "POS_MEMBER");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+MEM_NO+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_MEMBER", "增加会员", mapThree, oConn);
			//同步===end
		}else if(sAction.equals("update")){//修改信息操作
			// The update rebuilds the row from the same request keys plus MEM_NO. Unlike insert,
			// SCORE_ACCOUNT gets no "0" default, and the balance columns are left untouched.
			Row row = (Row)ivo.get("member",false,false);
            Row temp = new Row();
            temp.put("mem_no",row.getString("MEM_NO"));
            temp.put("card_no",row.getString("CARD_NO"));
            temp.put("level_id",row.getString("MEM_TYPE"));
            temp.put("name",row.getString("NAME"));
            temp.put("SCORE_ACCOUNT",row.getString("MEM_CUMTRAPZ"));
            temp.put("mobile",row.getString("mobile"));
            temp.put("PROMOTION_ACCOUNT",row.getString("PROMOTION_ACCOUNT"));
            temp.put("status","1");//1表示有效
            // A null MEM_NO only prints a message. The edit still runs with the condition
            // mem_no='null'.
            if(row.getString("MEM_NO") == null)
            {
            	System.out.println("mem_no========>null");
            }
			// Exactly one row must change; any other count throws before a sync record is queued.
			iFlag = DataAccess.edit("POS_MEMBER", "mem_no='"+row.getString("MEM_NO")+"'", temp, oConn);
			if(iFlag != 1)
            {
            	throw new JException(-600013,"修改会员信息失败");
            }
			//同步===begin
			HashMap mapThree =new HashMap();
			mapThree.put("TableCloumns", "mem_no,card_no,level_id,name,SCORE_ACCOUNT,mobile,status,PROMOTION_ACCOUNT");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "POS_MEMBER");
			// trim() on MEM_NO keeps surrounding blanks out of the sync WHERE clause.
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+row.getString("MEM_NO").trim()+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITPOS_MEMBER", "修改会员", mapThree, oConn);
			//同步===end
		}else if(sAction.equals("delete")){//删除会员信息操作
			// The delete requires MEM_NO. When no row is removed it throws, so iFlag is set to 1
			// only after at least one row is gone.
			String sMemNo = ivo.getString("MEM_NO",true,"会员编号不能为空!");
            sSql = "delete from pos_member where mem_no='"+escapeSql(sMemNo)+"'";
            if(DataAccess.modify(sSql,oConn) <1)
            {
            	throw new JException(-600142,"删除会员失败!");
            }
            iFlag = 1;
			//同步===begin
			HashMap mapThree =new HashMap();
			mapThree.put("OPTYPE_NAME", "DELETE");
			mapThree.put("TableName", "pos_member");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+sMemNo.trim()+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_member", "删除会员", mapThree, oConn);
			//同步===end
		}
		// iFlag is 1 only when a branch finished without throwing, so "1" reports success and "0"
		// an unknown action.
		ovo.set("flag",iFlag==1?"1":"0");
	}
	
	
	//维护会员积分
	public void maintainMemberPoint(String sMethod) throws JException, SQLException{
	
	}
	
	/**
	 * 查询会员姓名电话等信息
	 * 
	 */
	public void queryMember(String sMethod) throws JException,SQLException
	{
		// MEM_ID is optional. Null or empty selects every member; any other value selects the
		// member whose mem_no equals it.
		String sMemId = ivo.getString("MEM_ID",false,"会员id");
		int iFlag;
		if(sMemId == null || sMemId.equals("")){//查询全部
			sSql = "select * from pos_member";
			iFlag = 1;
		}else{//按会员id查询
			sSql = "select * from pos_member where mem_no='"+escapeSql(sMemId)+"'";
			iFlag = 2;//按sMemeId查询
		}
		DataSet ds = new DataSet();
		oResultSet = DataAccess.query(sSql,oConn);
		// Both branches build the same row shape, and MEM_ID and MEM_NO both carry mem_no. List
		// mode copies every row, while single mode copies only the first.
		if(iFlag==1){//查询全部(获取结果集中的集合 )
			while(oResultSet.next()){
				Row row = new Row();
				row.put("MEM_ID",oResultSet.getString("mem_no"));
				row.put("MEM_TYPE",oResultSet.getString("level_id"));
				row.put("MEM_NO",oResultSet.getString("mem_no"));
				row.put("NAME",oResultSet.getString("name"));
				row.put("SEX",oResultSet.getString("sex"));
				row.put("PHONE",oResultSet.getString("phone"));
				row.put("mobile",oResultSet.getString("mobile"));
				row.put("STATUS",oResultSet.getString("status"));
				row.put("score_account",oResultSet.getString("score_account"));
				row.put("email",oResultSet.getString("email"));
				row.put("remark",oResultSet.getString("remark"));
				row.put("address",oResultSet.getString("address"));
				row.put("money_account",oResultSet.getString("money_account"));
				ds.add(row);
			}
		}else{//查询单个
			if(oResultSet.next()){
				Row row = new Row();
				row.put("MEM_ID",oResultSet.getString("mem_no"));
				row.put("MEM_TYPE",oResultSet.getString("level_id"));
				row.put("MEM_NO",oResultSet.getString("mem_no"));
				row.put("NAME",oResultSet.getString("name"));
				row.put("SEX",oResultSet.getString("sex"));
				row.put("PHONE",oResultSet.getString("phone"));
				row.put("mobile",oResultSet.getString("mobile"));
				row.put("STATUS",oResultSet.getString("status"));
				row.put("score_account",oResultSet.getString("score_account"));
				row.put("email",oResultSet.getString("email"));
				row.put("remark",oResultSet.getString("remark"));
				row.put("address",oResultSet.getString("address"));
				row.put("money_account",oResultSet.getString("money_account"));
				ds.add(row);
			}
		}
		// member is set only when at least one row was found. flag is the number 1 on success but
		// the string "0" otherwise.
		if(ds.size()>0){
			ovo.set("flag",1);
			ovo.set("member",ds);
		}else{
			ovo.set("flag","0");
		}
		oResultSet.close();
		//查询会员类型
		DataSet dsLevel = new DataSet();
		sSql = "select * from pos_member_level";
		oResultSet = DataAccess.query(sSql,oConn);
		while(oResultSet.next()){
			Row rowLevel = new Row();
			rowLevel.put("LEVEL_ID",oResultSet.getString("level_id"));
			rowLevel.put("LEVEL_NAME",oResultSet.getString("level_name"));
			dsLevel.add(rowLevel);
		}
		ovo.set("level",dsLevel);
		oResultSet.close();
	}

	/**
	 * 获得会员详细信息
	 * 	当key为会员id、电话、手机号或者会员卡号
	 */
	public void queryMemberInfo(String sMethod) throws JException,SQLException{
		// The optional key has its quotes doubled and is compared with mem_no, phone, mobile and
		// card_no at once. The inner join with pos_member_level hides members whose level_id has
		// no level row, and only the first match is read.
		String sKey = ivo.getString("key",false,"会员id或者会员手机号");
		sKey = escapeSql(sKey);
		sSql = "select a.mem_no, a.level_id, a.name, a.sex, a.phone, a.status,"+
        		"a.mobile, b.level_name, b.discount_rate,a.valid_end_date "+
        		"from pos_member a, pos_member_level b "+
        		" where a.level_id=b.level_id and "+
        		"(a.mem_no='"+sKey+"' or a.phone='"+sKey+"' or a.mobile='"+sKey+"' or a.card_no='"+sKey+"')";
		LogUtil.println(sSql);
		oResultSet = DataAccess.query(sSql,oConn);
		Row row = new Row();
		if(oResultSet.next()){
			// MEM_ID falls back to an empty string on null, while the other text fields fall back
			// to a single space.
			row.put("MEM_ID",oResultSet.getString("mem_no")==null?"":oResultSet.getString("mem_no"));
			row.put("MEM_TYPE",oResultSet.getString("level_id")==null?" ":oResultSet.getString("level_id"));
			row.put("MEM_NO",oResultSet.getString("mem_no")==null?" ":oResultSet.getString("mem_no"));
			row.put("NAME",oResultSet.getString("name")==null?" ":oResultSet.getString("name"));
			row.put("SEX",oResultSet.getString("sex")==null?" ":oResultSet.getString("sex"));
			// PHONE joins phone and mobile with "/". A null phone with mobile "M" gives " /M".
			String sPhone = (oResultSet.getString("phone")==null?" ":oResultSet.getString("phone"))+"/"+(oResultSet.getString("mobile")==null?" ":oResultSet.getString("mobile"));
			LogUtil.println(sPhone);
			row.put("PHONE",sPhone);
			
			String s = oResultSet.getString("status")==null?" ":oResultSet.getString("status");
			// A status of "1" is reported as "-1" when valid_end_date is set and the current date
			// string sorts after it. The check is plain String.compareTo, so it follows date order
			// only when both values share one fixed-width layout.
			if(s.equals("1")){//判断有效期
				String sValidEndTime = oResultSet.getString("valid_end_date");
				System.out.println("有效期:"+sValidEndTime);
				//按字符串直接与当前日期比较
				if(sValidEndTime!=null && !sValidEndTime.equals("") && DateUtil.getCurrentDate().compareTo(sValidEndTime)>0){
					s = "-1";//将会员状态置成过期
				}
			}
			row.put("STATUS" ,s);
			// LEVEL_NAME appends the discount rate in brackets, formatted by NumberUtil.
			// DISCOUNT_RATE is the stored rate divided by 100, so "95" becomes "0.95". A null
			// discount_rate makes Double.parseDouble throw NullPointerException.
			row.put("LEVEL_NAME",oResultSet.getString("level_name")+"["+NumberUtil.getNumWithoutEndZero(Double.parseDouble(oResultSet.getString("discount_rate")))+"折]");
			row.put("DISCOUNT_RATE" , Double.toString(Double.parseDouble(oResultSet.getString("discount_rate"))/100));//折扣率
			// REGIST_TIME, MEM_CUMTRAPZ and VALIDITY are always a single space here; nothing from
			// the database fills them.
			row.put("REGIST_TIME",  " ");//注册时间
			row.put("MEM_CUMTRAPZ"," "); //积分
			row.put("VALIDITY"," "); //有效期
		}
		LogUtil.println("++++++++++++++++"+row);
		// When no member matches, an empty Row is returned under member.
		ovo.set("member",row);
		oResultSet.close();
	}

	/**
	 * 设置会员状态
	 */
	@SuppressWarnings("unchecked")
	public void setMemberStatus(String sMethod) throws JException,SQLException{
		// Both MEM_ID and STATUS are required, and STATUS is written as given. The sync record and
		// flag "1" follow only when exactly one row was updated; otherwise the flag is "0".
		String sMemID = ivo.getString("MEM_ID",true,"会员编号");
		String sStatus = ivo.getString("STATUS",true,"会员状态");
		Row row = new Row();
		row.put("status",sStatus);
		if(DataAccess.edit("pos_member", "mem_no='"+sMemID+"'", row, oConn) == 1){
			//同步===begin
			HashMap mapThree =new HashMap();
			mapThree.put("TableCloumns", "status");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "pos_member");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+sMemID.trim()+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_members", "设置会员状态（会员有效/失效）", mapThree, oConn);
			//同步===end
			ovo.set("flag", "1");
		}else{
			ovo.set("flag", "0");
		}
	}

	/**
	 * 获取会员信息
	 * @throws SQLException 
	 * @throws JException 
	 */
	public void getMembers(String sMethod) throws JException, SQLException
	{		
		
	    // All filters are optional. action "1", the default, returns a paged list; "2" returns one
	    // member by mem_no; any other value returns an empty members set.
	    String sCand_NO = ivo.getString("CARD_NO",null);
		String sMobile = ivo.getString("Mobile",null);
		String key_word = ivo.getString("KEYWORD",null);
		String sAction= ivo.getString("action","1");
		System.out.println("key_word===>"+key_word+"===action===>"+sAction);
		DataSet ds = new DataSet();
		if(sAction.equals("1")){//查询
			this.sSql="select a.mem_no,a.card_no,a.card_type,a.level_id,a.name,a.sex,a.mobile,a.email,a.qq,a.weixin,a.birthday,a.phone,a.address,a.status,a.regist_time,a.remark,a.open_time,b.level_name,a.sum_consume,IFNULL(a.notexchange_score,0) AS notexchange_score,a.score_account,a.money_account,b.discount_rate from pos_member as a inner join pos_member_level as b on a.level_id = b.level_id  where 1=1";
			//用于分页获取总记录数
			String countSql = "select count(1) as RecordCount from ("+this.sSql+")";
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(countSql, oStatement);
			String sRecordTotal="0";
			while (oResultSet.next()) {
				sRecordTotal=oResultSet.getString("RecordCount");
			}
			// times is the page size and defaults to the total count, so an unpaged call returns
			// everything on one page. pager defaults to "1".
			String sTimes=ivo.getString("times", sRecordTotal);
			String sPager=ivo.getString("pager", "1");
			//分页处理时,取得某页的第一条记录开始
			String sPagerRecordTotal=String.valueOf((Integer.parseInt(sTimes)*Math.abs(Integer.parseInt(sPager)-1)));
			
			if(sCand_NO!=null){
				//处理单引号的情况,sql注入
				sCand_NO = sCand_NO.replace("'", "''");
				this.sSql +="  and  A.CARD_NO ='"+sCand_NO+"'";
			}
			if(sMobile!=null){
				sMobile = sMobile.replace("'", "''");
				this.sSql +="  and  A.mobile ='"+sMobile+"'";
			}
			if(key_word!=null){
				key_word = key_word.replace("'", "''");
				// The keyword is matched as a substring of the name, card number or mobile,
				// combined by OR inside one parenthesised condition.
				this.sSql +=" and ( A.name LIKE '%"+key_word+"%'  or A.CARD_NO like '%"+key_word+"%'"
						+ "or A.mobile like '%"+key_word+"%')";
			}
			this.sSql +=" order by A.CARD_NO";//按会员卡号升序排列
			//分页处理，利用limit控制每页能展示的数据个数，用OFFSET设置偏移量
			this.sSql+=" Limit '"+sTimes+"' offset '"+sPagerRecordTotal+"'";
			System.out.println("222222222222222sSql===>"+this.sSql);
			// The same Statement runs the page query. Under JDBC, executing a new query closes the
			// Statement's previous ResultSet, the count result.
			oResultSet = DataAccess.query(this.sSql, oStatement);
				while(oResultSet.next()){
					Row row = new Row();
					// Null or blank text columns become "". SUM_CONSUME defaults to "0.00", and
					// the score, balance and discount columns default to "0".
					row.put("MEM_NO", dealNullData(oResultSet.getString("MEM_NO"),""));//会员编号
					row.put("CARD_NO", dealNullData(oResultSet.getString("CARD_NO"),""));//会员卡号
					row.put("CARD_TYPE", dealNullData(oResultSet.getString("CARD_TYPE"),""));//会员卡类型名称
					row.put("LEVEL_ID", dealNullData(oResultSet.getString("LEVEL_ID"),""));//会员级别
					row.put("LEVEL_NAME", dealNullData(oResultSet.getString("LEVEL_NAME"),""));//会员级别
					row.put("NAME",  dealNullData(oResultSet.getString("NAME"),""));//会员姓名
					row.put("SEX",  dealNullData(oResultSet.getString("SEX"),""));//性别
					row.put("MOBILE", dealNullData(oResultSet.getString("MOBILE"),""));//会员手机
					row.put("PHONE", dealNullData(oResultSet.getString("PHONE"),""));//联系电话
					row.put("EMAIL", dealNullData(oResultSet.getString("EMAIL"),""));//会员电子邮箱 
					row.put("QQ", dealNullData(oResultSet.getString("QQ"),""));//qq号
					row.put("WEIXIN",dealNullData(oResultSet.getString("WEIXIN"),"")); //微信号
					row.put("ADDRESS",  dealNullData(oResultSet.getString("ADDRESS"),""));//地址
					row.put("REGIST_TIME", dealNullData(oResultSet.getString("REGIST_TIME"),""));//注册时间 
					row.put("SUM_CONSUME",dealNullData(oResultSet.getString("SUM_CONSUME"),"0.00")); //累计消费金额
					row.put("SCORE_ACCOUNT", dealNullData(oResultSet.getString("SCORE_ACCOUNT"),"0")); //现有积分 
					row.put("NOTEXCHANGE_SCORE",dealNullData(oResultSet.getString("NOTEXCHANGE_SCORE"),"0")); //该卡累计未兑换积分 
					row.put("MONEY_ACCOUNT", dealNullData(oResultSet.getString("MONEY_ACCOUNT"),"0")); //会员余额
					row.put("DISCOUNT_RATE", dealNullData(oResultSet.getString("DISCOUNT_RATE"),"0")); //会员折扣率
					ds.add(row);
				}
				// The result set and statement are closed here, only in the list branch.
				DBConn.close(oResultSet);
				DBConn.close(oStatement);
		}else if(sAction.equals("2")){//获取单条信息
			// The single-member query requires mem_no and joins the level table, so a member with
			// no matching level row returns an empty set.
			String sMemNo = ivo.getString("mem_no",true,"会员编号不能为空!");
			this.sSql="SELECT MEM_NO,CARD_NO,CARD_TYPE,POS_MEMBER_LEVEL.LEVEL_ID,LEVEL_NAME,NAME,SEX,\n" +
						"MOBILE,EMAIL,QQ,WEIXIN,BIRTHDAY,PHONE,ADDRESS,STATUS,\n" +
						"REGIST_TIME,REMARK,OPEN_TIME,PASSWORD,SUM_CONSUME,\n" +
						"LAST_CONSUME_TIME,IFNULL(NOTEXCHANGE_SCORE,0) AS NOTEXCHANGE_SCORE,CONSUME_ACCOUNT,\n" +
						"SCORE_ACCOUNT,PROMOTION_ACCOUNT,MONEY_ACCOUNT,AUTO_UP_LEVEL,\n" +
						"VALID_END_DATE,DISCOUNT_RATE FROM POS_MEMBER JOIN POS_MEMBER_LEVEL \n" +
						"on POS_MEMBER.LEVEL_ID=POS_MEMBER_LEVEL.LEVEL_ID \n"+
						"WHERE MEM_NO ='"+escapeSql(sMemNo)+"'";
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query(this.sSql,oStatement);
			// Only the first row is read. Numeric balances default to "0", and text fields default
			// to "", NOTEXCHANGE_SCORE included.
			if(oResultSet.next()){
				Row row = new Row();
				row.put("MEM_NO", dealNullData(oResultSet.getString("MEM_NO"),""));
				row.put("CARD_NO", dealNullData(oResultSet.getString("CARD_NO"),""));
				row.put("CARD_TYPE", dealNullData(oResultSet.getString("CARD_TYPE"),""));
				row.put("LEVEL_ID", dealNullData(oResultSet.getString("LEVEL_ID"),""));
				row.put("LEVEL_NAME", dealNullData(oResultSet.getString("LEVEL_NAME"),""));
				row.put("NAME",  dealNullData(oResultSet.getString("NAME"),""));
				row.put("SEX",  dealNullData(oResultSet.getString("SEX"),""));
				row.put("MOBILE", dealNullData(oResultSet.getString("MOBILE"),""));
				row.put("EMAIL", dealNullData(oResultSet.getString("EMAIL"),""));
				row.put("QQ", dealNullData(oResultSet.getString("QQ"),""));
				row.put("WEIXIN", dealNullData(oResultSet.getString("WEIXIN"),""));
				row.put("BIRTHDAY", dealNullData(oResultSet.getString("BIRTHDAY"),""));
				row.put("PHONE", dealNullData(oResultSet.getString("PHONE"),""));
				row.put("ADDRESS", dealNullData(oResultSet.getString("ADDRESS"),""));
				row.put("STATUS", dealNullData(oResultSet.getString("STATUS"),""));
				row.put("REGIST_TIME", dealNullData(oResultSet.getString("REGIST_TIME"),""));
				row.put("REMARK", dealNullData(oResultSet.getString("REMARK"),""));
				row.put("OPEN_TIME", dealNullData(oResultSet.getString("OPEN_TIME"),""));
				row.put("PASSWORD", dealNullData(oResultSet.getString("PASSWORD"),""));
				row.put("SUM_CONSUME",dealNullData(oResultSet.getString("SUM_CONSUME"),"0"));
				row.put("LAST_CONSUME_TIME", dealNullData(oResultSet.getString("LAST_CONSUME_TIME"),""));
				row.put("NOTEXCHANGE_SCORE", dealNullData(oResultSet.getString("NOTEXCHANGE_SCORE"),""));
				row.put("CONSUME_ACCOUNT", dealNullData(oResultSet.getString("CONSUME_ACCOUNT"),"0"));
				row.put("SCORE_ACCOUNT", dealNullData(oResultSet.getString("SCORE_ACCOUNT"),"0"));
				row.put("PROMOTION_ACCOUNT", dealNullData(oResultSet.getString("PROMOTION_ACCOUNT"),"0"));
				row.put("MONEY_ACCOUNT", dealNullData(oResultSet.getString("MONEY_ACCOUNT"),"0"));
				row.put("AUTO_UP_LEVEL", dealNullData(oResultSet.getString("AUTO_UP_LEVEL"),""));
				row.put("VALID_END_DATE", dealNullData(oResultSet.getString("VALID_END_DATE"),""));
				row.put("DISCOUNT_RATE", dealNullData(oResultSet.getString("DISCOUNT_RATE"),"0"));
				row.put("MONEY_ACCOUNT", dealNullData(oResultSet.getString("MONEY_ACCOUNT"),"0"));
				ds.add(row);
			}
		}
		// members is always set, holding zero, one or many rows depending on the branch taken.
		ovo.set("members", ds);
	}
	 /**
     * 处理数据库中的NULL值和空字符串
     * @param sStr 源字符串
     * @param sDefaultValue 默认值
     * @return
     */
    public String dealNullData(String sStr,String sDefaultValue)
    {
    	// Whitespace-only input counts as blank and returns the default. Other input is returned
    	// untrimmed, so " a " stays " a ".
    	if(sStr==null||sStr.trim().equals(""))
    	{
    		sStr = sDefaultValue;
    	}
    	return sStr;
    }
    /**
     * 处理字符串中的单引号
     */
    private String escapeSql(String sStr)
    {
    	// Null passes through unchanged. "O'Neil" becomes "O''Neil", the SQL form of a literal
    	// quote.
    	return sStr==null?null:sStr.replace("'", "''");
    }
    /// <summary>
    /// 增加、修改和删除用户信息
    /// </summary>
	@SuppressWarnings("unchecked")
	public void editMembers(String sMethod) throws JException, SQLException
    {
		// action defaults to "insert". "edit" and "delete" are the other branches; any other value
		// changes nothing and sets nothing in ovo.
		String sAction = ivo.getString("action", "insert");
		System.out.println(sAction);
		if (sAction.equals("insert"))
        {
			// As in editMember, the data-control step runs before insert when its status check
			// returns 1.
			if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1){			
				ManagerDataControl.SetCtrolSaasDataStatus(true);
				ManagerDataControl.controlSaasData("pos_member", oConn);	
			}
			Row row = (Row)ivo.get("member",false,false);
			String CARD_NO = row.getString("CARD_NO");
			System.out.print("CARD_NO----->"+CARD_NO);
			String CARD_TYPE = row.getString("CARD_TYPE");
			String LEVEL_ID = row.getString("LEVEL_ID");
			String NAME = row.getString("NAME");
			// Optional text fields pass through dealNullData, so null becomes "" and STATUS
			// defaults to "0". Registration and open times come from DateUtil, and counters start
			// at "0". MONEY_ACCOUNT, AUTO_UP_LEVEL and VALID_END_DATE are taken as given.
			String SEX = dealNullData(row.getString("SEX"), "");
			String MOBILE = dealNullData(row.getString("MOBILE"), "");
			String EMAIL = dealNullData(row.getString("EMAIL"), "");
			String QQ = dealNullData(row.getString("QQ"), "");
			String WEIXIN = dealNullData(row.getString("WEIXIN"), "");
			String BIRTHDAY = dealNullData(row.getString("BIRTHDAY"), "");
			String PHONE = dealNullData(row.getString("PHONE"), "");
			String ADDRESS = dealNullData(row.getString("ADDRESS"), "");
			String STATUS = dealNullData(row.getString("STATUS"), "0");
			String REGIST_TIME = DateUtil.getCurrentDateTime();
			String REMARK = dealNullData(row.getString("REMARK"), "");
			String OPEN_TIME = DateUtil.getCurrentDate();
			String PASSWORD = dealNullData(row.getString("PASSWORD"), "");
			String SUM_CONSUME = "0";
			String LAST_CONSUME_TIME = "";
			String NOTEXCHANGE_SCORE = "0";
			String CONSUME_ACCOUNT = "0";
			String SCORE_ACCOUNT = "0";
			String PROMOTION_ACCOUNT = dealNullData(row.getString("PROMOTION_ACCOUNT"), "0");
			String MONEY_ACCOUNT=row.getString("MONEY_ACCOUNT");
			String AUTO_UP_LEVEL=row.getString("AUTO_UP_LEVEL");
			String VALID_END_DATE=row.getString("VALID_END_DATE");
			if (CARD_NO == null || CARD_NO.trim().equals(""))
            {
                throw new JException(-600201, "会员卡号不能为空!");
            }
	        // SEX is never null after dealNullData. An omitted sex becomes "" and fails this 男/女
	        // check, so insert requires it.
	        if (SEX != null && (!SEX.equals("男") && !SEX.equals("女")))
	        {
	            throw new JException(-600202, "会员性别应该为：男/女!");
	        }
	        if(MOBILE == null || MOBILE.trim().length() == 0)
	        {
	        	throw new JException(-600203, "手机不能为空！");
	        }
	        // The mobile must be non-blank and pass Tools.isAllNumber.
	        if (!Tools.isAllNumber(MOBILE))
	         {
		            throw new JException(-600204, "手机号码应该是数字!");
		     }
	        // A non-empty email must pass Tools.isEmail. A blank one is rejected by the else
	        // branch, so email is required on insert.
	        if (EMAIL != null && EMAIL.trim().length() >0)
	        {
	            if(!Tools.isEmail(EMAIL))
	            throw new JException(-600205, "邮箱地址不合法!");
	        }
	        else if(EMAIL == null || EMAIL.trim().equals(""))
	        {
	            throw new JException(-600206, "邮箱地址不能为空!");
	        }
	        if (PASSWORD == null || PASSWORD.trim().equals(""))
	        {
	        	throw new JException(-600207, "密码不能为空!");
	        }
	        //为该会员生成mem_no(生成规则:取表中mem_no的最大值+1 若为空,赋初始值:1001)
            String MEM_NO;
            // mem_no is generated here as max + 1, or "1001" on an empty table, before the name
            // check. A name error therefore leaves no trace.
            sSql = "select max(MEM_NO) as max_mem_no from pos_member";
            oResultSet = DataAccess.query(sSql,oConn);
            if(oResultSet.next() && oResultSet.getString(1)!=null){
            	MEM_NO = String.valueOf(Integer.parseInt(oResultSet.getString(1))+1);
            }else{
            	MEM_NO = "1001";
            }
	        if (NAME == null || NAME.trim().equals(""))
            {
                throw new JException(-600209, "会员姓名不能为空!");
            }
	        //判断会员卡号是否存在    
            sSql = "select count(*) as NUM from pos_member where card_no='"+CARD_NO+"'";
            oResultSet = DataAccess.query(sSql,oConn);
            // Any count above zero rejects the card number, so duplicates already stored also
            // block the insert.
            if(oResultSet.next() && oResultSet.getInt("NUM") > 0)
            {
            	throw new JException(-600210,"该会员卡号已经存在!");
            }
            // row1 uses upper-case column keys. Every field validated or defaulted above is
            // written in one add.
            Row row1 = new Row();
            row1.put( "MEM_NO",MEM_NO);
            row1.put( "CARD_NO",CARD_NO);
            row1.put( "CARD_TYPE",CARD_TYPE);
            row1.put( "LEVEL_ID",LEVEL_ID);
            row1.put( "NAME",NAME);
            row1.put( "SEX",SEX);
            row1.put( "MOBILE",MOBILE);
            row1.put( "EMAIL",EMAIL);
            row1.put( "QQ",QQ);
            row1.put( "WEIXIN",WEIXIN);
            row1.put( "BIRTHDAY",BIRTHDAY);
            row1.put( "PHONE",PHONE);
            row1.put( "ADDRESS",ADDRESS);
            row1.put( "STATUS",STATUS);
            row1.put( "REGIST_TIME",REGIST_TIME);
            row1.put( "REMARK",REMARK);
            row1.put( "OPEN_TIME",OPEN_TIME);
            row1.put( "PASSWORD",PASSWORD);
            row1.put( "SUM_CONSUME",SUM_CONSUME);
            row1.put( "LAST_CONSUME_TIME",LAST_CONSUME_TIME);
            row1.put( "NOTEXCHANGE_SCORE",NOTEXCHANGE_SCORE);
            row1.put( "CONSUME_ACCOUNT",CONSUME_ACCOUNT);
            row1.put( "SCORE_ACCOUNT",SCORE_ACCOUNT);
            row1.put( "PROMOTION_ACCOUNT",PROMOTION_ACCOUNT);
            row1.put( "MONEY_ACCOUNT",MONEY_ACCOUNT);
            row1.put("AUTO_UP_LEVEL", AUTO_UP_LEVEL);
            row1.put( "PROMOTION_ACCOUNT",PROMOTION_ACCOUNT);
            row1.put("VALID_END_DATE", VALID_END_DATE);
            // The insert must write exactly one row before the sync record is queued.
            if(DataAccess.add("pos_member", row1, oConn) != 1)
            {
            	throw new JException(-600211,"添加会员失败");
            }
            //同步===begin
			HashMap mapThree =new HashMap();
			// The sync column list names every column written in row1, and the row is selected by
			// the generated mem_no.
			mapThree.put("TableCloumns", "VALID_END_DATE,PROMOTION_ACCOUNT,AUTO_UP_LEVEL,MONEY_ACCOUNT,PROMOTION_ACCOUNT,SCORE_ACCOUNT,CONSUME_ACCOUNT,NOTEXCHANGE_SCORE,LAST_CONSUME_TIME,SUM_CONSUME,PASSWORD,OPEN_TIME,REMARK,REGIST_TIME,STATUS,ADDRESS,PHONE,BIRTHDAY,WEIXIN,QQ,EMAIL,MOBILE,SEX,NAME,LEVEL_ID,CARD_TYPE,CARD_NO,MEM_NO");
			mapThree.put("OPTYPE_NAME", "ADD");
			mapThree.put("TableName", "pos_member");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+MEM_NO.trim()+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDpos_member", "增加会员", mapThree, oConn);
			//同步===end
        }else if(sAction.equals("edit")){
        		
        	// The edit writes the request row itself through DataAccess.edit, so every key it
        	// carries becomes a column update. Only MEM_NO, SEX, MOBILE, EMAIL and PASSWORD are
        	// read into checks.
        	Row row = (Row)ivo.get("member",false,false);
        	new Row();
        	String MEM_NO = row.getString("MEM_NO");
        	row.getString("CARD_TYPE", null);
			row.getString("LEVEL_ID", null);
			row.getString("NAME", null);
			String SEX = row.getString("SEX", null);
			String MOBILE = row.getString("MOBILE", null);
			String EMAIL = row.getString("EMAIL", null);
			row.getString("QQ", null);
			row.getString("WEIXIN", null);
			row.getString("BIRTHDAY", null);
			row.getString("PHONE", null);
			row.getString("ADDRESS", null);
			row.getString("STATUS", null);
			row.getString("REMARK", null);
			String PASSWORD = row.getString("PASSWORD", null);
			DateUtil.getCurrentDateTime();
			row.getString("AUTO_UP_LEVEL", null);
			row.getString("VALID_END_DATE", null);
            
            // MEM_NO must be present, because it forms both the edit condition and the sync WHERE
            // clause.
            if (Tools.isNull(MEM_NO))
            {
            	throw new JException(-6001380, "会员编号不能为空!");
            }
           
            // SEX here is the raw value. An absent sex passes on edit, unlike on insert.
            if (SEX != null && (!SEX.equals("男") && !SEX.equals("女")))
            {
                throw new JException(-600137, "会员性别应该为：男/女!");
            }
            if(MOBILE == null || MOBILE.trim().length() == 0)
	        {
	        	throw new JException(-6001381, "手机不能为空！");
	        }
            // A blank mobile has already been rejected, so Tools.isAllNumber only sees non-blank
            // text.
            if (!Tools.isAllNumber(MOBILE))
            {
            throw new JException(-600138, "手机号码应该是数字!");
            }
            // On edit an empty email is allowed; only a non-empty one must be valid.
            if (EMAIL != null && EMAIL.trim().length() >0)
            {
                if(!Tools.isEmail(EMAIL))
                {
                    throw new JException(-600139, "邮箱地址不合法!");
                }
            }
            // PASSWORD must be present but may be blank, unlike the insert rule.
            if (PASSWORD == null)
            {
            	throw new JException(-600140, "密码不能为空!");
            }
          
            // Exactly one row must change, or the edit throws before any sync record is queued.
            if(DataAccess.edit("pos_member", "MEM_NO='"+MEM_NO+"'", row, oConn) !=1)
            {
            	throw new JException(-600141,"修改会员信息失败!");
            }
            //同步===begin
			HashMap mapThree =new HashMap();
			mapThree.put("TableCloumns", "VALID_END_DATE,PROMOTION_ACCOUNT,AUTO_UP_LEVEL,MONEY_ACCOUNT,PROMOTION_ACCOUNT,SCORE_ACCOUNT,CONSUME_ACCOUNT,NOTEXCHANGE_SCORE,LAST_CONSUME_TIME,SUM_CONSUME,PASSWORD,OPEN_TIME,REMARK,REGIST_TIME,STATUS,ADDRESS,PHONE,BIRTHDAY,WEIXIN,QQ,EMAIL,MOBILE,SEX,NAME,LEVEL_ID,CARD_TYPE,CARD_NO,MEM_NO");
			mapThree.put("OPTYPE_NAME", "EDIT");
			mapThree.put("TableName", "pos_member");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+MEM_NO.trim()+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_member", "修改会员", mapThree, oConn);
			//同步===end
        } 
        else if (sAction.equals("delete"))
        {
            // The delete matches editMember's: MEM_NO is required, and zero deleted rows throws
            // before the sync record is queued.
            String sMemNo = ivo.getString("MEM_NO", true, "会员编号不能为空!");
            sSql = "delete from pos_member where mem_no='" + escapeSql(sMemNo) + "'";
            if(DataAccess.modify(sSql, oConn)<1)
            {
            	throw new JException(-600142, "删除会员失败!");
            }
            
            //同步===begin
			HashMap mapThree =new HashMap();
			mapThree.put("OPTYPE_NAME", "DELETE");
			mapThree.put("TableName", "pos_member");
			mapThree.put("WHERECONDITION", " WHERE mem_no='"+sMemNo.trim()+"'");
			DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "DELETEpos_member", "删除会员", mapThree, oConn);
			//同步===end
        }
       
    }
	
	/**
	 * 门店操作员对会员进行充值服务
	 * @throws SQLException 
	 */
	@SuppressWarnings("unchecked")
	public void memberRecharge(String sMethod) throws JException, SQLException {
		// money, mem_id, staff_no and consume_type are required. The later validation messages are
		// collected in sExpStr and thrown together.
		String sMoney=ivo.getString("money", true,"金额不能为空!");
		String sMemId=ivo.getString("mem_id", true,"会员编号不能为空，请先选择会员");
		String sConsumeTime=DateUtil.getCurrentDateTime();
	    String sNote=ivo.getString("note","");
	    String sStaffNo=ivo.getString("staff_no", true,"当前工作人员编号不能为空!");
	    String sConsumeType=ivo.getString("consume_type", true,"请指定消费类型，1表示充值");
		//表单验证
	    sConsumeType=sConsumeType.trim();
		String sExpStr="";
		// Tools.isDouble checks the format, and any "-" in the text is refused, so "-5" raises the
		// negative-amount message.
		if(Tools.isDouble(sMoney)==false){
			sExpStr+="金额应该是数字\n";
		}
		if(sMoney.indexOf("-")!=-1){
			sExpStr+="金额值不能是负数\n";
		}
		// Only types "1" and "2" are accepted. Both insert a consume record, but only "1" raises
		// the member's balance below.
		if(!(sConsumeType.equals("1")||sConsumeType.equals("2"))){
			sExpStr+="请指定消费类型，1表示充值\n";
		}
		String sStaffName="";
		// count(*) makes the query return a row even for an unknown staff id. NUM above zero means
		// the staff member exists, and NAME is read from that row.
		sSql="select NAME,count(*) as NUM from pos_store_staffs where staff_id='"+escapeSql(sStaffNo)+"'";
		oStatement=DBConn.createStatement(oConn);
		oResultSet=DataAccess.query(sSql, oConn);
		if(oResultSet.next() && Integer.parseInt(oResultSet.getString("NUM"))>0){
			sStaffName=oResultSet.getString("NAME");
		}else{
			sExpStr+="系统中没有:"+sStaffNo+"指定的工作人员!\n";
		}
		// An all-blank sExpStr means every check passed; otherwise all messages go out in one
		// exception.
		if(!(sExpStr.trim().equals(""))){
			throw new JException(-600143, sExpStr);
		}
		
		Row row=new Row();
		row.put("consume_type", sConsumeType.trim());
		row.put("money", sMoney.trim());
		row.put("mem_id", sMemId);
		row.put("consume_time", sConsumeTime);
		row.put("note", sNote);
		row.put("staff_no", sStaffNo);
		row.put("staff_name",sStaffName);
		// The data-control step runs for POS_MEMBER_CONSUME before the consume record is added.
		if(ManagerDataControl.getIS_CtrolSaasDataStatus(oConn) == 1){			
			ManagerDataControl.SetCtrolSaasDataStatus(true);
			ManagerDataControl.controlSaasData("POS_MEMBER_CONSUME", oConn);	
		}
		if(DataAccess.add("POS_MEMBER_CONSUME", row, oConn)!=1)
		{
			throw new JException(-600144,"保存消费记录出错!");
		}
		//同步===begin
		HashMap mapThree =new HashMap();
		mapThree.put("TableCloumns", "consume_type,money,mem_id,order_no,consume_time,note,staff_no,staff_name");
		mapThree.put("OPTYPE_NAME", "ADD");
		mapThree.put("TableName", "POS_MEMBER_CONSUME");
		// The sync WHERE clause finds the consume record by type, member and the consume time
		// captured at the start of the call.
		mapThree.put("WHERECONDITION", " WHERE consume_type='"+sConsumeType.trim()
				+"' AND mem_id='"+sMemId+"' and consume_time='"+sConsumeTime+"'");
		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "ADDPOS_MEMBER_CONSUME", "增加消费记录", mapThree, oConn);
		//同步===end
		if(sConsumeType.equals("1")){
			// The balance is raised in SQL. IFNULL treats a null balance as 0, so null plus 50
			// gives 50. At this point the consume record and its sync entry have already been
			// written.
			sSql = "update pos_member set MONEY_ACCOUNT=IFNULL(MONEY_ACCOUNT,0)+"+sMoney+" " +
					"where mem_no='"+escapeSql(sMemId)+"'";
			System.out.println(sSql);
			System.out.println("member_id======>"+sMemId);
            // Exactly one member row must change, or the call throws.
            if(DataAccess.modify(sSql, oConn)!=1)
            {
            	throw new JException(-600145,"同步会员资金字段出错");
            }
            //返回当前会员的账户金额
            sSql = "select MONEY_ACCOUNT from POS_MEMBER WHERE MEM_NO = '"+sMemId+"'";
            oResultSet = DataAccess.query(sSql, oConn);
            String moneyAccount = "";
            while(oResultSet.next()){
            	moneyAccount = oResultSet.getString("MONEY_ACCOUNT");
            }
            ovo.set("MONEY_ACCOUNT", moneyAccount);
            //同步===begin
    		HashMap mapThree1 =new HashMap();
    		mapThree1.put("TableCloumns", "MONEY_ACCOUNT");
    		mapThree1.put("OPTYPE_NAME", "EDIT");
    		mapThree1.put("TableName", "pos_member");
    		mapThree1.put("WHERECONDITION", " WHERE mem_no='"+sMemId.trim()+"'");
    		DataSynchronous.saveWaitingSynchronoursData("getAPPUserData", "EDITpos_member", "修改会员充值", mapThree1, oConn);
    		//同步===end
		}
	
	
		// The shared result set and statement are closed at the end for both consume types.
		DBConn.close(oResultSet);
		DBConn.close(oStatement);
		}
	
}
