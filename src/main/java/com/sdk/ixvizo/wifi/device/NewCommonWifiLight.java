/*
 * Adds six public boolean flags to CommonWifiLight, each with a getter and a setter; nothing here
 * acts on them, so they are only stored for callers to read.
 */
package com.sdk.ixvizo.wifi.device;

public class NewCommonWifiLight extends CommonWifiLight {

	/**
	 * open, bright, cct and timer start true, while rgb and autocolor start false; each keeps its
	 * value until a setter or a direct field write changes it.
	 */
	public boolean interface_open=true;
	public boolean interface_bright=true;
	public boolean interface_cct=true;
	public boolean interface_rgb=false;
	public boolean interface_timer=true;
	public boolean interface_autocolor=false;
	
	public boolean isInterface_open() {
		return interface_open;
	}
	public void setInterface_open(boolean interface_open) {
		this.interface_open = interface_open;
	}
	public boolean isInterface_bright() {
		return interface_bright;
	}
	public void setInterface_bright(boolean interface_bright) {
		this.interface_bright = interface_bright;
	}
	public boolean isInterface_cct() {
		return interface_cct;
	}
	public void setInterface_cct(boolean interface_cct) {
		this.interface_cct = interface_cct;
	}
	public boolean isInterface_rgb() {
		return interface_rgb;
	}
	public void setInterface_rgb(boolean interface_rgb) {
		this.interface_rgb = interface_rgb;
	}
	public boolean isInterface_timer() {
		return interface_timer;
	}
	public void setInterface_timer(boolean interface_timer) {
		this.interface_timer = interface_timer;
	}
	public boolean isInterface_autocolor() {
		return interface_autocolor;
	}
	public void setInterface_autocolor(boolean interface_autocolor) {
		this.interface_autocolor = interface_autocolor;
	}
	
}
