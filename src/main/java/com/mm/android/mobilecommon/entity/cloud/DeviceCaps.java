/*
 * Holds a set of device capability values, each behind a plain getter and setter with no checks or
 * logic. It implements Serializable, so the whole object can be written and read with Java
 * serialization.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.List;

/**
 * Field names keep their capitalised spelling, including FunctionVerison. Accessors drop the
 * leading capital, and boolean getters use get rather than is.
 */
public class DeviceCaps implements Serializable {
	private int FunctionVerison;
	private int SupArmCheck;
	private List<String> SupSensorType;
	private String Version;
	/**
	 * enable and Version are stored as strings and the other values as booleans, ints or a list;
	 * nothing here converts between them.
	 */
	private String enable;
	private int SupSIMType;
	private boolean SupDisableSensor;
	private boolean SupSIA;
	private boolean SupChangeNet;
	private boolean SupDisableLed;
	private boolean SupFluxStat;

	public void setSupSIMType(int supSIMType) {
		SupSIMType = supSIMType;
	}

	public int getSupSIMType() {
		return SupSIMType;
	}

	public void setSupFluxStat(boolean supFluxStat) {
		SupFluxStat = supFluxStat;
	}

	public boolean getSupFluxStat() {
		return SupFluxStat;
	}

	public void setFunctionVerison(int functionVerison) {
		FunctionVerison = functionVerison;
	}

	public int getFunctionVerison() {
		return FunctionVerison;
	}

	public void setSupSensorType(List<String> supSensorType) {
		SupSensorType = supSensorType;
	}

	public List<String> getSupSensorType() {
		return SupSensorType;
	}

	public void setSupDisableSensor(boolean supDisableSensor) {
		SupDisableSensor = supDisableSensor;
	}

	public boolean getSupDisableSensor() {
		return SupDisableSensor;
	}

	public void setSupSIA(boolean supSIA) {
		SupSIA = supSIA;
	}

	public boolean getSupSIA() {
		return SupSIA;
	}

	public void setSupChangeNet(boolean supChangeNet) {
		SupChangeNet = supChangeNet;
	}

	/**
	 * The getter is spelled getSupChangNet while the setter is setSupChangeNet; both use the
	 * SupChangeNet field.
	 */
	public boolean getSupChangNet() {
		return SupChangeNet;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getVersion() {
		return Version;
	}

	public void setSupDisableLed(boolean supDisableLed) {
		SupDisableLed = supDisableLed;
	}

	public boolean getSupDisableLed() {
		return SupDisableLed;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getEnable() {
		return enable;
	}

	public void setSupArmCheck(int supArmCheck) {
		SupArmCheck = supArmCheck;
	}

	public int getSupArmCheck() {
		return SupArmCheck;
	}
}
