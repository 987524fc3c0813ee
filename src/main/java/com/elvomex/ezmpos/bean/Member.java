/*
 * Holds one member record: identity, phone, card number, card type, points, validity, status,
 * discount rate, balance and contact details. Most string fields start as empty strings. Several
 * getters also return an empty string when a setter has stored null, so those getters never yield
 * null. Email, address, remark and account_fund start null and are returned as is.
 */
package com.elvomex.ezmpos.bean;

public class Member {

	/**
	 * Because it starts at "", a getter returns "" before any setter runs; only a setter or
	 * constructor passing null can make the field null.
	 */
	private String member_id = ""; // 会员ID
	private String member_no = ""; // 会员详细信息ID
	private String cell_phone_num = ""; // 会员电话号码
	private String member_sex = ""; // 会员性别
	private String mem_icard = ""; // 会员卡号
	private String mem_intoTime = ""; // 会员办卡时间
	private String member_name = ""; // 会员姓名
	private String member_type = ""; // 会员卡种类
	private String member_cumtrapz = ""; // 会员累计消费积分
	private String member_residual_integral = ""; // 会员剩余消费积分
	private String member_validity = ""; // 如果该会员卡是一类有使用期限的卡，记录到期时间
	private String status = ""; // 会员状态
	private double discount_rate; // 折扣率
	/**
	 * Has no initialiser, so this field and the fields below it up to Member_remark start null.
	 */
	private String account_fund;// 虚拟账户
	private String Member_Email;//邮箱
	private String Member_address;//住址
	private String Member_remark;//备注
	/**
	 * A primitive double, so 0.0 until set; toString leaves it out.
	 */
	private double Member_remainder;//会员卡余额
	public double getMember_remainder() {
		return Member_remainder;
	}

	public void setMember_remainder(double member_remainder) {
		Member_remainder = member_remainder;
	}

	public String getMember_remark() {
		return Member_remark;
	}

	public void setMember_remark(String member_remark) {
		Member_remark = member_remark;
	}

	public String getMember_address() {
		return Member_address;
	}

	public void setMember_address(String member_address) {
		Member_address = member_address;
	}

	public String getMember_Email() {
		return Member_Email;
	}

	public void setMember_Email(String member_Email) {
		Member_Email = member_Email;
	}

	public String getAccount_fund() {
		return account_fund;
	}

	public void setAccount_fund(String account_fund) {
		this.account_fund = account_fund;
	}

	/**
	 * Returns the raw field, so null if setMem_icard(null) was called, unlike getMember_id below.
	 */
	public String getMem_icard() {
		return mem_icard;
	}

	public void setMem_icard(String mem_icard) {
		this.mem_icard = mem_icard;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getMem_intoTime() {
		return mem_intoTime;
	}

	public void setMem_intoTime(String mem_intoTime) {
		this.mem_intoTime = mem_intoTime;
	}

	public Member() {
		super();
	}

	/**
	 * Returns "" in place of null; the same guard is on the phone, name, type, validity, sex and
	 * status getters.
	 */
	public String getMember_id() {
		return member_id == null ? "" : member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getCell_phone_num() {
		return cell_phone_num == null ? "" : cell_phone_num;
	}

	public void setCell_phone_num(String cell_phone_num) {
		this.cell_phone_num = cell_phone_num;
	}

	public String getMember_name() {
		return member_name == null ? "" : member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_type() {
		return member_type == null ? "" : member_type;
	}

	public void setMember_type(String member_type) {
		this.member_type = member_type;
	}

	/**
	 * Points are strings here and are returned without the null guard, so a null passed to the
	 * constructor comes back as null.
	 */
	public String getMember_cumtrapz() {
		return member_cumtrapz;
	}

	public void setMember_cumtrapz(String member_cumtrapz) {
		this.member_cumtrapz = member_cumtrapz;
	}

	public String getMember_residual_integral() {
		return member_residual_integral;
	}

	public void setMember_residual_integral(String member_residual_integral) {
		this.member_residual_integral = member_residual_integral;
	}

	public String getMember_validity() {
		return member_validity == null ? "" : member_validity;
	}

	public void setMember_validity(String member_validity) {
		this.member_validity = member_validity;
	}

	public String getMember_sex() {
		return member_sex == null ? "" : member_sex;
	}

	/**
	 * Returns this so sex and status can be set in one chain; the other setters return void.
	 */
	public Member setMember_sex(String member_sex) {
		this.member_sex = member_sex;
		return this;
	}

	public String getStatus() {
		return status == null ? "" : status;
	}

	public Member setStatus(String status) {
		this.status = status;
		return this;
	}

	public double getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(double discount_rate) {
		this.discount_rate = discount_rate;
	}

	/**
	 * Sets nine fields from its arguments, which may replace the "" defaults with null. member_no,
	 * mem_icard and mem_intoTime stay "", and discount_rate and the balance stay 0.0.
	 */
	public Member(String member_id, String cell_phone_num, String member_sex,
			String member_name, String member_type, String member_cumtrapz,
			String member_residual_integral, String member_validity,
			String status) {
		this.member_id = member_id;
		this.cell_phone_num = cell_phone_num;
		this.member_sex = member_sex;
		this.member_name = member_name;
		this.member_type = member_type;
		this.member_cumtrapz = member_cumtrapz;
		this.member_residual_integral = member_residual_integral;
		this.member_validity = member_validity;
		this.status = status;
	}

	/**
	 * Reads fields directly, not through getters, so a null field prints as "null";
	 * Member_remainder is not included.
	 */
	@Override
	public String toString() {
		return "Member [member_id=" + member_id + ", member_no=" + member_no
				+ ", cell_phone_num=" + cell_phone_num + ", member_sex="
				+ member_sex + ", mem_icard=" + mem_icard + ", mem_intoTime="
				+ mem_intoTime + ", member_name=" + member_name
				+ ", member_type=" + member_type + ", member_cumtrapz="
				+ member_cumtrapz + ", member_residual_integral="
				+ member_residual_integral + ", member_validity="
				+ member_validity + ", status=" + status + ", discount_rate="
				+ discount_rate + ", account_fund=" + account_fund
				+ ", Member_Email=" + Member_Email + ", Member_address="
				+ Member_address + ", Member_remark=" + Member_remark + "]";
	}


}
