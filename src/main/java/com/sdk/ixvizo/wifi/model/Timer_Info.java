/*
 * One timer slot travels as 15 bytes: hour, minute, enable byte, seven day flags, brightness flag,
 * run time in two bytes, then start and end brightness. Static methods pack up to three slots into
 * a 45-byte block and unpack such a block into objects, and the instance method and
 * getTimeFromByte handle one slot in the same layout.
 */
package com.sdk.ixvizo.wifi.model;

import com.sdk.ixvizo.wifi.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class Timer_Info {
	public byte ucHour;
	public byte ucMin;
	/**
	 * Nonzero counts as enabled in getisEnable and setEnable.
	 */
	public byte isDisable;
	public byte[] ucTimerFlag;
	public byte ucLumiFlag;
	public short ucLumiRunTime;
	public byte ucLumiFrom;
	public byte ucLumiTo;

	public Timer_Info() {
		ucHour = 0;
		ucMin = 0;
		isDisable = 0;
		ucTimerFlag = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		ucLumiFlag = (byte) 0x00;
		ucLumiRunTime = (short) 0x00;
		ucLumiFrom = (byte) 0x00;
		ucLumiTo = (byte) 0x00;
	}

	/**
	 * The timer counts as "open" whenever the end brightness byte is nonzero.
	 */
	public boolean getisOpen() {

		return ucLumiTo != 0;
	}

	/**
	 * On sets start and end to 0xFF and run time to 0xFFFF; off zeroes start and end and sets run
	 * time to 1.
	 */
	public void setisOpen(boolean b) {
		if (b) {
			ucLumiTo = (byte) 0xFF;
			ucLumiFrom = (byte) 0xFF;
			ucLumiRunTime = (short) 0xFFFF;
		} else {
			ucLumiTo = (byte) 0x00;
			ucLumiFrom = (byte) 0x00;
			ucLumiRunTime = (short) 0x01;
		}

	}

	/**
	 * Adds the 15 encoded bytes as signed values; e.g. a fresh object sums to 0 and is empty,
	 * while ucMin = 30 sums to 30 and is not.
	 */
	public boolean getisEmpty() {
		byte[] data;
		data = getTimeinfoByte();
		int temp;
		temp = 0;
		for (int i = 0; i < 15; i++) {
			temp = temp + data[i];

		}
		if (temp == 0x00) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Uses a new flag array, so an array handed in earlier through setUcTimerFlag is not changed.
	 */
	public void setEmpty() {
		ucHour = 0;
		ucMin = 0;
		isDisable = 0;
		ucTimerFlag = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		ucLumiFlag = (byte) 0x00;
		ucLumiRunTime = (short) 0x00;
		ucLumiFrom = (byte) 0x00;
		ucLumiTo = (byte) 0x00;

	}

	public boolean getisEnable() {

		return isDisable != 0;
	}

	public void setEnable(boolean b) {
		if (b) {
			isDisable = (byte) 0x01;
		} else {
			isDisable = (byte) 0x00;
		}

	}

	/**
	 * Returns an empty list for null or any length other than 45. Each 15-byte slot whose signed
	 * sum is nonzero becomes a timer, so zero slots are skipped and the list holds 0 to 3 items.
	 */
	public static List<Timer_Info> getTimerListFromByte(byte[] btimer) {
		List<Timer_Info> list = new ArrayList<Timer_Info>();
		if (btimer != null && btimer.length == 45) {
			for (int i = 0; i < 3; i++) {
				int sum = 0;
				for (int j = 0; j < 15; j++) {
					sum = sum + btimer[i * 15 + j];
				}
				if (sum != 0) {
					Timer_Info t = new Timer_Info();
					t.ucHour = btimer[i * 15 + 0];
					t.ucMin = btimer[i * 15 + 1];
					t.isDisable = btimer[i * 15 + 2];
					t.ucTimerFlag = ByteUtil.byteToByteArray(btimer, i * 15 + 3,
							7);
					t.ucLumiFlag = btimer[i * 15 + 10];
					// Bytes 11 and 12 are read back with byteToShort, the reverse of the
					// shortToByte used when encoding.
					t.ucLumiRunTime = ByteUtil.byteToShort(btimer, i * 15 + 11);
					t.ucLumiFrom = btimer[i * 15 + 13];
					t.ucLumiTo = btimer[i * 15 + 14];

					int flagsum = 0;
					for (int j = 0; j < 7; j++) {
						flagsum = flagsum + t.ucTimerFlag[j];
					}

					// With no day flag set, the enable byte is forced to 0 whatever the data held.
					if (flagsum == 0) {
						t.isDisable = 0;
					}
					list.add(t);
				}

			}
		}
		return list;

	}

	/**
	 * Always returns 45 bytes; unused slots stay zero, and a list longer than three gives an
	 * all-zero block.
	 */
	public static byte[] getTimeinfoByte(List<Timer_Info> timer) {

		byte[] timedata = new byte[45];
		if (timer.size() <= 3) {
			for (int j = 0; j < timer.size(); j++) {
				// For a disabled timer, day flags equal to 1 are cleared in the caller's own
				// objects as well as in the output.
				if (!timer.get(j).getisEnable()) {
					for (int w = 0; w < 7; w++) {
						if (timer.get(j).ucTimerFlag[w] == 1) {
							timer.get(j).ucTimerFlag[w] = 0;
						}
					}
				}

				timedata[j * 15 + 0] = timer.get(j).ucHour;
				timedata[j * 15 + 1] = timer.get(j).ucMin;
				timedata[j * 15 + 2] = timer.get(j).isDisable;
				for (int i = 0; i < 7; i++) {
					timedata[j * 15 + (3 + i)] = timer.get(j).ucTimerFlag[i];
				}
				timedata[j * 15 + 10] = timer.get(j).ucLumiFlag;
				timedata[j * 15 + 11] = ByteUtil.shortToByte(timer.get(j).ucLumiRunTime)[0];
				timedata[j * 15 + 12] = ByteUtil.shortToByte(timer.get(j).ucLumiRunTime)[1];
				timedata[j * 15 + 13] = timer.get(j).ucLumiFrom;
				timedata[j * 15 + 14] = timer.get(j).ucLumiTo;
			}
		}

		return timedata;
	}

	/**
	 * Same 15-byte layout as one slot of the 45-byte block.
	 */
	public byte[] getTimeinfoByte() {
		byte[] timedata = new byte[15];
		timedata[0] = ucHour;
		timedata[1] = ucMin;
		timedata[2] = isDisable;
		for (int i = 0; i < 7; i++) {
			timedata[3 + i] = ucTimerFlag[i];
		}
		timedata[10] = ucLumiFlag;
		timedata[11] = ByteUtil.shortToByte(ucLumiRunTime)[0];
		timedata[12] = ByteUtil.shortToByte(ucLumiRunTime)[1];
		timedata[13] = ucLumiFrom;
		timedata[14] = ucLumiTo;
		return timedata;

	}

	/**
	 * Returns null for any length other than 15.
	 */
	public static Timer_Info getTimeFromByte(byte[] b) {
		Timer_Info t = new Timer_Info();
		if (b.length == 15) {
			t.ucHour = b[0];
			t.ucMin = b[1];
			t.isDisable = b[2];
			for (int i = 0; i < 7; i++) {
				t.ucTimerFlag[i] = b[3 + i];
			}
			t.ucLumiFlag = b[10];
			t.ucLumiRunTime = ByteUtil.byteToShort(b, 11);
			t.ucLumiFrom = b[13];
			t.ucLumiTo = b[14];
		} else {
			t = null;
		}
		return t;
	}

	/**
	 * The brightness fields keep Java's default of zero.
	 */
	public Timer_Info(byte[] ucTimerFlag, byte ucHour, byte ucMin,
			byte isDisable) {
		super();
		this.ucTimerFlag = ucTimerFlag;
		this.ucHour = ucHour;
		this.ucMin = ucMin;
		this.isDisable = isDisable;
	}

	public byte getUcHour() {
		return ucHour;
	}

	/**
	 * Setting the hour also sets the brightness flag to 1.
	 */
	public void setUcHour(byte ucHour) {
		this.ucHour = ucHour;
		this.ucLumiFlag = 1;
	}

	public byte getUcMin() {
		return ucMin;
	}

	public void setUcMin(byte ucMin) {
		this.ucMin = ucMin;
	}

	public byte getIsDisable() {
		return isDisable;
	}

	public void setIsDisable(byte isDisable) {
		this.isDisable = isDisable;
	}

	public byte[] getUcTimerFlag() {
		return ucTimerFlag;
	}

	public void setUcTimerFlag(byte[] ucTimerFlag) {
		this.ucTimerFlag = ucTimerFlag;
	}

	public byte getUcLumiFlag() {
		return ucLumiFlag;
	}

	public void setUcLumiFlag(byte ucLumiFlag) {
		this.ucLumiFlag = ucLumiFlag;
	}

	public short getUcLumiRunTime() {
		return ucLumiRunTime;
	}

	public void setUcLumiRunTime(short ucLumiRunTime) {
		this.ucLumiRunTime = ucLumiRunTime;
	}

	public byte getUcLumiFrom() {
		return ucLumiFrom;
	}

	public void setUcLumiFrom(byte ucLumiFrom) {
		this.ucLumiFrom = ucLumiFrom;
	}

	public byte getUcLumiTo() {
		return ucLumiTo;
	}

	public void setUcLumiTo(byte ucLumiTo) {
		this.ucLumiTo = ucLumiTo;
	}

}
