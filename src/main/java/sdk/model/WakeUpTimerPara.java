/*
 * Holds a wake-up timer: a SleepPara plus seven day flags, hour, minute and a disable byte. The
 * no-argument constructor zeroes every field and creates a fresh SleepPara, while the other
 * constructor keeps the caller's objects by reference, so later edits to them show through.
 */
package sdk.model;

public class WakeUpTimerPara {
	public SleepPara sleepPara;
	public byte[] ucTimerFlag;//7
	public byte ucHour;         //0~23
	public byte ucMin;            //0~59
	public byte disble;

	public WakeUpTimerPara(){
		sleepPara = new SleepPara();
		ucTimerFlag = new byte[]{0,0,0,0,0,0,0};
		ucHour = 0;
		ucMin = 0;
		disble = 0;
	}

	public WakeUpTimerPara(SleepPara sleepPara, byte[] ucTimerFlag, byte ucHour, byte ucMin, byte dis) {
		this.sleepPara = sleepPara;
		this.ucTimerFlag = ucTimerFlag;
		this.ucHour = ucHour;
		this.ucMin = ucMin;
		this.disble = dis;
	}

	public SleepPara getSleepPara() {
		return sleepPara;
	}

	public void setSleepPara(SleepPara sleepPara) {
		this.sleepPara = sleepPara;
	}

	public byte[] getUcTimerFlag() {
		return ucTimerFlag;
	}

	public void setUcTimerFlag(byte[] ucTimerFlag) {
		this.ucTimerFlag = ucTimerFlag;
	}

	public byte getUcHour() {
		return ucHour;
	}

	public void setUcHour(byte ucHour) {
		this.ucHour = ucHour;
	}

	public byte getUcMin() {
		return ucMin;
	}

	public void setUcMin(byte ucMin) {
		this.ucMin = ucMin;
	}

	/**
	 * The UcDisable accessors read and write the field disble.
	 */
	public byte getUcDisable() {
		return disble;
	}

	public void setUcDisable(byte dis) {
		this.disble = dis;
	}
}
