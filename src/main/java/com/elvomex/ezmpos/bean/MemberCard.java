/*
 * Holds one member card's fields as a mutable bean and can copy itself through clone. The fields
 * are read and written through plain getters and setters. The setters do no checking, so any
 * string (including null) and any int value is stored as given.
 */
package com.elvomex.ezmpos.bean;

public class MemberCard implements Cloneable {
  private String membercard_name;
  private String membercard_type;
  private String membercard_state;
  private int member_card;
  private int member_integrate;
  private String member_num;
  
  
  
  

public String getMember_num() {
	return member_num;
}

public void setMember_num(String member_num) {
	this.member_num = member_num;
}

public String getMembercard_name() {
	return membercard_name;
}

public void setMembercard_name(String membercard_name) {
	this.membercard_name = membercard_name;
}

public int getMember_card() {
	return member_card;
}

public void setMember_card(int member_card) {
	this.member_card = member_card;
}

public String getMembercard_type() {
	return membercard_type;
}

public void setMembercard_type(String membercard_type) {
	this.membercard_type = membercard_type;
}

public int getMember_integrate() {
	return member_integrate;
}

public void setMember_integrate(int member_integrate) {
	this.member_integrate = member_integrate;
}

public String getMembercard_state() {
	return membercard_state;
}

public void setMembercard_state(String membercard_state) {
	this.membercard_state = membercard_state;
}

public String getMembercard_levle() {
	return membercard_levle;
}

public void setMembercard_levle(String membercard_levle) {
	this.membercard_levle = membercard_levle;
}

public int getMembercard_rebate() {
	return membercard_rebate;
}

public void setMembercard_rebate(int membercard_rebate) {
	this.membercard_rebate = membercard_rebate;
}

public int getMembercard_start_integral() {
	return membercard_start_integral;
}

public void setMembercard_start_integral(int membercard_start_integral) {
	this.membercard_start_integral = membercard_start_integral;
}

public int getMembercard_stop_integral() {
	return membercard_stop_integral;
}

public void setMembercard_stop_integral(int membercard_stop_integral) {
	this.membercard_stop_integral = membercard_stop_integral;
}

/**
 * These four fields are declared after the accessors, which Java allows. Like the fields above,
 * they stay null or 0 until their setters are called.
 */
private String membercard_levle;
  private int membercard_rebate;
  private int membercard_start_integral;
  private int membercard_stop_integral;
  /**
   * Returns a shallow field-by-field copy made by Object.clone. Because the class implements
   * Cloneable, that call does not throw here, so the catch branch that would leave the result null
   * is not reached in practice. The copy shares the original's String values, which are immutable,
   * so later setter calls on either card do not affect the other.
   */
  @Override
  public Object clone(){
      MemberCard membercard = null; 
      try{ membercard = (MemberCard) super.clone(); 
      }catch(CloneNotSupportedException e) { 
          e.printStackTrace(); 
      } 
      return membercard;
  }
}
