package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One solar controller of a solar-powered camera system: its id, name, state, its list position,
 * the device it hangs on and the names of all controllers of that device (names must stay unique).
 */
public class SolarSystemItem implements Serializable {

	public enum SOLAR_STATUS {
		SOLAR_ONLINE, SOLAR_ALARM, SOLAR_OFFLINE
	}

	private String id;
	private String name;
	private SOLAR_STATUS status = SOLAR_STATUS.SOLAR_OFFLINE;
	private int pos;
	private Device mDevice;
	private List<String> itemNames = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SOLAR_STATUS getStatus() {
		return status;
	}

	public void setStatus(SOLAR_STATUS status) {
		this.status = status;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public Device getmDevice() {
		return mDevice;
	}

	public void setmDevice(Device mDevice) {
		this.mDevice = mDevice;
	}

	public void addItemName(String name) {
		itemNames.add(name);
	}

	/** A name is valid when it is not empty and no other controller of the device carries it. */
	public boolean isValidName(String newName) {
		if (newName == null || newName.trim().isEmpty()) {
			return false;
		}
		return newName.equals(name) || !itemNames.contains(newName);
	}
}
