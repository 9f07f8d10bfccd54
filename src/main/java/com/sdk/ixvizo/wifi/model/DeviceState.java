/*
 * Holds a device's state as plain getters and setters: switch, brightness, control type, red,
 * green and blue values, cct, hue, saturation, cx and cy, and a PWM frequency with R, G, B and W
 * channel values. No value is range-checked or converted here, and each setter simply overwrites
 * its field.
 */
package com.sdk.ixvizo.wifi.model;

public class DeviceState {

	/**
	 * Starts at 1, while every other field starts at the Java default of 0.
	 */
	private byte mSwitch = 1;
	
	public byte getSwitch() {
		return mSwitch;
	}
	public void setSwitch(byte mSwitch) {
		this.mSwitch = mSwitch;
	}
	public short getBright() {
		return mBright;
	}
	public void setBright(short mBright) {
		this.mBright = mBright;
	}
	public byte getCtrlType() {
		return mCtrlType;
	}
	public void setCtrlType(byte mCtrlType) {
		this.mCtrlType = mCtrlType;
	}
	public short getRedColor() {
		return mRedColor;
	}
	public void setRedColor(short mRedColor) {
		this.mRedColor = mRedColor;
	}
	/**
	 * Both accessors read and write the field spelled mGreenColo, so a rename must cover both.
	 */
	public short getGreenColor() {
		return mGreenColo;
	}
	public void setGreenColor(short mGreenColo) {
		this.mGreenColo = mGreenColo;
	}
	public short getBlueColor() {
		return mBlueColor;
	}
	public void setBlueColor(short mBlueColor) {
		this.mBlueColor = mBlueColor;
	}
	public short getCct() {
		return mCct;
	}
	public void setCct(short mCct) {
		this.mCct = mCct;
	}
	public short getHue() {
		return mHue;
	}
	public void setHue(short mHue) {
		this.mHue = mHue;
	}
	public short getSat() {
		return mSat;
	}
	public void setSat(short mSat) {
		this.mSat = mSat;
	}
	public float getCx() {
		return mCx;
	}
	public void setCx(float mCx) {
		this.mCx = mCx;
	}
	public float getCy() {
		return mCy;
	}
	public void setCy(float mCy) {
		this.mCy = mCy;
	}
	/**
	 * The PWM values are int, wider than the short colour fields.
	 */
	public int getPWM_FREQ() {
		return mPWM_FREQ;
	}
	public void setPWM_FREQ(int mPWM_FREQ) {
		this.mPWM_FREQ = mPWM_FREQ;
	}
	public int getPWM_R() {
		return mPWM_R;
	}
	public void setPWM_R(int mPWM_R) {
		this.mPWM_R = mPWM_R;
	}
	public int getPWM_G() {
		return mPWM_G;
	}
	public void setPWM_G(int mPWM_G) {
		this.mPWM_G = mPWM_G;
	}
	public int getPWM_B() {
		return mPWM_B;
	}
	public void setPWM_B(int mPWM_B) {
		this.mPWM_B = mPWM_B;
	}
	public int getPWM_W() {
		return mPWM_W;
	}
	public void setPWM_W(int mPWM_W) {
		this.mPWM_W = mPWM_W;
	}
	/**
	 * Each field is private and is reached only through its getter and setter.
	 */
	private short mBright;
	private byte mCtrlType;
	private short mRedColor;
	private short mGreenColo;
	private short mBlueColor;
	private short mCct;
	private short mHue ;
	private short mSat ;
	private float mCx;
	private float mCy;
	private int mPWM_FREQ;
	private int mPWM_R;
	private int mPWM_G;
	private int mPWM_B;
	private int mPWM_W;
}
