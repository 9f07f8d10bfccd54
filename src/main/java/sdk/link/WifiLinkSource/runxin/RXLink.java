/*
 * Sends Wi-Fi credentials to the gateway address by encoding each byte as the length of an empty
 * UDP packet. setConnection opens the socket and encodes SSID, password, gateway and local IP into
 * static length sequences. Startconnection then starts a thread that sends them repeatedly until
 * StopConnection clears the flag, interrupts the thread and closes the socket. setConnection must
 * run before Startconnection, since the thread uses the socket and SendLen.
 */
package sdk.link.WifiLinkSource.runxin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class RXLink {
	
	String broadcast = "255.255.255.255";
	private int port=15000;
	private DatagramSocket socket;
	private InetAddress inetAddressbroadcast;
	private DatagramPacket packetToSendbroadcast;
	private int timemax=100;
	private int timecounter=0;
	public boolean isConnecting=false;
	private sendThread mythread=null;
	
	//设备数量
	public static final int DEVICE_COUNT_ONE = 1;
	public static final int DEVICE_COUNT_MULTIPLE = -1;
	
	private byte[] ssid;
	private byte[] pswd;
	private byte[] gateway;
	private byte[] localIP;
	
	/**
	 * Holds one length sequence per encoded string, in the order SSID, password, gateway, local
	 * IP; it is static, so it is shared by every call and emptied by InitPara.
	 */
	private static List<int[]> SendLen = new ArrayList<>();
	private static RXLink RLink=null;

	private static int TRAINNING_CODE_LENGTH = 2;
	private static int ENCODE_START_OFFSET = 20;
	private static int data_type = 1;
	private int idx;
	private int offset;
	public static int short_inter=50;
	public static int long_inter=2000;
	
	private RXLink(){
		isConnecting=false;
	}
	
	public static RXLink getInstence(){
		if(RLink==null){
			RLink=new RXLink();
		}
		return RLink;
	}

	public static void InitPara(){
		SendLen.clear();
		TRAINNING_CODE_LENGTH = 2;
		ENCODE_START_OFFSET = 20;
		data_type = 1;
	}

	// 系数编码
	public int ENCODE(int value) {
		// Lifts negative bytes by 256, then spreads values in blocks of 20 with a gap after each
		// block: 65 gives 3*40+5 = 125, and -1 becomes 255 and gives 12*40+15 = 495.
		if (value < 0) {
			value += (int) Math.pow(2, 8);
		}
		return value / ENCODE_START_OFFSET * (ENCODE_START_OFFSET * 2)
				+ value % ENCODE_START_OFFSET;

	}

	// 计算校验和
	public byte compute_cksum(byte[] data, int len) {
		byte sum = 0;
		for (int i = 0; i < len; i++) {
			// Adds the bitwise complement of each byte, wrapping to a signed byte; ENCODE later
			// lifts a negative sum into 0..255.
			sum = (byte) (sum + (~data[i]));
		}
		return sum;
	}

	public void setConnection( String sid, String password,  String GATEWAY,  String LocalIP) throws SocketException, UnknownHostException {

		// Binding the fixed local port 51886 throws SocketException while a socket from an earlier
		// call is still open, so StopConnection must close it first.
		socket= new DatagramSocket(51886);
		socket.setBroadcast(true);
		inetAddressbroadcast = InetAddress.getByName(GATEWAY);
		packetToSendbroadcast = null; // the next send addresses this link's GATEWAY
		
		List<byte[]> data = new ArrayList<byte[]>();
		// Resets data_type to 1 and empties SendLen, so a repeated call neither appends to nor
		// keeps doubling from the previous run.
		this.InitPara();
        
        try {
			ssid = sid.getBytes("UTF-8");
			pswd = password.getBytes("UTF-8");
			gateway = GATEWAY.getBytes("UTF-8");
			localIP = LocalIP.getBytes("UTF-8");		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        data.add(ssid);
        data.add(pswd);
        data.add(gateway);
        data.add(localIP);
        
        for (int w = 0; w < 4; w++) {
			int len = data.get(w).length;
			// Four training values, the type, the length, one value per byte and the checksum give
			// len + 7 entries.
			int m_intSendLen[] = new int[len + 7];
			for (int i = 0; i < TRAINNING_CODE_LENGTH; i++) {
				m_intSendLen[i * 2] = 3;
				m_intSendLen[i * 2 + 1] = 23;
			}
			idx = TRAINNING_CODE_LENGTH * 2;
			// Shifts every encoded value by 43, so each exceeds the training lengths 3 and 23; 'A'
			// (65) becomes 43 + 125 = 168.
			offset = 23 + ENCODE_START_OFFSET;
			
			m_intSendLen[idx] = offset + ENCODE(data_type);
			m_intSendLen[idx + 1] = offset + ENCODE(len);
			byte chsum = 0;
			int i;
			for (i = 0; i < len; i++) {
				m_intSendLen[idx + 2 + i] = offset
						+ ENCODE(data.get(w)[i]);
			}
			chsum = compute_cksum(data.get(w), len);
			m_intSendLen[idx + 2 + i] = offset + ENCODE(chsum);
			// Type tags double per string: 1 for SSID, 2 for password, 4 for gateway, 8 for local
			// IP.
			data_type *= 2;
			SendLen.add(m_intSendLen);
		}
	}
	
	public void Startconnection() {
		//发送数据
		isConnecting=true;
		mythread = new sendThread();
		mythread.start();
	}
	
	public void StopConnection(){
		isConnecting=false;
		if(mythread!=null){
			// Interrupting ends any sleep early; the loop then exits because isConnecting is
			// false.
			mythread.interrupt();
		}
		try{
			if(socket!=null){
			socket.close();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	//开始发送
	private void connect(){
		byte[] senddata=new byte[1024];
		// Each round sends only entries 0 and 1 (SSID and password), repeats their four training
		// values, then pauses 50 ms.
		for(int i=0;i<2;i++){
			int len=SendLen.get(i).length;
			for (int j = 0; j < len; j++) {
				int sendlen = SendLen.get(i)[j];
				// The buffer content is never written, so only the packet length carries data.
				send(senddata,sendlen);
			}
			for (int j = 0; j < 4; j++) {
				int sendlen = SendLen.get(i)[j];
				send(senddata,sendlen);
			}
			try {
				Thread.sleep(short_inter);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	//发送Udp数据
	public void send(byte[] data,int length){
		// The largest encoded value is 43 + 495 = 538, so no entry built by setConnection hits
		// this limit.
		if(length>1024){
			return;
		}
		
		// Creates the packet once with the gateway address; later calls swap only data and length,
		// so the destination stays fixed until setConnection resets it.
		if(packetToSendbroadcast==null){		
			packetToSendbroadcast=new DatagramPacket(data,length,inetAddressbroadcast, port);
		}else{
			packetToSendbroadcast.setData(data);
			packetToSendbroadcast.setLength(length);
		}		
		try {
			socket.send(packetToSendbroadcast);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	class sendThread extends Thread{

		@Override
		public void run() {
			while(isConnecting){			
				connect();
				timecounter++;
				// After 100 rounds, the thread pauses long_inter (2000 ms) before resuming.
				if(timecounter>=timemax){
					timecounter=0;
					//time out
					try {
						Thread.sleep(long_inter);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}	
	}
}
