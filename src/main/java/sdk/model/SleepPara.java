/*
 * Parameters for a sleep mode: a brightness ramp (flag, run time, start and end level), a volume
 * ramp and the name of a music file. The name is kept as a fixed 32-byte buffer. The String setter
 * pads the name with zeros and the getter decodes the 32 bytes back to text.
 */
package sdk.model;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class SleepPara {


    public byte ucLumiFlag;// 是否调光， 0 :不调,
    public short ucLumiRunTime;
    public short ucLumiFrom;
    public short ucLumiTo;


    /**
     * Always 32 bytes when it comes from the default constructor or the String setter.
     */
    public byte[] ucMusicFile; // 播放音乐的名字
    public short ucVolumeRunTime;
    public byte ucVolumeFrom;
    public byte ucVolumeTo;
    /**
     * Everything starts at zero, with an empty 32-byte name buffer.
     */
    public SleepPara() {
        ucLumiFlag = 0;
        ucLumiRunTime =0;
        ucLumiFrom = 0;
        ucLumiTo = 0;

        ucMusicFile= new byte[32];
        ucVolumeRunTime = 0;
        ucVolumeFrom = 0;
        ucVolumeTo = 0;
    }

    /**
     * Stores the given array reference as it is, with no length check.
     */
    public SleepPara(byte ucLumiFlag, short ucLumiRunTime, short ucLumiFrom, short ucLumiTo, byte[] ucMusicFile, short ucVolumeRunTime, byte ucVolumeFrom, byte ucVolumeTo) {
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
        return ByteUtil.byteToString(ucMusicFile,0,32);
    }

    /**
     * Stores the array directly, without the 32-byte padding the String overload applies.
     */
    public void setUcMusicFile(byte[] ucMusicFile) {
        this.ucMusicFile = ucMusicFile;
    }

    /**
     * Copies the encoded name into a fresh zero-filled buffer; for example, a 10-byte name fills
     * bytes 0–9 and leaves 10–31 as zero. A null, empty or longer-than-32-byte encoding leaves the
     * field unchanged.
     */
    public void setUcMusicFile(String ucMusicFile) {
        byte[] music = new byte[32];
        byte[] musictemp = ByteUtil.StringTobyte(ucMusicFile);
        if(musictemp != null && musictemp.length>0&&musictemp.length<= 32 )
        {
            for(int i = 0; i<musictemp.length; i++){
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
