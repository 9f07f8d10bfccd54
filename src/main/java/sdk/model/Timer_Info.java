/*
 * Holds one timer entry and converts it to and from a 15-byte record laid out as hour, minute,
 * enable byte, seven day flags, lumi flag, a two-byte run time, and from/to bytes. The static pair
 * packs up to three entries into a fixed 45-byte block and unpacks it, treating an all-zero
 * 15-byte slot as no timer. The instance serializer produces the same slot layout that
 * getTimeFromByte reads back, and getisEmpty reuses it to test for an all-zero record. ByteUtil
 * handles the short conversion, so byte order follows ByteUtil.
 */
package sdk.model;

import java.util.ArrayList;
import java.util.List;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class Timer_Info {
	

	
	public byte ucHour;         //0~23
	public byte ucMin;            //0~59
	/**
	 * Offset 2 in the record; getisEnable reads any nonzero value as enabled and setEnable(true)
	 * writes 1.
	 */
	public byte isDisable; 
	/**
	 * Seven one-byte flags at record offsets 3 to 9; the serializers index all seven, so a shorter
	 * array throws.
	 */
	public byte[] ucTimerFlag;  // 7    
	public byte ucLumiFlag;
	/**
	 * Written to record offsets 11 and 12 through ByteUtil.shortToByte.
	 */
	public short ucLumiRunTime;
	
	public byte ucLumiFrom;
	public byte ucLumiTo;

	 
	 public Timer_Info(){
		 ucHour=0;
		 ucMin=0;
		 isDisable=0;
		 ucTimerFlag=new byte[]{0,0,0,0,0,0,0};
		 ucLumiFlag=0;
		 ucLumiRunTime=0;
		 ucLumiFrom=0;
		ucLumiTo=0;
	 }
	 
		/**
		 * Only ucLumiTo is tested; ucLumiFrom and the run time do not affect the result.
		 */
		public boolean getisOpen(){
		   	 return (ucLumiTo!=0)?true:false;
		}
		 public void setisOpen(boolean open){
			   if(open){
				   ucLumiTo=(byte) 0xFF;
				   ucLumiFrom=(byte) 0xFF;
				   // The byte cast sign-extends, so the short becomes -1 (0xFFFF), not 255.
				   ucLumiRunTime=(byte) 0xFF;
			   }else{
				   ucLumiTo=0;
				   ucLumiFrom=0;
				   ucLumiRunTime=1;
			   }
		   }
		  /**
		   * Sums the 15 serialized bytes as unsigned values; masking with 0xFF keeps 0x01 and 0xFF
		   * from cancelling to zero, so the result is true only when every byte is zero.
		   */
		  public boolean getisEmpty(){
			  byte[] data= getTimeinfoByte();
			  int temp=0;
			  for(int i=0;i<15;i++){
				  temp+=data[i] & 0xFF;
			  }
			  return (temp==0)?true:false;
		   }
		  public void setEmpty(){
			 ucHour=0;
			 ucMin=0;
			 isDisable=0;
			 ucTimerFlag=new byte[]{0,0,0,0,0,0,0};
			 ucLumiFlag=0;
			 ucLumiRunTime=0;
			 ucLumiFrom=0;
			 ucLumiTo=0; 
		   }
		  public boolean getisEnable(){
			  return  (isDisable!=0)?true:false;
		  }
		  public void setEnable(boolean enable){
			  if(enable){
				  isDisable=1;
			  }else{
				  isDisable=0;   
			  }
		  }
	 /**
	  * Needs exactly 45 bytes; null or any other length gives an empty list. All-zero slots are
	  * skipped, so list positions need not match slot positions: an empty slot 0 and a filled slot
	  * 1 give a one-entry list whose index 0 came from slot 1.
	  */
	 public static  List<Timer_Info> getTimerListFromByte(byte[] btimer){
		   List<Timer_Info> list=new ArrayList<Timer_Info>();
		   if((btimer!=null)&&(btimer.length==45)){
			   for(int i=0;i<3;i++){
				   int sum=0;
				   for(int j=0;j<15;j++){
					   sum+=btimer[i*15+j] & 0xFF;
				   }
			    	if(sum!=0){
			    		 Timer_Info t=new Timer_Info();
			    		 t.ucHour=btimer[i*15];
			    		 t.ucMin=btimer[i*15+1];
			    		 t.isDisable=btimer[i*15+2];
			    		 t.ucTimerFlag=ByteUtil.byteToByteArray(btimer, i*15+3, 7);
			    		 t.ucLumiFlag=btimer[i*15+10];
			    		 t.ucLumiRunTime=ByteUtil.byteToShort(btimer, i*15+11);
			    		 t.ucLumiFrom=btimer[i*15+13];
			    		 t.ucLumiTo=btimer[i*15+14];
				    	 int flagsum=0;
			    		 for(int j=0;j<7;j++){
			    			 // Signed sum of the day flags; when it is zero, as with no day set to
			    			 // 1, the entry is forced to disabled.
			    			 flagsum+=t.ucTimerFlag[j];
			    		 }
			    		 if(flagsum==0)t.isDisable=0;
			    		 list.add(t);
			    	}
		  }
		  }
		  return list ;
	 }
	 
	 /**
	  * Unused slots stay zero, so they read back as absent; a list of more than three entries
	  * returns 45 zero bytes.
	  */
	 public static byte[] getTimeinfoByte(List<Timer_Info> timer){
		   byte[] timedata=new byte[45];
		   if(timer.size()<=3){
			   for(int j=0;j<timer.size();j++){
		    	// For a disabled entry, day flags equal to 1 are cleared in the caller's object
		    	// itself, not in a copy.
		    	if(!timer.get(j).getisEnable()){
			    	for(int w=0;w<7;w++){
			    		  if(timer.get(j).ucTimerFlag[w]==1)
			    		  timer.get(j).ucTimerFlag[w]=0;
			    	}
			    }
			    	timedata[j*15+0]=timer.get(j).ucHour;
				    timedata[j*15+1]=timer.get(j).ucMin;
				    timedata[j*15+2]=timer.get(j).isDisable;
		    		  for(int i=0;i<7;i++){
		    			  timedata[j*15+3+i]=timer.get(j).ucTimerFlag[i];
		    		  }
				    timedata[j*15+10]=timer.get(j).ucLumiFlag;
				    timedata[j*15+11]=ByteUtil.shortToByte(timer.get(j).ucLumiRunTime)[0];
				    timedata[j*15+12]=ByteUtil.shortToByte(timer.get(j).ucLumiRunTime)[1];
				    timedata[j*15+13]=timer.get(j).ucLumiFrom;
				    timedata[j*15+14]=timer.get(j).ucLumiTo;
		    	}
		    }
		   return timedata;
	 }
	 
	 public byte[] getTimeinfoByte(){
		   byte[] timedata=new byte[15];
		    timedata[0]=ucHour;
		    timedata[1]=ucMin;
		    timedata[2]=isDisable;
    		  for(int i=0;i<7;i++){
    			  timedata[3+i]=ucTimerFlag[i];
    		  }
		    timedata[10]=ucLumiFlag;
		    timedata[11]=ByteUtil.shortToByte(ucLumiRunTime)[0];
		    timedata[12]=ByteUtil.shortToByte(ucLumiRunTime)[1];
		    timedata[13]=ucLumiFrom;
		    timedata[14]=ucLumiTo;
		   return timedata;
	 }
	 
	 /**
	  * Returns null unless exactly 15 bytes arrive; unlike the list parser it keeps all-zero
	  * records and does not clear isDisable when no day is set.
	  */
	 public static Timer_Info getTimeFromByte(byte b[]){
		 Timer_Info t=new Timer_Info();
		 if(b.length==15){
			    t.ucHour=b[0];
				t.ucMin=b[1];
				t.isDisable=b[2];
	    		for(int i=0;i<7;i++){
	    			t.ucTimerFlag[i]=b[3+i];
	    		}
    		  
				t.ucLumiFlag=b[10];
				t.ucLumiRunTime=ByteUtil.byteToShort(b, 11);
				t.ucLumiFrom=b[13];
				t.ucLumiTo=b[14];
		 }else
		 {
			 t=null;
		 }
		 return t;
	 }
	 
	 /**
	  * Keeps the caller's flag array by reference; the lumi fields keep Java's default 0.
	  */
	 public Timer_Info(byte[] ucTimerFlag,byte ucHour,byte ucMin,  byte  isDisable){
		 this.ucTimerFlag=ucTimerFlag;
		 this.ucHour=ucHour;
		 this.ucMin=ucMin;
		 this.isDisable=isDisable;
	 
	 }

	public byte getUcHour() {
		return ucHour;
	}

	public void setUcHour(byte ucHour) {
		this.ucHour = ucHour;
		// Setting the hour also sets ucLumiFlag to 1.
		this.ucLumiFlag=1;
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

	/**
	 * Returns the live array, so edits to it change this entry.
	 */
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
