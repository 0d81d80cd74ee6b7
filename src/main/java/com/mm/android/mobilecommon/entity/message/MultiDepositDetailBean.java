/*
 * Result holder for a batch of deposit items, split into a failed list and a succeeded list, plus
 * an end time and an email string. The fields are public and also exposed through accessors.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class MultiDepositDetailBean {

	/**
	 * Both lists start empty, so a fresh bean never returns null here; a setter may later replace
	 * a list with null or with a shared list.
	 */
	public List<MultiDepositBean> failList = new ArrayList<MultiDepositBean>();
	
	public List<MultiDepositBean> successList = new ArrayList<MultiDepositBean>();
	
	public String endTime;
	
	public String email;

	public List<MultiDepositBean> getFailList() {
		return failList;
	}

	public void setFailList(List<MultiDepositBean> failList) {
		this.failList = failList;
	}

	public List<MultiDepositBean> getSuccessList() {
		return successList;
	}

	public void setSuccessList(List<MultiDepositBean> successList) {
		this.successList = successList;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
