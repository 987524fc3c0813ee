/*
 * Wraps the employee backend requests and maps their results into beans. select sends "queryUser"
 * with a store and staff ID, refreshes the shared role list from the "operates" set, and turns
 * each "userInfo" row into a User through encapsulationData. insert, save and dell all send
 * "editUser" with an action of insert, update or delete. They return "success" when iCode is zero
 * or more, otherwise the backend message. Each call overwrites the instance fields input, userInfo
 * and userRoleInfo.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.bean.UserRoleBean;

import java.util.ArrayList;
import java.util.List;

//员工管理接口
public class EmployeesApi extends BaseApi {
	/**
	 * Static, so shared by every instance; select clears and refills it only when a response has a
	 * non-empty operates set, otherwise earlier entries stay.
	 */
	public static List<UserRoleBean> userRoleList=new ArrayList<UserRoleBean>();
	private List<User> list;
	private User userInfo;
	private UserRoleBean userRoleInfo;
	private Uoi input;
	private Uoo output;
	public List<User> select(String store_id, String user_id){
		input= getUoi("queryUser");
		set(input,"STORE_ID", store_id);
		set(input,"STAFF_ID",user_id);

		output=getUoo(input);
		list=new ArrayList<User>();
		// A negative iCode yields an empty list and leaves userRoleList untouched.
		if(output.iCode>=0){
			DataSet userK=getDataSet(output,"userInfo");
			DataSet userR=getDataSet(output,"operates");
			if(userR!=null&&userR.size()>0){
				userRoleList.clear();
				for(int i=0;i<userR.size();i++){
					userRoleInfo=new UserRoleBean();
					Row row=(Row) userR.get(i);
					userRoleInfo.setId(row.getString("DATA_SET_ID"));
					userRoleInfo.setCode(row.getString("BUSI_CODE"));
					userRoleInfo.setCodeSet(row.getString("BUSI_CODE_SET"));
					userRoleList.add(userRoleInfo);
				}
			}
			if(userK!=null && userK.size()>0){
				for(int i=0;i<userK.size();i++){
					new User();
					Row row=(Row) userK.get(i);
					// Any row whose STAFF_ID equals "106" is left out of the returned list.
					if(!row.getString("STAFF_ID").equals("106")){
						userInfo=encapsulationData(row);
						list.add(userInfo);
					}
				}
			}
		}
		return list;
	}
	public String insert(Row row){
		input=getUoi("editUser");
		set(input,"action", "insert");
		set(input,"userInfo", row);
		Uoo output=getUoo(input);
		if(output.iCode>=0){
			return "success";
		}else{
			return output.sMsg;
		}
	}
	public String save(Row row){
		input=getUoi("editUser");
		set(input,"action", "update");
		set(input,"userInfo", row);
		Uoo output=getUoo(input);
		if(output.iCode>=0){
			return "success";
		}else{
			return output.sMsg;
		}
	}
	/**
	 * Deletion sends only the staff ID, not a full row.
	 */
	public String dell(String staff_id){
		input=getUoi("editUser");
		set(input,"action", "delete");
		set(input,"STAFF_ID", staff_id);
		Uoo output=getUoo(input);
		if(output.iCode>=0){
			return "success";
		}else{
			return output.sMsg;
		}
	}
	/**
	 * Copies fourteen columns one-to-one onto a new User, which is also kept in the userInfo
	 * field.
	 */
	public  User encapsulationData(Row row){
		userInfo=new User();
		userInfo.setUser_id(row.getString("STAFF_ID"));
		userInfo.setUser_name(row.getString("USER_NAME"));
		userInfo.setUser_real_name(row.getString("USER_REAL_NAME"));
		userInfo.setUser_store_name(row.getString("STORE_NAME"));
		userInfo.setUser_province(row.getString("PROVINCE"));
		userInfo.setSex(row.getString("USER_SEX"));
		userInfo.setUser_identity(row.getString("ID_CODE"));
		userInfo.setUser_position(row.getString("USER_POSITION"));
		userInfo.setUser_role(row.getString("USER_ROLE"));
		userInfo.setRecord_date(row.getString("RECORD_DATE"));
		userInfo.setAuth_code(row.getString("AUTH_CODE"));
		userInfo.setPhone_num(row.getString("USER_PHONE"));
		userInfo.setState(row.getString("USER_STATE"));
		userInfo.setUser_password(row.getString("USER_PASSWORD"));
		return userInfo;
	}

}
