/*
 * Integer tags that tell a screen which command a result from CmdMsgCallback belongs to. All
 * values are distinct: most use the 0x0010 prefix, SPLASH is decimal 20, and four tags use 0x0001.
 * Only SAVE_PROGRESS, IFTTT_PROGRESS and GET_DEVICE_ACT_ABIS change how CmdMsgCallback itself
 * handles a result.
 */
package com.ui.callback;

public class PageCallBack {
	/**
	 * Decimal 20 lies outside the hex ranges used below, so it matches no other tag.
	 */
	public static final int SPLASH = 20;
	public static final int VALID_GUEST_BYID = 0X00100010;
	public static final int ADD_TIMERS = 0X00100014;
	public static final int DELETE_TIMERS = 0X00100013;
	public static final int EDIT_TIMERS = 0X00100015;
	public static final int QUERY_MUSIC_LIST = 0X00100011;
	public static final int PLAY_MUSIC = 0X00100012;
	public static final int QUERY_SLEEP_MODE_TIMER = 0X00100016;
	public static final int QUERY_MUSIC = 0X00100017;
	public static final int SEND_CUNTAIN_POSITION = 0X00100018;// 发送窗帘控制请求
	public static final int SEND_CUNTAIN_CHECKPOSITION = 0X00100019;// 查询窗帘位置

	public static final int PATH_STATUS_CHANGE = 0X00100001;// 网络通道模式切换
	public static final int LOGIN_SEND_CODE = 0X00100002;// 登录 发送短信验证码
	public static final int DELETE_DEVICE = 0X00100003;// 删除设备
	public static final int CANCEL_GUEST_BYID = 0X00100005;// 取消授权
	public static final int QUERY_GUEST_BYID = 0X00100004;// 获取 授权
	public static final int GET_SCENE_DEVICE_LIST = 0X00100006;// 获取场景 设备列表
	public static final int SEND_ADD_VIR_DEVICE = 0X00100007;// 发送添加虚拟设备
	public static final int QUERY_TIMERS = 0X00100008;// 查询定时器
	public static final int SET_TIMERS = 0X00100009;// 设置定时器
	public static final int SEND_CALLSTATE = 0X00100021;// 单开发起呼叫状态
	public static final int QUERY_FAN_TIMERS = 0X00100023;// 查询风扇定时器
	public static final int QUERY_STATUS = 0X00100024;// 查询设置状态
	public static final int REFLUSH_BLE_MESH_HISTORY_DATA = 0X00100026;
	public static final int UPDATE_NAME = 0X00100025;// 改名
	public static final int WX_BIND_PHONE = 0X00100027;// 微信绑定手机号
	public static final int CAMERA_SENSITIVITY_STATUS = 0X00100029;// 摄像头 移动侦测灵敏度
	public static final int CAMERA_QUERY_SERIVEL = 0X0010002A;// 摄像头 查询序列号
	public static final int CAMERA_INFRA_ENABLE = 0X0010002B;// 摄像头 查询红外灯
	/**
	 * Uses the 0x0001 prefix, as do the two VOICE_MODE tags and DISCOVER_AP_DEICE, and it still
	 * differs from every 0x0010 tag.
	 */
	public static final int WIFI_SPEAK_LIGHT_START_SLEEP = 0X0001002C;// Wifi音箱 灯启动入睡
	public static final int CAMERA_LIGHT_STATUS = 0X00100022;// 发送摄像头状态
	public static final int WIFI_SPEAK_LIGHT_SEC_OPEN = 0X00100028;// Wifi音箱 灯定时开
	public static final int VOICE_MODE_VOICE_SWITCH_STATUS = 0X0001002D;
	public static final int VOICE_MODE_NIGHT_SWITCH_STATUS = 0X0001002E;
	public static final int UPLOAD_BLE_MESH_HISTORY_DATA = 0X00100030;// 上传数据
	public static final int QUERY_MUSIC_TIMERS = 0X00100031;// 查询音乐定时
	
	public static final int HILINK_BATH_SETTINGTIME = 0X00100032;
	public static final int HILINK_BATH_CONTROL = 0X00100033;
	
	public static final int DISCOVER_AP_DEICE = 0X0001002F;// 查询Wifi Ap 列表
	public static final int RHYTHM_AUTO_RUN = 0X00100034;
	public static final int RHYTHM_SHOW = 0X00100035;
	public static final int IFTTT_FRESH = 0X00100036;   //轮询结果呈现
	public static final int QUERY_SMALLLIGHT = 0X00100037;   //查询小夜灯状态
	
	public static final int START_STARTLIGHTAUTOCHANGE = 0X00100038;
	public static final int START_SETLIGHTAUTOCHANGE = 0X00100039;
	public static final int START_QUERYLIGHTAUTOCHANGE = 0X00100040;
	/**
	 * On failure this tag only dismisses the loading dialog and calls onFail, with no fail dialog,
	 * fail event or toast.
	 */
	public static final int GET_DEVICE_ACT_ABIS = 0X00100043;//查询设置支持的特性
	/**
	 * After success the loading dialog stays open for this tag and for IFTTT_PROGRESS, while all
	 * other tags dismiss it.
	 */
	public static final int SAVE_PROGRESS = 0X00100042;
	public static final int IFTTT_PROGRESS = 0X00100041;
	public static final int USERCANCEL_SEND_CODE = 0X00100044; //用户取消并重发登陆验证码
	/**
	 * Neither this tag nor USERCANCEL_SEND_CODE gets any special handling in CmdMsgCallback.
	 */
	public static final int USERCANCEL = 0X00100045; //用户取消
}
