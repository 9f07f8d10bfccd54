/*
 * Abstract base for single-fire switch pages: initData binds the device once and then calls
 * synchZeroFireSwitchStatus, while subclasses supply the layout and paint each channel.
 */
package com.renvinix.ixvizo.activity.gateway;

import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;

import sdk.device.BLEMesh.BLEMesh_SingleFire;

public abstract class ActivityBleZeroFireSwi extends BaseDeviceDetail {

	protected BLEMesh_SingleFire bleMesh_singleFire;

	@Override
	public void initData() {
		super.initData();
		// A device that is already bound is kept; a device of another type leaves the field null
		// and skips the sync.
		if(bleMesh_singleFire == null && baseDevice instanceof BLEMesh_SingleFire)
			bleMesh_singleFire = (BLEMesh_SingleFire) baseDevice;

		if(bleMesh_singleFire != null)
			synchZeroFireSwitchStatus();
	}

	protected abstract void initLayout();
	/**
	 * 同步开关的状态
	 */
	protected abstract void synchZeroFireSwitchStatus();
	
}
