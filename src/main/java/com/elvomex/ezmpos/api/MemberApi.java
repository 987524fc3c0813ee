/*
 * Wraps the member-related server calls. Each method names an operation with getUoi, fills the
 * request with set, sends it with getUoo, and turns the reply into beans or a status string.
 * Queries map reply rows into Member or LevelInfo objects, while edits return "success" or the
 * reply's sMsg. The instance fields are overwritten by every call, and select also replaces the
 * static spData.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.LevelInfo;
import com.elvomex.ezmpos.bean.Member;
import com.elvomex.ezmpos.utils.BeanRowUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberApi extends BaseApi {

	private Uoo uoo;
	private Uoi uoi;
	private List<Member> list;
	private Row result;
	private Member memberInfo;

	/**
	 * Static, so shared by all instances; holds the "level" set from the latest successful select
	 * reply.
	 */
	public static DataSet spData;

	/*
	 * 查询会员信息
	 */
	public List<Member> select(String MEM_ID, String key) {
		uoi = getUoi("queryMember");
		set(uoi, "MEM_ID", key);
		uoo = getUoo(uoi);
		// Success here means flag "1"; any other flag returns null rather than an empty list, so
		// callers must check for null.
		if (getString(uoo, "flag").equals("1")) {
			list = new ArrayList<Member>();
			spData = getDataSet(uoo, "level");
			DataSet data = getDataSet(uoo, "member");
			for (int i = 0; i < data.size(); i++) {
				Member remd = new Member();
				result = (Row) data.get(i);

				remd = encapsulationData(result);
				list.add(remd);
			}
			return list;
		}
		return null;
	}

	/**
	 * 添加会员信息
	 * 
	 * @param member
	 * @return
	 */
	public String insert(Row member) {
		// insert, save and dell all use editMember and differ only by the action value; insert and
		// save send the whole row, dell sends just MEM_ID.
		uoi = getUoi("editMember");
		set(uoi, "action", "insert");
		set(uoi, "member", member);
		Uoo uoo = getUoo(uoi);
		if (getString(uoo, "flag").equals("1")) {
			return "success";
		}
		// On failure the server's message is returned, so callers tell outcomes apart by comparing
		// with "success".
		return uoo.sMsg;
	}

	/**
	 * 保存会员信息
	 * 
	 * @param member
	 * @return
	 */
	public String save(Row member) {
		uoi = getUoi("editMember");
		set(uoi, "action", "update");
		set(uoi, "member", member);
		Uoo uoo = getUoo(uoi);
		if (getString(uoo, "flag").equals("1")) {
			return "success";
		}
		return uoo.sMsg;
	}

	/**
	 * 删除会员
	 * 
	 * @return
	 */
	public String dell(String Mem_id) {

		uoi = getUoi("editMember");
		set(uoi, "action", "delete");
		set(uoi, "MEM_ID", Mem_id);
		Uoo uoo = getUoo(uoi);
		if (getString(uoo, "flag").equals("1")) {
			return "success";
		}
		return uoo.sMsg;

	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 * @return
	 */
	public Member encapsulationData(Row result) {
		// Column keys mix upper and lower case (mobile, score_account, money_account) and must
		// match the reply exactly; each call also replaces the memberInfo field.
		memberInfo = new Member();
		memberInfo.setMember_id(result.getString("MEM_ID"));// 主键ID
		memberInfo.setMember_no(result.getString("MEM_NO"));// 会员号码
		memberInfo.setCell_phone_num(result.getString("mobile"));// 手机号码
		memberInfo.setMember_sex(result.getString("SEX")); // 性别
		memberInfo.setMem_icard(result.getString("MEM_ICARD"));// 身份证号
		memberInfo.setMem_intoTime(result.getString("REGIST_TIME"));// 注册时间
		memberInfo.setMember_name(result.getString("NAME"));// 姓名
		memberInfo.setMember_type(result.getString("MEM_TYPE"));// 会员类型
		memberInfo.setMember_cumtrapz(result.getString("MEM_CUMTRAPZ"));// 累计积分
		memberInfo.setMember_residual_integral(result
				.getString("score_account"));// 剩余积分
		memberInfo.setMember_validity(result.getString("VALIDITY"));// 有效期
		memberInfo.setStatus(result.getString("STATUS"));// 状态
		memberInfo.setMember_address(result.getString("address"));// 地址
		memberInfo.setMember_Email(result.getString("email"));// 邮箱
		memberInfo.setAccount_fund(result.getString("money_account")); // 账户资金
		return memberInfo;
	}

	public Member useMamber(String useno) {
		Member mem_bean = null;
		Uoi uoi = getUoi("queryMemberInfo");
		set(uoi, "key", useno);
		Uoo uoo = getUoo(uoi);
		Row member = getRow(uoo, "member");
		// Success is judged by iCode >= 0 rather than flag; otherwise null is returned.
		if (uoo.iCode >= 0) {
			BeanRowUtils mUtils = new BeanRowUtils();
			mem_bean = mUtils.getMemberFromRow(member);
		}
		return mem_bean;
	}

	/*
	 * 给会员等级spinner添加数据
	 */
	public List<LevelInfo> getMemberinfo() {
		List<LevelInfo> blist = new ArrayList<LevelInfo>();
		Uoi uoi = getUoi("getLevels");
		Uoo uoo = getUoo(uoi);
		// A failed reply yields an empty list, never null, unlike select.
		if (uoo.iCode >= 0) {
			DataSet mlist = getDataSet(uoo, "level");
			int count = mlist.size();
			for (int i = 0; i < count; i++) {
				Row row = (Row) mlist.get(i);
				LevelInfo member = new LevelInfo();
				member.setLevelid(row.getString("LEVEL_ID"));
				member.setLevelname(row.getString("LEVEL_NAME"));
				blist.add(member);
			}
		} else {
			blist = new ArrayList<LevelInfo>();

		}
		return blist;

	}

}
