/*
 * Defines the integer codes that tag request and response messages, the expected transmit-data
 * lengths and a set of one-byte sub-type codes. The class holds only static final constants, so it
 * has no runtime state and needs no call order. Because every value is a compile-time constant,
 * Java inlines it into each class that reads it, so code that uses a changed value must be
 * recompiled to see the change. In most pairs the response code is the request code plus
 * 0x00010000. Several names share one value, so a code alone does not always pick out a single
 * message.
 */
package sdk.macro;

public class MsgTypeMacro
{
    /**
     * The instance carries nothing, since every member is static and is read through the class
     * name.
     */
    public MsgTypeMacro()
    {
    }

    /**
     * 0x12700aee differs from the widely shared 0x12700add only in its low byte, so a check
     * against one never matches the other.
     */
    public static final int MSGID_IOT_CHAT_CONTENT_MSG = 0x12700aee;
    /**
     * The literal is larger than Integer.MAX_VALUE, so Java stores it in two's complement as
     * -1118465. A comparison against a value read as unsigned 32 bits, or printed in decimal, must
     * allow for the sign.
     */
    public static final int ULMSGTYPE_RES_SERVICE_REJ = 0xffeeeeff;
    /**
     * Has the same value as ULMSGTYPE_RES_CLOUDACK at the end of the class, so both names match
     * the same code. It sits just below the handshake request 0x12789af0, whose response
     * 0x12789af1 steps by 1 in the low byte instead of the 0x00010000 step used by most pairs
     * below.
     */
    public static final int Cloud_RES = 0x12789aef;

    /** 请求消息类型 */
    public static final int ULMSGTYPE_REQ_SHAKEHANDKEY = 0x12789af0; 
    /**
     * From here most codes use the upper 16 bits and leave the lower 16 bits zero, and the
     * matching response adds 0x00010000. For example, 0x02010000 here pairs with
     * ULMSGTYPE_RES_SEARCHDEVICE 0x02020000.
     */
    public static final int ULMSGTYPE_REQ_SEARCHDEVICE = 0x02010000;//搜索设备
    /**
     * Eleven request names share 0x12700add, from this one through ULMSGTYPE_REQ_SENDSIG, and so
     * do ten response names. Comparing the code cannot tell them apart, and a switch listing two
     * of them as labels will not compile. Each of the eleven has a PRIVATETYPE_ byte with the same
     * suffix near the end of the class, and each of those bytes has its own distinct value.
     */
    public static final int ULMSGTYPE_REQ_ADDDEVICE = 0x12700add;//添加设备
    public static final int ULMSGTYPE_REQ_ADDKEY = 0x12700add;//添加遥控器
    public static final int ULMSGTYPE_REQ_DELEDEVICE = 0x12700add;//删除设备
    /**
     * Pairs with ULMSGTYPE_RES_PWDCHANGE, since 0x02030000 + 0x00010000 = 0x02040000.
     */
    public static final int ULMSGTYPE_REQ_PWDCHANGE = 0x02030000;//密码更改
    public static final int ULMSGTYPE_REQ_ALTERDEVICEINFORMATION = 0x02050000;//更改设备信息
    public static final int ULMSGTYPE_REQ_CHANGEKEY = 0x12700add;//更改开关键
    public static final int ULMSGTYPE_REQ_QUERYFUNCOPT = 0x09010000;//查询功能设置
    public static final int ULMSGTYPE_REQ_SETFUNCOPT = 0x09030000;//设置功能设置
    public static final int ULMSGTYPE_REQ_QUERYSWSTATE = 0x090d0000;//查询开关机状态
    public static final int ULMSGTYPE_REQ_SLEEPBUTTON = 0x090b0000;//幼儿园睡眠播放
    public static final int ULMSGTYPE_REQ_PLAYMP3FILE = 0x09070000;//播放mp3文件
    public static final int ULMSGTYPE_REQ_QUERYLISTMP3FILE = 0x09050000;//查看mp3文件列表
    public static final int ULMSGTYPE_REQ_PLAYMP3CONTROL = 0x09090000;//播放mp3控制

    public static final int ULMSGTYPE_REQ_QURYREMOTEID = 0x12700add;//查询遥控ID
    public static final int ULMSGTYPE_REQ_QURYUDDEVICE = 0x12700add;//查询升级设备
    public static final int ULMSGTYPE_REQ_QURYVERSION = 0x12700add;//查询版本
    public static final int ULMSGTYPE_REQ_EOTA = 0x12700add;//升级设备
    public static final int ULMSGTYPE_REQ_SENDIRSIG = 0x12700add;//发射红外信号
    public static final int ULMSGTYPE_REQ_RECIRSIG = 0x12700add;//获取红外信号
    public static final int ULMSGTYPE_REQ_SENDSIG = 0x12700add;//发射信号
    /**
     * Names without trailing remarks follow the same pairing, e.g. 0x02350000 pairs with
     * ULMSGTYPE_RES_SOFTAPSSID 0x02360000.
     */
    public static final int ULMSGTYPE_REQ_SOFTAPSSID = 0x02350000;
    public static final int ULMSGTYPE_REQ_SENDALL = 0x023d0000;
    public static final int ULMSGTYPE_REQ_OTAPROGRESS= 0x02430000;    
    public static final int ULMSGTYPE_REQ_MESHINFO = 0x02470000;
    public static final int ULMSGTYPE_REQ_SETLONGITUDELATITUDE = 0x02610000;
    public static final int ULMSGTYPE_REQ_SIMUMSG = 0x02390000;
    public static final int ULMSGTYPE_REQ_BINDALLDEV = 0x02170000;
    public static final int ULMSGTYPE_REQ_SEARCHBLEDEVICE = 0x02210000;
    /**
     * The matching response is 0x02200000, not 0x02090000 + 0x00010000 = 0x020a0000. Its response
     * cannot be found by the usual addition and has to be looked up by name.
     */
    public static final int ULMSGTYPE_REQ_STARTOTA = 0x02090000;
    /**
     * Pairs by the usual step with 0x02110000, and stays apart from the STARTOTA response
     * 0x02200000.
     */
    public static final int ULMSGTYPE_REQ_CHECKOTA = 0x02100000;
    public static final int ULMSGTYPE_REQ_RESET = 0x02070000;
    public static final int ULMSGTYPE_REQ_CURTAINPOSITION = 0x03620000;//窗帘当前位置查询
    public static final int ULMSGTYPE_REQ_CURTAINPROGRESSCHECK = 0x03640000;//窗帘上报进度
    public static final int ULMSGTYPE_REQ_QUERYSERIAL = 0x036c0000;
    public static final int ULMSGTYPE_REQ_ASKPARA = 0x03d00000;//拉取参数
    public static final int ULMSGTYPE_REQ_SETMULTICHCOLOR = 0x03c40000;//多路颜色设置
    public static final int ULMSGTYPE_REQ_ASKPHYTHMCURVE = 0x03ec0000;//拉取节律曲线
    public static final int ULMSGTYPE_REQ_SETPHYTHMCURVE = 0x03ea0000;//节律曲线设计
    public static final int ULMSGTYPE_REQ_SHAWERCONTROL = 0x03e20000;//操作花洒
    public static final int ULMSGTYPE_REQ_PRESETSHOWER = 0x03f20000;//预设花洒
    public static final int ULMSGTYPE_REQ_RHYTHM_CONTROL = 0x03f60000;//节律曲线设计
    public static final int ULMSGTYPE_REQ_SETTIMER = 0x04030000;//定时设置
    public static final int ULMSGTYPE_REQ_QUERYTIMER = 0x04010000;//定时查询
    public static final int ULMSGTYPE_REQ_BRIGHT_TEMP_SETTING = 0x03fc0000;//查询温度/亮度曲线 
    public static final int ULMSGTYPE_REQ_FAN_SETTIMER = 0x04230000;//风扇定时设置 
    public static final int ULMSGTYPE_REQ_FAN_QUERYTIMER = 0x04210000;//风扇查询设置
    /** 响应消息类型 */
    public static final int ULMSGTYPE_RES_SHAKEHANDKEY = 0x12789af1; 
    public static final int ULMSGTYPE_RES_SEARCHDEVICE = 0x02020000;//搜索设备
    /**
     * Has the same value as ULMSGTYPE_RES_SEARCHDEVICE on the line above, so a received 0x02020000
     * matches both names. An if-chain takes whichever name it tests first, and a switch cannot
     * list both. Unlike the other add-device codes, this response is not 0x12700add.
     */
    public static final int ULMSGTYPE_RES_ADDDEVICE = 0x02020000;//添加设备
    public static final int ULMSGTYPE_RES_ADDKEY = 0x12700add;//添加遥控器
    public static final int ULMSGTYPE_RES_DELEDEVICE = 0x12700add;//删除设备
    public static final int ULMSGTYPE_RES_PWDCHANGE = 0x02040000;//密码更改
    public static final int ULMSGTYPE_RES_ALTERDEVICEINFORMATION = 0x02060000;//更改设备信息
    public static final int ULMSGTYPE_RES_CHANGEKEY = 0x12700add;//更改开关键
    public static final int ULMSGTYPE_RES_QUERYFUNCOPT = 0x09020000;//查询功能设置
    public static final int ULMSGTYPE_RES_SETFUNCOPT = 0x09040000;//设置功能设置
    public static final int ULMSGTYPE_RES_QUERYSWSTATE = 0x090e0000;//查询开关机状态
    public static final int ULMSGTYPE_RES_SLEEPBUTTON = 0x090c0000;//幼儿园睡眠播放
    public static final int ULMSGTYPE_RES_PLAYMP3FILE = 0x09080000;//播放mp3文件
    public static final int ULMSGTYPE_RES_QUERYLISTMP3FILE = 0x09060000;//查看mp3文件列表
    public static final int ULMSGTYPE_RES_PLAYMP3CONTROL = 0x090a0000;//播放mp3控制

    /**
     * In Java the 0X prefix means the same as 0x, so these seven values equal 0x12700add and
     * collide with the requests and responses above that use it.
     */
    public static final int ULMSGTYPE_RES_QURYREMOTEID = 0X12700add;
    public static final int ULMSGTYPE_RES_QURYUDDEVICE = 0X12700add;
    public static final int ULMSGTYPE_RES_QURYVERSION = 0X12700add;
    public static final int ULMSGTYPE_RES_EOTA = 0X12700add;
    public static final int ULMSGTYPE_RES_SENDIRSIG = 0X12700add;
    public static final int ULMSGTYPE_RES_RECIRSIG = 0X12700add;
    public static final int ULMSGTYPE_RES_SENDSIG = 0X12700add;
    public static final int ULMSGTYPE_RES_SOFTAPSSID = 0x02360000;
    public static final int ULMSGTYPE_RES_SENDALL = 0x023e0000;
    public static final int ULMSGTYPE_RES_OTAPROGRESS= 0x02440000;
    public static final int ULMSGTYPE_RES_MESHINFO = 0X02480000;
    public static final int ULMSGTYPE_RES_SETLONGITUDELATITUDE = 0x02620000;
    public static final int ULMSGTYPE_RES_SIMUMSG = 0x023a0000;
    public static final int ULMSGTYPE_RES_BINDALLDEV = 0x02180000;
    public static final int ULMSGTYPE_RES_SEARCHBLEDEVICE = 0x02220000;
    /**
     * Paired by name with ULMSGTYPE_REQ_STARTOTA 0x02090000, although the gap is 0x00170000 rather
     * than 0x00010000. It sits one step below ULMSGTYPE_REQ_SEARCHBLEDEVICE 0x02210000 but does
     * not collide with it.
     */
    public static final int ULMSGTYPE_RES_STARTOTA = 0x02200000;
    public static final int ULMSGTYPE_RES_CHECKOTA = 0x02110000;
    public static final int ULMSGTYPE_RES_RESET = 0x02080000;
    public static final int ULMSGTYPE_RES_CURTAINPOSITION = 0x03630000;
    public static final int ULMSGTYPE_RES_CURTAINPROGRESSCHECK = 0x03650000;
    public static final int ULMSGTYPE_RES_QUERYSERIAL = 0x036d0000;
    public static final int ULMSGTYPE_RES_ASKPARA = 0x03d10000;//拉取参数
    public static final int ULMSGTYPE_RES_SETMULTICHCOLOR = 0x03c50000;
    public static final int ULMSGTYPE_RES_ASKPHYTHMCURVE = 0x03ed0000;//拉取节律曲线
    public static final int ULMSGTYPE_RES_SETPHYTHMCURVE = 0x03eb0000;
    public static final int ULMSGTYPE_RES_SHAWERCONTROL = 0x03e30000;
    public static final int ULMSGTYPE_RES_PRESETSHOWER = 0x03f30000;
    public static final int ULMSGTYPE_RES_RHYTHM_CONTROL = 0x03f70000;//查询节律曲线
    public static final int ULMSGTYPE_RES_SETTIMER = 0x04040000;//定时设置
    public static final int ULMSGTYPE_RES_QUERYTIMER = 0x04020000;//定时查询
    public static final int ULMSGTYPE_RES_BRIGHT_TEMP_SETTING = 0x03fd0000;//查询温度/亮度曲线 
    public static final int ULMSGTYPE_RES_FAN_SETTIMER = 0x04240000;//风扇定时设置
    public static final int ULMSGTYPE_RES_FAN_QUERYTIMER = 0x04220000;//风扇查询设置
    
    
    /**
     * These follow the request-plus-0x00010000 pairing: 0x039a0000 goes with 0x039b0000, and
     * 0x03980000 goes with 0x03990000. Each request's upper half is even, as with several other
     * pairs in the table.
     */
    public static final int ULMSGTYPE_REQ_SMART_SET= 0x039a0000;
    public static final int ULMSGTYPE_REQ_SMART_QUERY= 0x03980000;
    public static final int ULMSGTYPE_RES_SMART_SET = 0x039b0000;
    public static final int ULMSGTYPE_RES_SMART_QUERY = 0x03990000;
    



    

    //控制设备
    public static final int ULMSGTYPE_REQ_QUERYDEVICESTATE = 0x030f0000;
    /**
     * In the device-control block below, request and response are listed side by side, and every
     * response is its request plus 0x00010000. For example, 0x030f0000 for the state query becomes
     * 0x03100000.
     */
    public static final int ULMSGTYPE_RES_QUERYDEVICESTATE = 0x03100000;
    public static final int ULMSGTYPE_REQ_TEMPERATURE = 0x03430000;
    public static final int ULMSGTYPE_RES_TEMPERATURE = 0x03440000;
    //门磁
    public static final int ULMSGTYPE_REQ_DEVICEOPENCLOSE = 0x03110000;
    public static final int ULMSGTYPE_RES_DEVICEOPENCLOSE = 0x03120000;
    public static final int ULMSGTYPE_REQ_WARMAIR1 = 0x033d0000;
    public static final int ULMSGTYPE_RES_WARMAIR1 = 0x033e0000;

    public static final int ULMSGTYPE_REQ_WARMAIR2 = 0x033f0000;
    public static final int ULMSGTYPE_RES_WARMAIR2 = 0x03400000;
    public static final int ULMSGTYPE_REQ_BLOWER = 0x033b0000;
    public static final int ULMSGTYPE_RES_BLOWER = 0x033c0000;
    //电动窗帘
    public static final int ULMSGTYPE_REQ_ANGLE = 0x03410000;  
    public static final int ULMSGTYPE_RES_ANGLE = 0x03420000;  
    public static final int ULMSGTYPE_REQ_SMARTFUNCTION = 0x03450000;
    public static final int ULMSGTYPE_RES_SMARTFUNCTION = 0x03460000;
    //智能模式
    public static final int ULMSGTYPE_REQ_MODE = 0x03490000;
    public static final int ULMSGTYPE_RES_MODE = 0x034a0000;
    public static final int ULMSGTYPE_REQ_SAVEMODE = 0x03470000;
    public static final int ULMSGTYPE_RES_SAVEMODE = 0x03480000;
    //按键开关
    public static final int ULMSGTYPE_REQ_LAMPSWITCH= 0x03370000;
    public static final int ULMSGTYPE_RES_LAMPSWITCH = 0x03380000;
    //高低档调节
    public static final int ULMSGTYPE_REQ_SECONDOPENCLOSE = 0x03310000;
    public static final int ULMSGTYPE_RES_SECONDOPENCLOSE = 0x03320000;
    //延时关
    public static final int ULMSGTYPE_REQ_DELAYLEN = 0x03350000;
    public static final int ULMSGTYPE_RES_DELAYLEN = 0x03360000;
    public static final int ULMSGTYPE_REQ_DEVICEPWM = 0x032b0000;
    public static final int ULMSGTYPE_RES_DEVICEPWM = 0x032c0000;
    //修改设备场景
    public static final int ULMSGTYPE_REQ_ADDUPDATEDEVICESCENE = 0x03090000;
    public static final int ULMSGTYPE_RES_ADDUPDATEDEVICESCENE = 0x030a0000;
    //修改场景调用查询
    public static final int ULMSGTYPE_REQ_QUERYDEVICESCENE = 0x03070000;
    public static final int ULMSGTYPE_RES_QUERYDEVICESCENE = 0x03080000;
    //删除场景
    public static final int ULMSGTYPE_REQ_DELETEDEVICESCENE = 0x030b0000;
    public static final int ULMSGTYPE_RES_DELETEDEVICESCENE = 0x030c0000;
    //场景调用
    public static final int ULMSGTYPE_REQ_DEVICEBRINGUPSCENE = 0x030d0000;
    public static final int ULMSGTYPE_RES_DEVICEBRINGUPSCENE = 0x030e0000;
    //更改设备亮度
    public static final int ULMSGTYPE_REQ_DEVICEADJUSTBRIGHT = 0x03130000;
    public static final int ULMSGTYPE_RES_DEVICEADJUSTBRIGHT = 0x03140000;
    //更改色温
    public static final int ULMSGTYPE_REQ_DEVICEADJUSTCOLORTEMPERATURE = 0x031b0000;
    public static final int ULMSGTYPE_RES_DEVICEADJUSTCOLORTEMPERATURE = 0x031c0000;
    //颜色设置
    public static final int ULMSGTYPE_REQ_ADJUSTDEVICECOLOR = 0x03170000;
    public static final int ULMSGTYPE_RES_ADJUSTDEVICECOLOR = 0x03180000;
    //门铃：
    //将门铃暂时关闭
    public static final int ULMSGTYPE_REQ_CALLSTATE = 0x032f0000;
    public static final int ULMSGTYPE_RES_CALLSTATE = 0x03300000;
    //新风
    public static final int ULMSGTYPE_REQ_AIRFRESH = 0x03390000;
    public static final int ULMSGTYPE_RES_AIRFRESH = 0x033a0000;
	
    //id	描述		tlv	备注
    //0	遥控组消息类型	4	
    //257	所有唯一识别码	4	
    //5	用户ID	4	用户ID
    //3	呼叫序号	4	具有唯一性
    //267	遥控ID	1	
    //20	唯一识别吗	4	服务器生成
    // Terminal	终端信息	<=128Bytes	包含终端纬度，终端cpu，终端位置，手机型号，手机厂商，手机系统版本
    public static final int LENGTH_TRANSDATA_PLAYMP3FILE = 154 + 36;
    /**
     * Each length is written as a base plus the same 36, and the compiler folds the sum. Here 154
     * + 36 = 190, and the mp3 list query gives 88 + 36 = 124. Seven entries share 88 + 36 = 124:
     * the mp3 list, function-option query, sleep button, switch-state query, OTA start, reset and
     * timer query.
     */
    public static final int LENGTH_TRANSDATA_QUERYLISTMP3FILE = 88 + 36;
    public static final int LENGTH_TRANSDATA_PLAYMP3CONTROL = 95 + 36;
    /**
     * At 282 + 36 = 318, this is the largest length in the table. The next largest is ADDDEVICE at
     * 171 + 36 = 207.
     */
    public static final int LENGTH_TRANSDATA_SETFUNCOPT = 282 + 36;   
    public static final int LENGTH_TRANSDATA_QUERYFUNCOPT = 88 + 36;
    public static final int LENGTH_TRANSDATA_SLEEPBUTTON = 88 + 36;
    public static final int LENGTH_TRANSDATA_QUERYSWSTATE = 88 + 36;
  
    public static final int LENGTH_TRANSDATA_QURYREMOTEID = 89 + 36;
    public static final int LENGTH_TRANSDATA_CHANGEKEY = 90 + 36;
    public static final int LENGTH_TRANSDATA_ALTERDEVICEINFORMATION = 112 + 36;
    public static final int LENGTH_TRANSDATA_PWDCHANGE = 104 + 36;
    public static final int LENGTH_TRANSDATA_ADDKEY = 105 + 36;
    public static final int LENGTH_TRANSDATA_DELEDEVICE = 89 + 36;
    public static final int LENGTH_TRANSDATA_ADDDEVICE = 171 + 36;
    public static final int LENGTH_TRANSDATA_QURYVERSION = 89 + 36;
    public static final int LENGTH_TRANSDATA_QURYUDDEVICE = 89 + 36;
    public static final int LENGTH_TRANSDATA_SENDSIG= 90 + 36;
    public static final int LENGTH_TRANSDATA_RECIRSIG = 89 + 36;
    public static final int LENGTH_TRANSDATA_STARTOTA = 88 + 36;
    public static final int LENGTH_TRANSDATA_CHECKOTA = 126 + 36;
    public static final int LENGTH_TRANSDATA_RESET = 88 + 36;
    public static final int LENGTH_TRANSDATA_DEVICEPWM = 108 + 36;
    public static final int LENGTH_TRANSDATA_ADDUPDATEDEVICESCENE = 108 + 36;
    public static final int LENGTH_TRANSDATA_DELETEDEVICESCENE = 92 + 36;
    public static final int LENGTH_TRANSDATA_DEVICEBRINGUPSCENE = 92 + 36;
    public static final int LENGTH_TRANSDATA_DEVICEADJUSTBRIGHT = 89 + 36;
    public static final int LENGTH_TRANSDATA_DEVICEADJUSTCOLORTEMPERATURE = 90 + 36;
    public static final int LENGTH_TRANSDATA_ADJUSTDEVICECOLOR = 91 + 36;
    public static final int LENGTH_TRANSDATA_TMPERATURE = 90 + 36;
    public static final int LENGTH_TRANSDATA_DEVICEOPENCLOSE = 89 + 36;
    public static final int LENGTH_TRANSDATA_WARMAIR1 = 89 + 36;
    public static final int LENGTH_TRANSDATA_WARMAIR2 = 89 + 36;
    public static final int LENGTH_TRANSDATA_BLOWER = 89 + 36;
    public static final int LENGTH_TRANSDATA_ANGLE = 89 + 36;
    public static final int LENGTH_TRANSDATA_MODE = 92 + 36;
    public static final int LENGTH_TRANSDATA_SAVEMODE = 92 + 36;  
    public static final int LENGTH_TRANSDATA_LAMPSWITCH= 89 + 36;
    public static final int LENGTH_TRANSDATA_SECONDOPENCLOSE = 89 + 36;
    public static final int LENGTH_TRANSDATA_DELAYLEN = 96 + 36;
    public static final int LENGTH_TRANSDATA_AIRFRESH = 89 + 36;
    /**
     * At 133 + 36 = 169, the timer set is longer than the timer query below, which is 88 + 36 =
     * 124.
     */
    public static final int LENGTH_TRANSDATA_SETTIMER = 133 + 36;
    public static final int LENGTH_TRANSDATA_QUERYTIMER = 88 + 36;


    /**
     * These codes run from 1 to 18 with gaps, leaving 3, 5, 8, 11, 13, 15 and 17 unused. All are
     * below 127, so each int literal fits a signed byte without a cast.
     */
    public static final byte PRIVATETYPE_ADDDEVICE = 1;          //添加设备
    public static final byte PRIVATETYPE_ADDKEY = 2;             //添加遥控器
    public static final byte PRIVATETYPE_CHANGEKEY = 4;          //修改遥控器
    public static final byte PRIVATETYPE_SENDIRSIG = 6;          //发送红外信号(回应)
    public static final byte PRIVATETYPE_RECIRSIG = 7;           //接收红外信号
    public static final byte PRIVATETYPE_SENDSIG = 9;            //发射信号(遥控器)
    public static final byte PRIVATETYPE_DELEDEVICE = 10;        //删除设备
    public static final byte PRIVATETYPE_QURYREMOTEID = 12;      //查询遥控ID
    public static final byte PRIVATETYPE_QURYUDDEVICE = 14;      //查询升级设备
    public static final byte PRIVATETYPE_QURYVERSION = 16;       //查询版本
    public static final byte PRIVATETYPE_EOTA = 18;              //升级设备
    /**
     * A second name for 0x12789aef, shared with Cloud_RES. Changing either value alone would split
     * two names that now match the same code.
     */
    public static final int ULMSGTYPE_RES_CLOUDACK = 0x12789aef; //client send packet to ack cloud packet

}
