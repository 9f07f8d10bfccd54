/*
 * Sends a local packet and a cloud packet through UDPUtil to a local IP on the application thread
 * pool, repeating a set number of times.
 */
package sdk.util;

import sdk.applicaition.IxvizoApplication;

public class ThreadPoolSendMsgUtil {

    public  byte[] localpacket;
    public  byte[] cloudpacket;
    /**
     * The constructor always replaces this default with its t argument.
     */
    int times = 2;
    String local_IP;
    String cloud_IP;
    public ThreadPoolSendMsgUtil(int t,byte[] localpac, String localIP , byte[] cloudpac ) {
        this.localpacket = localpac;
        this.cloudpacket = cloudpac;
        this.local_IP = localIP;
        this.times=t;
    }

    public  void SendWifiMsg(){
        IxvizoApplication.getThreadPool().execute(()->{
            if(times!=0){
                // Each round calls UDPUtil.sendData and then waits 10 ms. A times value of zero or
                // less sends nothing.
                for(int i=0;i<times;i++){
                    UDPUtil.sendData(localpacket,local_IP,cloudpacket);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
