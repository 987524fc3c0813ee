/*
 * Carries one user account's identity, store, credential and employment fields. Most string
 * getters map null to an empty string, so callers can use the result without a null check. The
 * getters for store name, role, password and education return the stored value as is, which may be
 * null. Setters for the null-mapped fields return this for chaining, while the other four return
 * void and cannot appear inside a chain.
 */
package com.elvomex.ezmpos.bean;

public class User {

    private String user_id;

    private String user_name;// 用户名

    private String user_store_name;

    private String user_password;// 密码

    private String user_real_name; // 姓名

    private String user_province;// 所属店铺

    private String sex;// 性别

   
    
    
    
	private String education;
    
    
	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	
	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	private String user_identity;// 身份证号



	private String user_position;// 职位

    private String user_role;// 权限

    private String record_date;// 入职时间

    private String auth_code;// 授权码

    private String phone_num;// 电话号码

    private String state;// 状态 0在职 1休假 2离职

    

    

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public User setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getUser_name() {
        return user_name == null ? "" : user_name;
    }

    public User setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    

    /**
     * May return null when the store name was never set, unlike the null-mapped getters around it.
     */
    public String getUser_store_name() {
		return user_store_name;
	}

	public void setUser_store_name(String user_store_name) {
		this.user_store_name = user_store_name;
	}

	public String getUser_position() {
        return user_position == null ? "" : user_position;
    }

    public User setUser_position(String user_position) {
        this.user_position = user_position;
        return this;
    }

    /**
     * Returns null when unset, so callers must check before calling methods on the result.
     */
    public String getUser_role() {
		return user_role;
	}

	/**
	 * Returns void, so it ends any setter chain it is placed in.
	 */
	public void setUser_role(String user_role) {
		this.user_role = user_role;
	}

	public String getRecord_date() {
        return record_date == null ? "" : record_date;
    }

    public User setRecord_date(String record_date) {
        this.record_date = record_date;
        return this;
    }

    public String getAuth_code() {
        return auth_code == null ? "" : auth_code;
    }

    public User setAuth_code(String auth_code) {
        this.auth_code = auth_code;
        return this;
    }

    public String getPhone_num() {
        return phone_num == null ? "" : phone_num;
    }

    public User setPhone_num(String phone_num) {
        this.phone_num = phone_num;
        return this;
    }

    /**
     * An unset state reads back as an empty string, so it cannot be told apart from one explicitly
     * set to that value.
     */
    public String getState() {
        return state == null ? "" : state;
    }

    public User setState(String state) {
        this.state = state;
        return this;
    }

    public String getUser_real_name() {
        return user_real_name == null ? "" : user_real_name;
    }

    public User setUser_real_name(String user_real_name) {
        this.user_real_name = user_real_name;
        return this;
    }

    public String getUser_province() {
        return user_province == null ? "" : user_province;
    }

    public User setUser_province(String user_province) {
        this.user_province = user_province;
        return this;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public User setSex(String sex) {
        this.sex = sex;
        return this;
    }

    /**
     * Like the other null-mapped getters, it gives an empty string rather than null when the
     * identity was never set.
     */
    public String getUser_identity() {
        return user_identity == null ? "" : user_identity;
    }

    public User setUser_identity(String user_identity) {
        this.user_identity = user_identity;
        return this;
    }

    public User() {
        super();
    }

    /**
     * Sets twelve fields by position. All parameters are strings, so passing two in the wrong
     * order still compiles. Store name, password and education are not among them, so they stay
     * null and their getters return null.
     */
    public User(String user_id, String user_name, String user_real_name, String user_province, String sex,
                String user_identity, String user_position, String user_role, String record_date, String auth_code,
                String phone_num, String state) {
        super();
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_real_name = user_real_name;
        this.user_province = user_province;
        this.sex = sex;
        this.user_identity = user_identity;
        this.user_position = user_position;
        this.user_role = user_role;
        this.record_date = record_date;
        this.auth_code = auth_code;
        this.phone_num = phone_num;
        this.state = state;
    }

}
