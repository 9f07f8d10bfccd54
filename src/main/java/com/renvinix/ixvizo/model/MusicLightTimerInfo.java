/*
 * Serializable wake-up timer that overrides the WakeUpTimerPara accessors with its own fields.
 * These hold the weekday flags, hour, minute and disable flag, plus a MusicSleepPara and a
 * printable form of the flags. Three constructors cover defaults, copying from any
 * WakeUpTimerPara, and direct values.
 */
package com.renvinix.ixvizo.model;

import java.io.Serializable;
import java.util.Arrays;

import sdk.model.WakeUpTimerPara;

public class MusicLightTimerInfo extends WakeUpTimerPara implements Serializable {

	/**
	 * Changing this id makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8106025483385060467L;

	/**
	 * Only the copy constructor or the setter fills this; the other constructors leave it null.
	 */
	private String ucTimerFlagStr;

	private MusicSleepPara sleepPara;

	// 标识周几，每天一个字节
	private byte ucTimerFlag[];

	// 时
	private  byte ucHour;

	// 分
	private byte ucMin;

	// 0--定时器有效 1--定时器无效
	private byte disble;

	/**
	 * Defaults give all seven day flags 1, 08:30, disable 0 (valid per the field comment) and
	 * MusicSleepPara defaults.
	 */
	public MusicLightTimerInfo() {
		sleepPara = new MusicSleepPara();
		ucTimerFlag = new byte[] { 1, 1, 1, 1, 1, 1, 1 };
		ucHour = 0x08;
		ucMin = 30;
		disble = 0x00;
	}
	

	/**
	 * t and t.getSleepPara() must be non-null. Values go through this class's setters, so they
	 * land in these fields rather than the superclass state.
	 */
	public MusicLightTimerInfo(WakeUpTimerPara t) {
		setUcDisable(t.getUcDisable());
		setUcHour(t.getUcHour());
		setUcMin(t.getUcMin());
		setUcTimerFlag(t.getUcTimerFlag());
		
		sleepPara = new MusicSleepPara();
		// The sleep settings are copied field by field into a fresh MusicSleepPara instead of
		// reusing t's object.
		getMusicSleepPara().setUcLumiFlag(t.getSleepPara().getUcLumiFlag());
		getMusicSleepPara().setUcLumiFrom(t.getSleepPara().getUcLumiFrom());
		getMusicSleepPara().setUcLumiTo(t.getSleepPara().getUcLumiTo());
		getMusicSleepPara().setUcLumiRunTime(t.getSleepPara().getUcLumiRunTime());
		// Passes through the String setter, which keeps the 32-byte default when the name is empty
		// or longer than 32 bytes.
		getMusicSleepPara().setUcMusicFile(t.getSleepPara().getUcMusicFile());
		getMusicSleepPara().setUcVolumeFrom(t.getSleepPara().getUcVolumeFrom());
		getMusicSleepPara().setUcVolumeTo(t.getSleepPara().getUcVolumeTo());
		getMusicSleepPara().setUcVolumeRunTime(t.getSleepPara().getUcVolumeRunTime());

		// For seven flags of 1, Arrays.toString gives "[1, 1, 1, 1, 1, 1, 1]".
		String tr = Arrays.toString(t.getUcTimerFlag());
		
		// Dropping the first and last character strips the brackets, leaving "1, 1, 1, 1, 1, 1,
		// 1".
		setUcTimerFlagStr(tr.substring(1, tr.length() - 1));
	}

	/**
	 * Stores the arguments as given, with no defaults; sleepPara or ucTimerFlag may be null, and
	 * ucTimerFlagStr stays null.
	 */
	public MusicLightTimerInfo(MusicSleepPara sleepPara, byte[] ucTimerFlag,
			byte ucHour, byte ucMin, byte dis) {
		super();
		this.sleepPara = sleepPara;
		this.ucTimerFlag = ucTimerFlag;
		this.ucHour = ucHour;
		this.ucMin = ucMin;
		this.disble = dis;
	}


	/**
	 * Returns this class's own sleep settings, which the copy constructor fills.
	 */
	public MusicSleepPara getMusicSleepPara() {
		return sleepPara;
	}

	public void setMusicSleepPara(MusicSleepPara sleepPara) {
		this.sleepPara = sleepPara;
	}

	/**
	 * These overrides route superclass accessors to this class's fields, so callers typed as
	 * WakeUpTimerPara see these values.
	 */
	@Override
	public byte[] getUcTimerFlag() {
		return ucTimerFlag;
	}

	@Override
	public void setUcTimerFlag(byte[] ucTimerFlag) {
		this.ucTimerFlag = ucTimerFlag;
	}

	@Override
	public byte getUcHour() {
		return ucHour;
	}

	@Override
	public void setUcHour(byte ucHour) {
		this.ucHour = ucHour;
	}

	@Override
	public byte getUcMin() {
		return ucMin;
	}

	@Override
	public void setUcMin(byte ucMin) {
		this.ucMin = ucMin;
	}

	@Override
	public byte getUcDisable() {
		return disble;
	}

	@Override
	public void setUcDisable(byte dis) {
		this.disble = dis;
	}

	public String getUcTimerFlagStr() {
		return ucTimerFlagStr;
	}

	public void setUcTimerFlagStr(String ucTimerFlagStr) {
		this.ucTimerFlagStr = ucTimerFlagStr;
	}
}
