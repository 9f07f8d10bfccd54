/*
 * Holds sleep-mode settings: a brightness ramp (flag, run time, start, end), a music file name
 * kept as a 32-byte buffer, and a volume ramp (run time, start, end). The fields are public and
 * also have getters and setters; only the music file is converted between text and bytes.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.util.ByteUtil;

public class SleepPara {
	public byte ucLumiFlag;
	public short ucLumiRunTime;
	public short ucLumiFrom;
	public short ucLumiTo;
	public byte[] ucMusicFile;
	public short ucVolumeRunTime;
	public byte ucVolumeFrom;
	public byte ucVolumeTo;
	
	public SleepPara(){
		this.ucLumiFlag = (byte) 0x00;
		this.ucLumiRunTime = 0;
		this.ucLumiFrom = 0;
		this.ucLumiTo = 0;
		// getUcMusicFile reads 0x20 bytes, so the default buffer is that size and all zero.
		this.ucMusicFile = new byte[0x20];
		this.ucVolumeRunTime = 0;
		this.ucVolumeFrom = 0;
		this.ucVolumeTo = 0;
	}
	public SleepPara(byte ucLumiFlag, short ucLumiRunTime, short ucLumiFrom,
			short ucLumiTo, byte[] ucMusicFile, short ucVolumeRunTime,
			byte ucVolumeFrom, byte ucVolumeTo) {
		super();
		this.ucLumiFlag = ucLumiFlag;
		this.ucLumiRunTime = ucLumiRunTime;
		this.ucLumiFrom = ucLumiFrom;
		this.ucLumiTo = ucLumiTo;
		this.ucMusicFile = ucMusicFile;
		this.ucVolumeRunTime = ucVolumeRunTime;
		this.ucVolumeFrom = ucVolumeFrom;
		this.ucVolumeTo = ucVolumeTo;
	}
	
	public String getUcMusicFile() {
		// Decodes all 0x20 bytes of the buffer, zero padding included.
		return ByteUtil.byteToString(ucMusicFile, 0, 0x20);
	}
	
	/**
	 * Stores the given array as is, with no length check or padding.
	 */
	public void setUcMusicFile(byte[] ucMusicFile) {
		this.ucMusicFile = ucMusicFile;
	}
	
	/**
	 * Copies the encoded text into a new zero-padded 32-byte buffer, e.g. a 5-byte name leaves
	 * bytes 5 to 31 zero. A null or empty result, or one longer than 32 bytes, leaves the current
	 * buffer unchanged.
	 */
	public void setUcMusicFile(String ucMusicFile){
		byte[] music = new byte[0x20];
		byte[] musictemp = ByteUtil.StringTobyte(ucMusicFile);
		if(null!=musictemp&&musictemp.length>0&&musictemp.length<=0x20){
			for(int i=0;i<musictemp.length;i++){
				music[i] = musictemp[i];
			}
			this.ucMusicFile = music;
		}

	}
	
	public short getUcLumiRunTime() {
		return ucLumiRunTime;
	}
	public void setUcLumiRunTime(short ucLumiRunTime) {
		this.ucLumiRunTime = ucLumiRunTime;
	}
	public byte getUcLumiFlag() {
		return ucLumiFlag;
	}
	public void setUcLumiFlag(byte ucLumiFlag) {
		this.ucLumiFlag = ucLumiFlag;
	}
	public short getUcLumiFrom() {
		return ucLumiFrom;
	}
	public void setUcLumiFrom(short ucLumiFrom) {
		this.ucLumiFrom = ucLumiFrom;
	}
	public short getUcLumiTo() {
		return ucLumiTo;
	}
	public void setUcLumiTo(short ucLumiTo) {
		this.ucLumiTo = ucLumiTo;
	}
	
	public short getUcVolumeRunTime() {
		return ucVolumeRunTime;
	}
	public void setUcVolumeRunTime(short ucVolumeRunTime) {
		this.ucVolumeRunTime = ucVolumeRunTime;
	}
	public void setUcVolumeFrom(byte ucVolumeFrom) {
		this.ucVolumeFrom = ucVolumeFrom;
	}
	public byte getUcVolumeFrom() {
		return ucVolumeFrom;
	}
	public void setUcVolumeTo(byte ucVolumeTo) {
		this.ucVolumeTo = ucVolumeTo;
	}
	public byte getUcVolumeTo() {
		return ucVolumeTo;
	}
}
