/*
 * Serializable holder for customer-service contact fields. The no-argument constructor leaves all
 * four as empty strings, while the other constructor stores whatever it is given, null included.
 */
package com.norralia.gamesdk.entity;

import java.io.Serializable;

/**
 * 客服信息
 */
public class CustomerService implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 4017386620927561231L;

	public String serviceQQ = "";
	public String serviceEmail = "";
	public String officialSite = "";
	public String serviceTel = "";

	public CustomerService() {
	}

	public CustomerService(String serviceQQ, String serviceEmail, String officialSite, String serviceTel) {
		this.serviceQQ = serviceQQ;
		this.serviceEmail = serviceEmail;
		this.officialSite = officialSite;
		this.serviceTel = serviceTel;
	}

	@Override
	public String toString() {
		return "CustomerService [serviceQQ=" + serviceQQ + ", serviceEmail=" + serviceEmail + ", officialSite="
				+ officialSite + ", serviceTel=" + serviceTel + "]";
	}
}
