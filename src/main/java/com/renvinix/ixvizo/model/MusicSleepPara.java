/*
 * Serializable sleep and fade settings that override the SleepPara accessors with their own
 * fields. These cover a brightness fade flag, duration and start and end levels, a fixed 32-byte
 * music file name, and volume fade duration and start and end. The music name is stored as raw
 * bytes and exposed as a String through ByteUtil. The String setter pads the name into a fresh
 * 32-byte buffer, while the byte[] setter and the full constructor store whatever array they get.
 */
package com.renvinix.ixvizo.model;

import java.io.Serializable;

import sdk.model.SleepPara;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class MusicSleepPara extends SleepPara implements Serializable{
	private static final long serialVersionUID = 4863223097595202498L;

	//使能标志
	private  byte ucLumiFlag;
	//渐亮时长
	private  short ucLumiRunTime;
	//渐亮起始亮度
	private  short ucLumiFrom;
	//渐亮结束亮度
	private  short ucLumiTo;
	//音乐文件名，固定32字节
	private  byte[] ucMusicFile;
	//渐暗时长
	private  short ucVolumeRunTime;
	//音量起始值
	private  byte ucVolumeFrom;
	//音量结束值
	private  byte ucVolumeTo;
	
	/**
	 * Defaults give flag 0, both run times 15*20 = 300, brightness from 125 to 0, volume from 80
	 * to 0, and a music file of 32 zero bytes.
	 */
	public MusicSleepPara() {
		ucLumiFlag = 0x00;
		ucLumiRunTime = 15*20;
		ucLumiFrom = 125;
		ucLumiTo = 0;
		ucMusicFile = new byte[32];
		ucVolumeRunTime = 15*20;
		ucVolumeFrom = 80;
		ucVolumeTo = 0;
	}
	
	/**
	 * No length check on ucMusicFile, though the getter reads 32 bytes from it.
	 */
	public MusicSleepPara(byte ucLumiFlag, short ucLumiRunTime, short ucLumiFrom, short ucLumiTo, byte[] ucMusicFile,
			short ucVolumeRunTime, byte ucVolumeFrom, byte ucVolumeTo) {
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
	@Override
	public String getUcMusicFile() {
		// Decodes exactly the 32-byte window at offset 0, so the stored array must hold at least
		// 32 bytes.
		return ByteUtil.byteToString(ucMusicFile, 0, 32);
	}
	@Override
	public short getUcLumiRunTime() {
		return ucLumiRunTime;
	}
	@Override
	public byte getUcLumiFlag() {
		return ucLumiFlag;
	}
	@Override
	public void setUcLumiFlag(byte ucLumiFlag) {
		this.ucLumiFlag = ucLumiFlag;
	}
	@Override
	public void setUcLumiRunTime(short ucLumiRunTime) {
		this.ucLumiRunTime = ucLumiRunTime;
	}
	@Override
	public void setUcLumiFrom(short ucLumiFrom) {
		this.ucLumiFrom = ucLumiFrom;
	}
	@Override
	public void setUcLumiTo(short ucLumiTo) {
		this.ucLumiTo = ucLumiTo;
	}
	@Override
	public void setUcMusicFile(byte[] ucMusicFile) {
		this.ucMusicFile = ucMusicFile;
	}
	@Override
	public void setUcMusicFile(String ucMusicFile) {
		// A fresh zero-filled buffer keeps the tail blank; a 10-byte name fills bytes 0 to 9 and
		// leaves 10 to 31 at 0.
		byte[] music  = new byte[32];
		byte[] musictemp = ByteUtil.StringTobyte(ucMusicFile);
		// When conversion gives null, nothing, or more than 32 bytes, the field is left unchanged
		// rather than cleared or cut short.
		if(musictemp != null && musictemp.length > 0 && musictemp.length <= 32)
		{
			for(int i = 0; i < musictemp.length; i++)
			{
				music[i] = musictemp[i];
			}
			this.ucMusicFile = music;
		}
	}
	@Override
	public  short getUcLumiFrom() {
		return ucLumiFrom;
	}
	@Override
	public short getUcLumiTo() {
		return ucLumiTo;
	}
	@Override
	public short getUcVolumeRunTime() {
		return ucVolumeRunTime;
	}
	@Override
	public byte getUcVolumeFrom() {
		return ucVolumeFrom;
	}
	@Override
	public byte getUcVolumeTo() {
		return ucVolumeTo;
	}
	@Override
	public void setUcVolumeRunTime(short ucVolumeRunTime) {
		this.ucVolumeRunTime = ucVolumeRunTime;
	}
	@Override
	public void setUcVolumeFrom(byte ucVolumeFrom) {
		// The volume values are bytes, so they range from -128 to 127; the default of 80 fits.
		this.ucVolumeFrom = ucVolumeFrom;
	}
	@Override
	public void setUcVolumeTo(byte ucVolumeTo) {
		this.ucVolumeTo = ucVolumeTo;
	}
	
}
