/*
 * Controls a BLE light made of individually addressed points on a grid and keeps a local copy of
 * their state for drawing. Each command builds a small payload and sends it through
 * FastPackageUtil.SEND_BLE_NEWProtocal with a message type and a timeout. Per-point commands
 * address a point by its init_x/init_y bytes; a null point sends 0,0 and updates every cached
 * point. Query, save-scene and call-scene replies reach processData, which matches the transaction
 * to this device, rebuilds listpoint, then recomputes draw coordinates and the overall switch
 * state. listpoint, scene_num, speed and square_len are shared by the senders, the reply path and
 * the drawing code.
 */
package sdk.device.BLE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.BLETransManger;
import sdk.methodfactory.imethod.ILight;
import sdk.model.TransItem;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.ColorUtil;
import sdk.util.FastPackageUtil;

public class BLEGroupLight_71 extends BaseBLELight implements ILight {


    public BLEGroupLight_71(){}

    /**
     * Request and response types pair up as response = request + 1; only the three responses
     * handled in processData carry state back.
     */
    public static final short savascene_req=(short)(0x309);
    public static final short savascene_res=(short)(0x30a);

    public static final short callscene_req=(short)(0x30d);
    public static final short callscene_res=(short)(0x30e);

    public static final short query_state_req=(short)(0x30f);
    public static final short query_state_res=(short)(0x310);
    
    public static final short openclose_req=(short)(0x311);

    public static final short bright_req=(short)(0x313);

    public static final short color_req=(short)(0x317);

    public static final short cct_req=(short)(0x31B);

    public static final short speed_req=(short)(0x374);

    /**
     * Bytes per point in a state reply, in the order LightPoint's constructor reads them: x, y and
     * on/off at 0–2, R, G, B at 4–6 and CCT at 7–8.
     */
    private static final int point_len=9;
    /**
     * Replaced in full by each state reply; commands edit the entries in place, so the cached view
     * changes as soon as a command is sent.
     */
    List <LightPoint> listpoint=new ArrayList<LightPoint>();
    byte scene_num=0;

    byte speed=0;

    /**
     * Fraction of a grid cell that one drawn square fills, leaving a 5% gap between neighbours.
     */
    private static final double real_square_len=0.95;
    /**
     * Edge length of one drawn square in normalized units, set by CallRealPosition.
     */
    double square_len=0;

    public List<LightPoint> getListpoint() {
        return listpoint;
    }

    public void setListpoint(List<LightPoint> listpoint) {
        this.listpoint = listpoint;
    }

    public byte getScene_num() {
        return scene_num;
    }

    public void setScene_num(byte scene_num) {
        this.scene_num = scene_num;
    }

    public byte getSpeed() {
        return speed;
    }

    public void setSpeed(byte speed) {
        this.speed = speed;
    }

    public double getSquare_len() {
        return square_len;
    }

    public void setSquare_len(double square_len) {
        this.square_len = square_len;
    }

    /**
     * connect_type is set to the query mode in both cases. With a live link the query goes out
     * directly; otherwise QUERY_CONNECT is started with the same callback.
     */
    @Override
    public void SEND_QUERYDEVICESTATE(int mode,IWifiMsgCallback call) {
        connect_type=BaseBLELight.connect_type_querystate;
        if(getIsConnect()) {
            short type=query_state_req;
            FastPackageUtil.SEND_BLE_NEWProtocal(this,type, null, 5 * 1000,call);
        }else {
            super.QUERY_CONNECT(call);
        }
    }


    /**
     * Sends on/off for one point, or for the whole group at address 0,0 when point is null. It
     * then updates the cached points and recomputes the overall switch from them.
     */
    public void SEND_DEVICEOPENCLOSE(LightPoint point, byte openclose) {
        byte pointOpenClose=openclose;
        // the device expects 2 for "on"; the points keep the original value
        if (openclose == 1) {
            openclose = 2;
        }
        byte [] msg;


        if(point!=null) {
            msg = new byte[3];
            msg[0] = point.getInit_x();
            msg[1] = point.getInit_y();
            msg[2] = openclose;

            point.openclose = pointOpenClose;
        }else {
            msg = new byte[3];
            msg[0] =0;
            msg[1] =0;
            msg[2] = openclose;
            for (int i=0;i<listpoint.size();i++)
                listpoint.get(i).openclose = pointOpenClose;
        }
        CalAllOpenClose();
        short type=BLEGroupLight_71.openclose_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type,msg, 5 * 1000,null);
    }

    /**
     * Uses the same addressing as on/off, with five bytes x, y, R, G, B. The cache is updated
     * before sending, and no reply is awaited (null callback, 3 s timeout).
     */
    public void SEND_ADJUSTDEVICECOLOR(LightPoint point,byte redColor, byte greenColor, byte blueColor) {

        byte [] msg;
        if(point!=null) {
         msg = new byte[5];
         msg[0] = point.getInit_x();
         msg[1] = point.getInit_y();
         msg[2] = redColor;
         msg[3] = greenColor;
         msg[4] = blueColor;

            point.setR(redColor);
            point.setG(greenColor);
            point.setB(blueColor);
        }else {
            msg = new byte[5];
            msg[0] =0;
            msg[1] =0;
            msg[2] = redColor;
            msg[3] = greenColor;
            msg[4] = blueColor;
            for (int i=0;i<listpoint.size();i++) {
                listpoint.get(i).setR(redColor);
                listpoint.get(i).setG(greenColor);
                listpoint.get(i).setB(blueColor);
            }
        }
        short type=BLEGroupLight_71.color_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type,msg, 3 * 1000,null);
    }

    /**
     * The CCT goes out as the two bytes from ByteUtil.shortToByte after the x, y address. The
     * cached RGB comes from ColorUtil.CCT2RGB, so drawn points show the colour of that
     * temperature; in the group case the conversion is done once and shared by all points.
     */
    public void SEND_DEVICEADJUSTCOLORTEMPERATURE(LightPoint point, short cct) {
        byte [] msg;

        if(point!=null) {
            msg = new byte[4];
            msg[0] = point.getInit_x();
            msg[1] = point.getInit_y();
            msg[2] = ByteUtil.shortToByte(cct)[0];
            msg[3] = ByteUtil.shortToByte(cct)[1];

            point.setCct(cct);

            byte [] rgb=ColorUtil.CCT2RGB(cct);
            point.setR(rgb[0]);
            point.setG(rgb[1]);
            point.setB(rgb[2]);
        }else {
            msg = new byte[4];
            msg[0] =0;
            msg[1] =0;
            msg[2] = ByteUtil.shortToByte(cct)[0];
            msg[3] = ByteUtil.shortToByte(cct)[1];

            byte [] rgb=ColorUtil.CCT2RGB(cct);
            for (int i=0;i<listpoint.size();i++) {
                listpoint.get(i).setCct(cct);

                listpoint.get(i).setR(rgb[0]);
                listpoint.get(i).setG(rgb[1]);
                listpoint.get(i).setB(rgb[2]);
            }
        }
        short type=BLEGroupLight_71.cct_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type,msg, 3 * 1000,null);

    }

    /**
     * Whole-group on/off sent to address 0,0; unlike the per-point variant, it sets the state's
     * switch directly and leaves the cached points untouched.
     */
    @Override
    public void SEND_DEVICEOPENCLOSE(byte openclose) {
        byte [] msg;
        msg = new byte[3];
        msg[0] =0;
        msg[1] =0;
        msg[2] = openclose;
        short type=BLEGroupLight_71.openclose_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type,msg, 5 * 1000,null);
        getState().setSwitch(openclose);
    }

    @Override
    public void SEND_DEVICEADJUSTBRIGHT(byte bright) {
        byte [] msg= new byte[1];
        msg[0] =bright;
        short type=BLEGroupLight_71.bright_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type,msg, 3 * 1000,null);
    }

    @Override
    public void SEND_ADJUSTDEVICECOLOR(byte redColor, byte greenColor, byte blueColor) {

    }

    @Override
    public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short cct) {

    }

    @Override
    public void SEND_DEVICEPWM(int PWM_FREQ, int PWM_R, int PWM_G, int PWM_B, int PWM_W) {

    }

    /**
     * The call-scene reply carries the full state, so processData reloads the points of the called
     * scene before invoking callback.
     */
    public void SEND_CALLSCENE(byte num,IWifiMsgCallback callback){
         byte[] msg= new byte[1];
         msg[0]=  num;
         short type=BLEGroupLight_71.callscene_req;
         FastPackageUtil.SEND_BLE_NEWProtocal(this, type, msg,3*1000, callback);
    }


    /**
     * Saving is answered with a full state reply, which processData handles the same way as a
     * query reply.
     */
    public void SAVE_SCENE(byte num,IWifiMsgCallback callback) {
        byte[] msg= new byte[1];
        msg[0]= num;
        short type=BLEGroupLight_71.savascene_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type, msg,3*1000, callback);
    }

    /**
     * The local speed field keeps its value until a state reply reports the new one.
     */
    public void SEND_SPEED(byte speed) {

        byte[] msg= new byte[1];
        msg[0]= speed;
        short type=BLEGroupLight_71.speed_req;
        FastPackageUtil.SEND_BLE_NEWProtocal(this, type, msg,3*1000, null);

    }

    /**
     * Looks up the transaction from byte 5 and acts only if it was sent by a device with this MAC.
     * The message type is at offset 9, and the payload starts at offset 11.
     */
    @Override
    public void processData(byte[] alldata) {
        int trans = ByteUtil.byteToInt(alldata[5]);
        TransItem tItem = BLETransManger.FindItem(trans);
        if (tItem != null) {
            BaseDevice dev = tItem.dev;
            IWifiMsgCallback call=tItem.callback;

            if (Arrays.equals(dev.getMac(),getMac())) {

                    short msgtype=ByteUtil.byteToShort(alldata,9);
                    byte[] msg=new byte[alldata.length-11];
                    System.arraycopy(alldata, 11, msg, 0, msg.length);

                    switch (msgtype){
                        case query_state_res:
                        case savascene_res:
                        case callscene_res:{
                            // payload: scene, bright, speed, then point_len bytes per point
                            if (msg.length < 3)
                                break;
                            // Byte 6 is read as a length that includes 10 header bytes, and the
                            // count is capped by what the payload holds. Example: byte 6 = 37
                            // gives (37−10)/9 = 3 points, and a 30-byte payload allows (30−3)/9 =
                            // 3, so 3 points are read.
                            int pointnum=(ByteUtil.byteToInt(alldata[6])-10)/ point_len;
                            pointnum=Math.min(pointnum,(msg.length-3)/ point_len);

                            setScene_num(msg[0]);
                            short bright=ByteUtil.byteToShort(msg[1]);
                            getState().setBright(bright);
                            setSpeed(msg[2]);
                            listpoint.clear();

                            for(int i=0;i<pointnum;i++) {
                                byte [] point=new byte[point_len];
                                System.arraycopy(msg,3+i* point_len,point,0,point.length);
                                listpoint.add(new LightPoint(point));
                            }

                            CallRealPosition();
                            CalAllOpenClose();
                            // A state reply also counts as proof of a live link: after the
                            // callback and removal of the transaction, the connect runnable is
                            // removed and the device is marked connected.
                            if(call!=null)
                                call.onSucess();
                            BLETransManger.RemoveItem(trans);

                            RemoveConnectRunnable();
                            setIsConnect(true);

                            break;
                        }
                    }
            }
        }
    }

    /**
     * Adds up the points' on/off bytes: a total of 0 sets the group switch off, any other total
     * sets it on, and an empty list reads as off.
     */
    private void  CalAllOpenClose(){
        byte temptotal=0;

        for (int i=0;i<listpoint.size();i++) {
            temptotal += listpoint.get(i).getOpenclose();
        }

        if(temptotal==0)
            getState().setSwitch((byte)0);
        else
            getState().setSwitch((byte)1);
    }


    // maps the grid positions of the points to normalized drawing coordinates
    private void CallRealPosition() {
        // Bounding box of the points' grid positions; min starts at 255 and max at 0, so the first
        // point sets both.
        int max_x = 0;
        int max_y = 0;
        int min_x = 255;
        int min_y = 255;
        for (int i = 0; i < listpoint.size(); i++) {
            if (listpoint.get(i).getPosition_x() > max_x)
                max_x = listpoint.get(i).getPosition_x();

            if (listpoint.get(i).getPosition_x() < min_x)
                min_x = listpoint.get(i).getPosition_x();

            if (listpoint.get(i).getPosition_y() > max_y)
                max_y = listpoint.get(i).getPosition_y();

            if (listpoint.get(i).getPosition_y() < min_y)
                min_y = listpoint.get(i).getPosition_y();
        }

        int xlength=max_x-min_x+1;
        int ylength=max_y-min_y+1;

        // The smaller step gives square cells that fit both axes, and the half-step offsets centre
        // each point in its cell. Example: x 2..4 and y 1..2 give stepx 1/3, stepy 1/2 and step
        // 1/3. Point (3,1) draws at x = 1/3 + 1/6 = 0.5 and y = 1/3 + 1/4 ≈ 0.58, with square_len
        // = 0.95/3 ≈ 0.32.
        double stepx=1/(double)xlength;
        double stepy=1/(double)ylength;

        double step=1;
        if(stepx<stepy)
            step=stepx;
        else
            step=stepy;

        for(int i=0;i<listpoint.size();i++) {
            int position_x = listpoint.get(i).getPosition_x() - min_x;
            // y is flipped, so the point with the largest grid y lands at draw offset 0.
            int position_y =  max_y-listpoint.get(i).getPosition_y();
            listpoint.get(i).setDraw_x(step * position_x + stepx / 2);
            listpoint.get(i).setDraw_y(step * position_y + stepy / 2);
        }

        setSquare_len(step* real_square_len);
    }


    /**
     * One point of the group, parsed from a point_len-byte record. init_x/init_y keep the raw
     * address bytes that commands send back, and position_x/position_y hold the same values as
     * ints for layout. draw_x/draw_y stay 0 until CallRealPosition fills them.
     */
    public class LightPoint{
        public LightPoint(byte[] point)
        {
            init_x=point[0];
            init_y=point[1];

            position_x=ByteUtil.byteToInt(init_x);
            position_y=ByteUtil.byteToInt(init_y);


            openclose=point[2];
            byte temlum=point[3];
            R=point[4];
            G=point[5];
            B=point[6];

            // The CCT is a two-byte short at offsets 7–8 of the record.
            cct=ByteUtil.byteToShort(point,7);
        }

        private byte init_x=0;
        private byte init_y=0;

        private byte openclose=0;
        private short cct=(short)2700;
        private byte R=0;
        private byte G=0;
        private byte B=0;

        private int position_x=0;
        private int position_y=0;
        private double draw_x=0;
        private double draw_y=0;

        public byte getInit_x() {
            return init_x;
        }

        public void setInit_x(byte init_x) {
            this.init_x = init_x;
        }

        public byte getInit_y() {
            return init_y;
        }

        public void setInit_y(byte init_y) {
            this.init_y = init_y;
        }

        public byte getOpenclose() {
            return openclose;
        }

        public void setOpenclose(byte openclose) {
            this.openclose = openclose;
        }

        public byte getR() {
            return R;
        }

        public void setR(byte r) {
            R = r;
        }

        public byte getG() {
            return G;
        }

        public void setG(byte g) {
            G = g;
        }

        public byte getB() {
            return B;
        }

        public void setB(byte b) {
            B = b;
        }

        public double getDraw_x() {
            return draw_x;
        }

        public void setDraw_x(double draw_x) {
            this.draw_x = draw_x;
        }

        public double getDraw_y() {
            return draw_y;
        }

        public void setDraw_y(double draw_y) {
            this.draw_y = draw_y;
        }

        public int getPosition_x() {
            return position_x;
        }

        public void setPosition_x(int position_x) {
            this.position_x = position_x;
        }

        public int getPosition_y() {
            return position_y;
        }

        public void setPosition_y(int position_y) {
            this.position_y = position_y;
        }

        public short getCct() {
            return cct;
        }

        public void setCct(short cct) {
            this.cct = cct;
        }
    }
}
