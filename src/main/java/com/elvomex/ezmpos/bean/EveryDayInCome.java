/*
 * Holds one income line: a project label, an amount for the current day and a running total.
 */
package com.elvomex.ezmpos.bean;

public class EveryDayInCome {
	
	
	private String project;
	
	private double thisDay;
	
	private double grand_total;

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public Double getThisDay() {
		return thisDay;
	}

	/**
	 * Takes a boxed Double and unboxes it, so passing null throws NullPointerException.
	 */
	public void setThisDay(Double thisDay) {
		this.thisDay = thisDay;
	}

	public double getGrand_total() {
		return grand_total;
	}

	public void setGrand_total(double grand_total) {
		this.grand_total = grand_total;
	}
	

	
	
}
