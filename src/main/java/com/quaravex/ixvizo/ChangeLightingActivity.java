/*
 * Drives the main light-control screen: touches on a drawn ring pick a colour or colour
 * temperature, the centre disc switches lights on or off, a seek bar sets brightness, and four
 * buttons recall or (long-press, first three) save scenes. Every action builds a packet from the
 * shared header objects tp, td and light and hands it to the application's send task with the IPs
 * of the lights in tempItemList. Discovery runs on a background thread that broadcasts, then polls
 * status, and fills the static lists that the Handler turns into a selection dialog and into view
 * state. The static lists hold found lights, lights with status, the selection, per-light cached
 * state, and currItem, the state on screen. Selected MACs are stored in preferences and cleared
 * when the Wi-Fi network changes.
 */
package com.quaravex.ixvizo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ixvizo.application.IxvizoApplication;
import com.app.ixvizo.dao.BrightLight;
import com.app.ixvizo.dao.ColorLight;
import com.app.ixvizo.dao.ColorTemperatureLight;
import com.app.ixvizo.dao.Light;
import com.app.ixvizo.model.SmartDevice;
import com.app.ixvizo.model.TransData;
import com.app.ixvizo.util.ByteUtil;
import com.app.ixvizo.util.ModelUtil;
import com.app.ixvizo.util.SendMsgAsyncTask;
import com.app.ixvizo.util.ToastUtil;
import com.app.ixvizo.util.UDPUtil;
import com.app.quaravex.model.Item;
import com.app.quaravex.util.ColorUtil;
import com.app.quaravex.util.QuaravexSharePreferenceUtil;
import com.app.quaravex.util.SortUtil;
import com.app.quaravex.util.WifiUtil;
import com.quaravex.ixvizo.adapter.SpinnerAdapter;
import com.quaravex.ixvizo.receiver.NetworkConnectChangedReceiver;
import com.quaravex.ixvizo.view.MyAnimation;
import com.quaravex.ixvizo.view.MyFirstView;
import com.quaravex.ixvizo.view.MyMatrixView;
import com.quaravex.ixvizo.view.MySecondView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面，调节智能灯的开关、亮度、颜色、色温和场景。
 */
public class ChangeLightingActivity extends Activity {
	private IxvizoApplication ixvizoApplication;
	private LinearLayout spinnerPart;//第一个spinner liner 的id
	private TextView wifiIcon;
	private TextView wifiName;
	private ImageView changeView;
	private ImageView spinnerImage;
	private TextView name_light_main;
	private MyFirstView drawView;
	private MySecondView drawView2;
	/**
	 * Taken from the application object in onCreate, so every packet sent by this screen goes
	 * through that one task instance.
	 */
	private SendMsgAsyncTask sendMsgAsyncTask; // 发送数据包的异步线程
	private SeekBar seekbar;//sessbar
	/**
	 * Centre of the ring in drawView coordinates, rewritten on every touch as half the width and
	 * 0.4 of the height; public static so other classes can read it.
	 */
	public static int x_circle;
	public static int y_circle;
	/**
	 * Point picked on the colour ring, in drawView coordinates, written by touches and by the
	 * colour-from-RGB placement in the handler and click listener.
	 */
	public static int PickPoint_x = 0;
	public static int PickPoint_y = 0;
	/**
	 * Point picked on the colour-temperature ring; always placed on the middle radius (Rmax +
	 * Rmin) / 2 of the ring.
	 */
	public static int PickCTPoint_x = 0;
	public static int PickCTPoint_y = 0;
	
	/**
	 * Private handler message codes. START_SEARCH shares the value 1 with WIFIDIALOG, but the
	 * dialog constants are only compared against initDialog's dialogType, never sent as messages.
	 */
	private static final int FINISH_SEARCH = 0;
	private static final int START_SEARCH = 1;
	private static final int SEARCH_SCENE_STATUS = 2;
	private static final int START_EASYLINK = 3;
	private static final int STOP_EASYLINK = 4;
	
	/**
	 * Public handler codes; the handler is passed to the network receiver and to the spinner
	 * adapter. NOLIST is 7, the literal sent in onWindowFocusChanged, onResume and
	 * JUDGEDWIFICHANGED.
	 */
	public static final int WIFIDIALOG = 1;
	public static final int SPINNERDIALOG = 2;
	public static final int SET_NAME_LIGHT = 5;
	public static final int UPDATE_UI = 6;
	public static final int NOLIST = 7;
	public static final int OWNLIST = 8;
	public static final int JUDGEDWIFICHANGED = 9;
	public static final int NOWIFI = 10;
	public static final int FINISH_SEARCHING = 11;
	public static final int SET_ACTIVITY_TRUE = 12;
	private static final int UPDATE_UI_SCENE_STATUS = 22;
	
	
	
	private int centerOfAcircle_x = 0;
	private int centerOfAcircle_y = 0;
	private int R_BigCircle = 250;
	
	private int R_SmallCircle = 160;
	private int R_SmallCircleOn = 40;
	
	private int BtoS_Distance = 0;
	
	public Button btn1;
	public Button btn2;
	public Button btn3;
	public Button btn4;
	
	public boolean bopen = false;//开关跳转
	/**
	 * Shared packet header used by every UI-thread send: each sender sets the message type on tp,
	 * then the length on td, then hands td to light, in that order, so a packet carries whatever
	 * the last sender set.
	 */
	private  TransData td;
	private  TransData.TransDataParameters tp;
	private Light light;

	private Context context = this;
	
	
	/**
	 * false means colour mode and true means colour-temperature mode; it is flipped only in
	 * onAnimationEnd, and the views' changedFlag copies follow it.
	 */
	private boolean changed = false;
	/**
	 * Zone of the last ACTION_DOWN: 1 centre switch disc, 2 on the ring, 3 just outside it, 4 just
	 * inside it, 5 none of these; ACTION_MOVE and ACTION_UP act on this value.
	 */
	int outCircleFlag = 2;//触点色环外标记
	/**
	 * Power state of the selection: 1 on, 0 off. It is mirrored into the three views' opened flags
	 * and gates every colour, temperature and brightness change.
	 */
	int tempOpenclose = 1;//1即开下次点为关
	/**
	 * Static so it survives across instances; set by the first back press and cleared by a timer
	 * 2000 ms later.
	 */
	private static boolean isExit = false;
	
	private Button sureBtn;
	private Button cancelBtn;
	private Button wifiCancelBtn;
	private Button wifiSureBtn;
	
	private PopupWindow mDialog	;
	private PopupWindow popWindowNolist;
	/**
	 * True only while the rotation animation of drawView runs, set and cleared by
	 * MyAnimationListener.
	 */
	public static boolean animationFlag = false;
	/**
	 * Stays false until the window has had a focus change, and gates showing or dismissing the
	 * no-list popup in the handler.
	 */
	private boolean allView = false;
	/**
	 * Starts true; a tap on the spinner area sets it false, after which searchSmartDevice shows
	 * the search progress dialog and finishes with FINISH_SEARCH rather than FINISH_SEARCHING.
	 */
	private boolean dialogFlag = true;
	/**
	 * Used to drop a whole touch gesture that starts within 400 ms of the last handled lift.
	 */
	private long currTouchDownTime;
	private long lastTouchUpTime;
	
	private ColorLight colorLight;
	private ColorTemperatureLight colorTemperatureLight;
	
	/**
	 * Colour that colorChange sends; this class only reads it, so it must be written elsewhere
	 * before a colour-mode lift.
	 */
	public static int textcolor = Color.argb(255, 235, 235, 235);
	
	public boolean moverelease = true;
	
	private long currLightClickTime;
	private long lastLightClickTime;
	public double mainh = 0.0;
	public double mains = 0.5;
	public double mainsscale = 0.5;
	public double mainsEnd = 1.0;
	public double mainstemp=mains;
	public double mainl_color = 0.5;
	public double mainl_white = 0.5;
	public double mainl_draw = 0.5;
	public double mainl_temp_color=mainl_color;
	public double mainl_temp_white=mainl_white;
	public int alpha = 255;
	public long cursendTime = 0;
	public long lastsendTime = 0;
	public long sendTime = 30;//发送时间间隔
	public double unit = 0;//角度
	public short temperature = 2700;//色温
	public int intRGB[] = new int[3];
	
	public SensorManager sm;//接近传感器
	public SensorEventListener DistanceListen;//接近传感器的事件监听者
	
	public PowerManager powerManager = null;//电源管理
	public PowerManager.WakeLock wakeLock = null;
	public Handler Handler;
	
	private SpinnerAdapter spinAdapter;
	private ListView listView;
	private LinearLayout refreshPart;

	/**
	 * Snapshot of ModelUtil's device list taken during search and when the selection dialog opens.
	 */
	private List<SmartDevice> mSDlist = new ArrayList<SmartDevice>();
	/**
	 * search_light_items holds every light found by the last broadcast; light_items only those
	 * that answered the status request; tempItemList the lights now selected, whose IPs every send
	 * targets.
	 */
	public static List<Item> search_light_items = new ArrayList<Item>();
	public static List<Item> light_items = new ArrayList<Item>();
	public static List<Item> tempItemList =new ArrayList<Item>();
	/**
	 * Saved selection as MAC strings in selection order; entry 0 is the light whose state is
	 * shown, and it is written back to preferences after every change.
	 */
	private List<String> localMac;//本地配置的mac缓存
	/**
	 * State shown on screen; the handler's UPDATE_UI rebuilds the wheel, seek bar and switch from
	 * it.
	 */
	public static Item currItem = new Item();//当前选中的Item
	/**
	 * One cached state per found light, kept in step with the user's changes so switching
	 * selection can show each light's last known state.
	 */
	public static List<Item> currListItem = new ArrayList<Item>();//当前选中的列表对象
	
	/**
	 * Set on any touch of drawView and cleared on lift; public static so the views can read it.
	 */
	public static boolean touchFlag = false;
	private Thread threadSearch;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	
	private AlertDialog dialog = null;
	private ImageView searchBtn;

	private Resources res = null;
	
	/**
	 * Set in onCreate when the primary saved MAC is found in light_items; when it is not, currItem
	 * gets default values.
	 */
	private boolean gotStatus = false;
	private ProgressDialog myDialog;
	
	private MyMatrixView matrixView = null;
	private EditText wifiPwd;
	private NetworkConnectChangedReceiver currReceiver = null;
	private View view = null;
	/**
	 * Scene button last tapped, 1 to 4, read by SEARCH_SCENE_STATUS to highlight the matching
	 * button.
	 */
	private int buscene = 0;
	
	/*
	 * 记录当前wifi，注册网络变化广播
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The current SSID is stored so onResume and the receiver can later compare against it and
		// clear data when the network changed.
		if (WifiUtil.isWifiConnected(context)) {
			String wifiId = WifiUtil.getWifiName();
			// 记录本地的wifi
			QuaravexSharePreferenceUtil.setSSID(wifiId, context);
		}
		/* 注册广播 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The null check keeps a second onStart from registering a second receiver; onDestroy
		// unregisters this one.
		if (currReceiver == null) {
			currReceiver = new NetworkConnectChangedReceiver(handler);
			registerReceiver(currReceiver, filter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, otherwise the framework
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.change_lighting);
		res = ChangeLightingActivity.this.getResources();
		// Loaded before clearLocalMac and SET_NAME_LIGHT, which both read it.
		localMac = QuaravexSharePreferenceUtil.getItemLastSelect(context);
		ixvizoApplication = IxvizoApplication.getInstance();
		sendMsgAsyncTask = ixvizoApplication.getSendMsgAsyncTask();
		sp = getSharedPreferences("system_config", MODE_PRIVATE);
		// Initial header; every send later overwrites the message type and length before use.
		tp = new TransData.TransDataParameters(1, 55001, (short) 1, 55001, 0,
				new int[] { 8888, 0, 0, 0 }, (short) 1, new int[] { 8888,0, 0, 0 }, 51576832);
		td = new TransData((short) 125, tp);
		light = new Light(td);
		spinnerImage = (ImageView)findViewById(R.id.spinner);
		spinnerPart = (LinearLayout)findViewById(R.id.spinner_part);
		spinnerPart.setOnClickListener(new OnSpinnerClickListener());
		name_light_main = (TextView)findViewById(R.id.name_light_main);
		drawView = (MyFirstView)findViewById(R.id.first_view);
		drawView2=(MySecondView) findViewById(R.id.second_view);
		matrixView = (MyMatrixView)findViewById(R.id.magnifier);
		// All three views start in the on state; UPDATE_UI later turns them off if currItem says
		// the light is off.
		drawView.opened=true;
		drawView2.opened=true;
		matrixView.opened=true;
		wifiIcon = (TextView)findViewById(R.id.wifi_tv);
		changeView = (ImageView)findViewById(R.id.change_iv);
		seekbar = (SeekBar)findViewById(R.id.seekBar);
		view = (View) findViewById(R.id.line);
		wifiIcon.setOnClickListener(clickListener);
		changeView.setOnClickListener(clickListener);
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		btn1 = (Button)findViewById(R.id.button1);
		btn2 = (Button)findViewById(R.id.button2);
		btn3 = (Button)findViewById(R.id.button3);
		btn4 = (Button)findViewById(R.id.button4);
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);
		// Only the first three scene buttons get a long-press save; button 4 can only recall.
		btn1.setOnLongClickListener(new MyOnLongClickListener(tempItemList));
		btn2.setOnLongClickListener(new MyOnLongClickListener(tempItemList));
		btn3.setOnLongClickListener(new MyOnLongClickListener(tempItemList));//long click
		// The no-list popup fills the screen and is neither focusable nor touch-dismissable, so it
		// stays until OWNLIST dismisses it.
		if(spinnerPart != null && context != null){
			popWindowNolist = new PopupWindow(context);
			View window = getLayoutInflater().inflate(R.layout.nolist_windows, null);
			popWindowNolist.setWidth(LayoutParams.MATCH_PARENT);
			popWindowNolist.setHeight(LayoutParams.MATCH_PARENT);
			popWindowNolist.setBackgroundDrawable(new BitmapDrawable());
			popWindowNolist.setFocusable(false);
			popWindowNolist.setOutsideTouchable(false);
			popWindowNolist.setContentView(window);
		}
		drawView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchFlag = true;
				// 圆心坐标
				int cHeight = (int) (drawView.getHeight() * 0.4);
				// 圆心坐标
				int cWidth = drawView.getWidth() / 2;
				// 圆大小
				int Rmin = MyFirstView.Rmin;
				// Ring radii come from MyFirstView's statics and are copied into MyMatrixView so
				// the magnifier uses the same ring.
				int Rmax = MyFirstView.Rmax;
				MyMatrixView.rMax=Rmax;
				MyMatrixView.rMin=Rmin;
				UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
				// IPs are collected at each event so a send always targets the selection as it is
				// now.
				List<String> IPtemp = new ArrayList<String>();
				for (int j = 0; j < tempItemList.size(); j++) {
					IPtemp.add(tempItemList.get(j).getLocalIP());
				}
				x_circle = (int) (drawView.getWidth() * 0.5);
				y_circle = (int) (drawView.getHeight() * 0.4);
				
				// Only ACTION_DOWN stamps the time, so MOVE and UP events of a gesture are judged
				// by the time their gesture began.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					currTouchDownTime = System.currentTimeMillis();
				}
				// A gesture beginning within 400 ms of the previous handled lift is ignored in
				// full, including its ACTION_UP, so lastTouchUpTime is not refreshed by it.
				if((currTouchDownTime - lastTouchUpTime) > 400){
					switch (event.getAction()) {
						// 按下:
					case MotionEvent.ACTION_DOWN:
						// 点击位置
						int aimX = (int) event.getX();
						int aimY = (int) event.getY();
						// 距离圆心的距离
						double temp = (aimX - cWidth) * (aimX - cWidth) + (aimY - cHeight) * (aimY - cHeight);
						// zone is the distance past the inner radius. With Rmin 100 and Rmax 200
						// the band is 100: zone 0..100 is the ring (2), 101..130 just outside (3),
						// -29..-1 just inside (4), below -30 the switch disc (1); exactly -30 or
						// beyond 130 gives 5.
						double currR = Math.sqrt(temp);
						int zone= (int) (Math.sqrt(temp)- Rmin);
						//判断：色环哪个区域
						if (zone>=0&&zone<=Rmax-Rmin) {
							// 在色环里面
							outCircleFlag = 2;
							drawView2.outCircleFlag=2;
						}
						else if (zone>(Rmax-Rmin)&&zone<=(Rmax-Rmin)*1.3) {
							// 在色环外面
							outCircleFlag = 3;
							drawView2.outCircleFlag=3;
						}
						else if (zone>-(Rmax-Rmin)*0.3&&zone<0) {
							// 在白色小圆里面
							outCircleFlag = 4;
							drawView2.outCircleFlag=4;
						}
						else if (zone<-(Rmax-Rmin)*0.3) {
							// 在浮动开关小圆里面
							outCircleFlag = 1;
							drawView2.outCircleFlag=1;
						}
						else{
							// Zone 5 leaves the selection, switch and pick points untouched on
							// lift and move.
							outCircleFlag=5;
						}
						// Any touch in a live zone clears the scene highlights, since the lights
						// no longer match a stored scene.
						if(outCircleFlag == 1 || outCircleFlag == 2||outCircleFlag == 3||outCircleFlag == 4){
							btn1.setBackgroundResource(R.drawable.scene1_default);
							btn2.setBackgroundResource(R.drawable.scene2_default);
							btn3.setBackgroundResource(R.drawable.scene3_default);
							btn4.setBackgroundResource(R.drawable.scene4_default);
						}
						// Picking only happens while the lights are on; the switch disc is still
						// handled on lift whatever the state.
						if((outCircleFlag == 1 || outCircleFlag == 2||outCircleFlag == 3||outCircleFlag == 4) && tempOpenclose == 1){
							// Colour mode: the pick point is placed for drawing; the colour itself
							// is only sent on lift.
							if(!changed){
								drawView.changedFlag=false;
								drawView2.changedFlag=false;
								matrixView.changedFlag=false;
								if(outCircleFlag == 2){//点击色环上
									PickPoint_x = aimX;
									PickPoint_y = aimY;
								}else if(outCircleFlag == 3){//点击色环外           此处不能直接写点击的坐标，否则会出现放大器在色环区域拖动或单击不正常的问题。
									// The touch is pulled in along its ray onto the outer radius.
									// With centre (300,300), Rmax 200 and a touch at (300,530),
									// currR is 230, so y becomes 200/230*230+300 = 500 and x stays
									// 300.
									PickPoint_x = (int)(( Rmax/currR)* (aimX - cWidth)+cWidth);
									PickPoint_y = (int) (( Rmax/currR)* (aimY - cHeight)+ cHeight);
								} else if(outCircleFlag == 4){
									// The touch is pushed out along its ray onto the inner radius,
									// so a press just inside the ring still picks the ring's
									// innermost colour.
									PickPoint_x = (int)(cWidth+ ( Rmin/currR)* (aimX - cWidth));
									PickPoint_y = (int) (cHeight+( Rmin/currR)* (aimY - cHeight));
								}
							}else{
								// Temperature mode: the angle of the touch is turned into a
								// temperature, and the marker is placed on the middle of the ring.
								drawView.changedFlag=true;
								drawView2.changedFlag=true;
								matrixView.changedFlag=true;
								if(outCircleFlag == 2){//点击色环上
									// The angle is measured from MyFirstView.width / 2 and
									// MyFirstView.h, not from the cWidth and cHeight used for the
									// zone test.
									float currX = (float) (event.getX() - MyFirstView.width / 2);
									float currY = (float) (event.getY() - MyFirstView.h);
									if (currX == 0) {
										unit = 0;
									} else {
										double angle = Math.atan2(currY, currX);
										unit = (angle / Math.PI) * 180;
									}
									// atan2 gives -180..180 degrees; interpTemperature uses its
									// absolute value, so mirror points above and below the centre
									// give the same temperature.
									temperature = interpTemperature(unit);

									int ax=(int)event.getX();
									int ay=(int)event.getY();
									// The touch is scaled along its ray to radius (Rmax + Rmin) /
									// 2, the middle of the ring.
									PickCTPoint_x=(int) (((Rmax+Rmin)*0.5/currR)*(ax - cWidth) + cWidth);
									PickCTPoint_y=(int) (((Rmax+Rmin)*0.5/currR)*(ay - cHeight)+ cHeight);
								}
							}
							drawView2.invalidate();
							// The magnifier only follows picks in colour mode.
							if(!changed && (outCircleFlag>=2 && outCircleFlag<=4)){
								matrixView.invalidate();
							}
						}
						break;
						// 抬起:
					case MotionEvent.ACTION_UP:
						// Clearing touchFlag and stamping the lift time here starts the 400 ms
						// window that drops the next quick gesture.
						touchFlag = false;
						lastTouchUpTime = System.currentTimeMillis();
						int tempY = (int) event.getY();
						// A lift in the ring zones sends the new setting once; moves only redraw,
						// so dragging sends nothing until release.
						if(outCircleFlag != 1 && outCircleFlag != 5 && tempOpenclose == 1){
							if (changed) {
								changeTemperature(temperature);// 抬起将色温设置成该值，而且不及时处理滑动逻辑，省电。
								// The cached temperature is the one computed on the last down or
								// move event, before this lift.
								currItem.setCtemperature_level(temperature);
								// Whether the finger was above the centre is kept, because the
								// temperature alone cannot say which half of the ring to draw the
								// marker on.
								if (tempY > cHeight) {
									currItem.setUp(false);
								} else {
									currItem.setUp(true);
								}
							} else {
								// Colour mode sends textcolor and stores it in currItem and the
								// cached states of the selected lights.
								colorChange();
							}
						}else if(outCircleFlag == 1){
							// Switch disc: tapping it flips the power state, updates the views and
							// cached states, then sends the new state to the selection.
							tp.setUlMsgType(51445760);
							td.setLengthTransDataParameters((short) 125, tp);
							light.setTransData(td);
							if(tempOpenclose == 0){
								// 显示图片
								drawView.opened=true;
								drawView2.opened=true;
								matrixView.opened=true;
								tempOpenclose = 1;
								updateCurrItemListOpenClose(true);
								changeView.setClickable(true);
								seekbar.setEnabled(true);
								drawView.invalidate();
							}else{
								// 显示图片
								drawView.opened=false;
								drawView2.opened=false;
								matrixView.opened=false;
								tempOpenclose = 0;
								updateCurrItemListOpenClose(false);
								changeView.setClickable(false);
								seekbar.setEnabled(false);
								drawView.invalidate();
							}
							// The packet carries tempOpenclose after the flip, so 1 switches the
							// lights on and 0 off.
							byte[] openclose = light.setOpenCloseDevicePacket((byte) tempOpenclose);
							sendMsgAsyncTask.send(light.getSendTransDataPacket(openclose), IPtemp);
						}
						// Both views are redrawn on every handled lift so the pick marker and
						// magnifier match the final state.
						matrixView.invalidate();
						drawView2.invalidate();
						break;
						// 移动:
					case MotionEvent.ACTION_MOVE:
						// Only moves that began on or near the ring move a marker; moves from the
						// switch disc do nothing.
						if(outCircleFlag == 2 || outCircleFlag == 3||outCircleFlag == 4){
							float currX = (float) (event.getX() - MyFirstView.width / 2);//手指的坐标（相对圆心）
							float currY = (float) (event.getY() - MyFirstView.h);
							if (currX == 0) {
								unit = 0;
							} else {
								double angle = Math.atan2(currY, currX);
								unit = (angle / Math.PI) * 180;
							}
							// In temperature mode only moves that began on the ring itself (zone
							// 2) change the temperature.
							if(changed && outCircleFlag == 2 && tempOpenclose == 1){
								temperature = interpTemperature(unit);
								// 点击位置
								int ax=(int)event.getX();
								int ay=(int)event.getY();
								// 距离圆心的距离
								double temp1 = (ax - cWidth)* (ax - cWidth) + (ay - cHeight)* (ay - cHeight);
								// The distance is truncated to a whole number before the ray
								// scaling, so the marker can sit up to a pixel off the exact
								// middle radius.
								double moveR=(int) Math.sqrt(temp1);
							 	PickCTPoint_x=(int) (((Rmax+Rmin)*0.5/moveR)*(ax - cWidth) + cWidth);
								PickCTPoint_y=(int) (((Rmax+Rmin)*0.5/moveR)*(ay - cHeight)+ cHeight);
							}else if(!changed && (outCircleFlag >= 2 && outCircleFlag <=4) && tempOpenclose == 1){
								// 点击位置
								int xcolor=(int)event.getX();
								int ycolor=(int)event.getY();
								// 距离圆心的距离
								double temp1 = (xcolor - cWidth)* (xcolor - cWidth) + (ycolor - cHeight)* (ycolor - cHeight);
								double moveR=(int) Math.sqrt(temp1);
								int moveZone= (int) (Math.sqrt(temp1)- Rmin);
								// While dragging, the outside tolerance is 1.5 band widths instead
								// of the 1.3 used on press; past it or beyond the inner band, the
								// marker stays where it last was.
								if (moveZone>=0&&moveZone<=Rmax-Rmin) {//在色环上移动
									drawView2.outCircleFlag=2;
									PickPoint_x = (int)xcolor;
									PickPoint_y = (int) ycolor;
									
								}
								else if (moveZone>(Rmax-Rmin)&&moveZone<=(Rmax-Rmin)*1.5) {
									// 在色环外面
									drawView2.outCircleFlag=3;
									PickPoint_x = (int)(( Rmax/moveR)* (xcolor - cWidth)+cWidth);
									PickPoint_y = (int)(( Rmax/moveR)* (ycolor - cHeight)+ cHeight);
								}
								else if (moveZone>-(Rmax-Rmin)*0.3&&moveZone<0) {
									// 在白色小圆里面
									drawView2.outCircleFlag=4;
									PickPoint_x = (int)(cWidth+( Rmin/moveR)* (xcolor - cWidth));
									PickPoint_y = (int)(cHeight+( Rmin/moveR)* (ycolor - cHeight));
								}
							}
							drawView2.invalidate();
							if(!changed && (outCircleFlag >= 2 && outCircleFlag <=4)){
								matrixView.invalidate();
							}
						}
						break;
					}
				}
				return true;
			}
		});
		// Saved MACs whose lights were not found are dropped before the selection is rebuilt, so
		// tempItemList can only hold found lights.
		clearLocalMac();//清除本地数据
		handler.sendEmptyMessage(SET_NAME_LIGHT);
		// Items stay checked from any earlier instance, since the lists are static; matches below
		// set the check again.
		if(tempItemList != null){
			tempItemList.clear();
		}
		// With saved MACs, every found light whose MAC is saved is selected; with none, the first
		// found light after sorting is selected.
		if(localMac != null){
			if(localMac.size() > 0 && search_light_items != null && search_light_items.size() > 0){
				for(int i = 0;i < localMac.size(); i++){
					for(int j = 0;j < search_light_items.size(); j++){
						if(localMac.get(i).equals(ByteUtil.byteToMacAddrString(search_light_items.get(j).getMacAddress(),0))){
							search_light_items.get(j).setChecked(true);
							tempItemList.add(search_light_items.get(j));
						}
					}
				}
			}else{
				if(search_light_items != null && search_light_items.size() > 0){
					Collections.sort(search_light_items,new SortUtil());
					tempItemList.add(search_light_items.get(0));
				}
			}
			// With several saved MACs, the light whose MAC is first in the saved list becomes
			// currItem; if it has no status, currItem is reset to defaults.
			if(localMac.size() > 1 && light_items != null && light_items.size() > 0){
				Collections.sort(light_items,new SortUtil());
				for(int j = 0;j < light_items.size(); j++){
					if(localMac.get(0).equals(ByteUtil.byteToMacAddrString(light_items.get(j).getMacAddress(),0))){
						currItem = light_items.get(j);
						gotStatus = true;
						break;
					}else{
						gotStatus = false;
					}
				}
				
				if(!gotStatus){
					initLightStatus();
				}
			}else if(localMac.size() == 1 && light_items != null && light_items.size() > 0){
				for(int i = 0;i < light_items.size(); i++){
					if(localMac.size() > 0 && ByteUtil.byteToMacAddrString(light_items.get(i).getMacAddress(),0).equals(localMac.get(0))){
						currItem = light_items.get(i);
						break;
					}else{
						initLightStatus();
					}		
				}
			}else if(localMac.size() == 0 && light_items != null && light_items.size() > 0){
				Collections.sort(light_items,new SortUtil());
				currItem = light_items.get(0);
			}
			else if(light_items == null || (light_items != null && light_items.size() == 0)){
				initLightStatus();
			}
		}else{
			if(light_items != null && light_items.size() > 0){
				Collections.sort(light_items,new SortUtil());
				currItem = light_items.get(0);
			}
			else if(light_items == null || (light_items != null && light_items.size() == 0)){
				initLightStatus();
			}
		}
		
		// currListItem is rebuilt from scratch here; searchSmartDevice only refills it when it is
		// empty.
		currListItem.clear();
		cacheSearchListStatus();//缓存灯泡状态
	}
	/**
	 * 清除本地mac
	 */
	private void clearLocalMac(){
		// Runs only when both the saved list and the found list are non-empty; otherwise the saved
		// list is kept as it is.
		if(localMac != null && localMac.size() > 0 && search_light_items != null && search_light_items.size() > 0){
			StringBuffer tempSb = new StringBuffer();
			for(int i = 0;i < search_light_items.size(); i++){
				tempSb.append(ByteUtil.byteToMacAddrString(search_light_items.get(i).getMacAddress(),0));
				tempSb.append("$");
			}
			// 倒序遍历，删除元素时不会跳过后面的元素
			for(int i = localMac.size() - 1;i >= 0; i--){
				// A substring test on the joined found MACs, so a saved MAC is kept if it appears
				// anywhere in that text.
				boolean bool = tempSb.toString().contains(localMac.get(i));
				if(!bool){
					localMac.remove(i);
				}
			}
			// The trimmed list is written back so the next start sees only lights that were found.
			QuaravexSharePreferenceUtil.setItemLastSelect(context, localMac);
		}
	}
	/**
	 * 按搜索到的灯缓存每个灯的状态，没有状态的灯使用默认值。
	 */
	private void cacheSearchListStatus(){
		// Nothing is cached when no light was found.
		if(search_light_items != null && search_light_items.size()>0){
			// Equal sizes are taken to mean both lists are in the same order, so entries are
			// paired by index, with no MAC check.
			if(light_items.size() == search_light_items.size()){
				for(int i = 0;i < search_light_items.size(); i++){
					if(light_items.get(i) != null){
						currListItem.add(light_items.get(i));
					}else{
						// Default state for a light without status: red, 4000 K, brightness 125,
						// on, colour mode, with identity copied from the found light.
						Item item = new Item();
						item.setR((short) 0xFF);
						item.setG((short) 0);
						item.setB((short) 0);
						item.setCtemperature_level((short) 4000);
						item.setBright_level((short) 125);
						item.setOpenclose((byte) 1);
						item.setControlMode((byte) 0);
						item.setMacAddress(search_light_items.get(i).getMacAddress());
						item.setLocalIP(search_light_items.get(i).getLocalIP());
						item.setAucDesc(search_light_items.get(i).getAucDesc());
						currListItem.add(item);
					}
				}
			}else{
				// Sizes differ, so every found light first gets the defaults, then any light with
				// status replaces its entry by MAC.
				for(int i = 0;i < search_light_items.size(); i++){
					Item item = new Item();
					item.setR((short) 0xFF);
					item.setG((short) 0);
					item.setB((short) 0);
					item.setCtemperature_level((short) 4000);
					item.setBright_level((short) 125);
					item.setOpenclose((byte) 1);
					item.setControlMode((byte) 0);
					item.setMacAddress(search_light_items.get(i).getMacAddress());
					item.setLocalIP(search_light_items.get(i).getLocalIP());
					item.setAucDesc(search_light_items.get(i).getAucDesc());
					currListItem.add(item);
				}
				// If several status entries share a MAC, the last one in light_items wins.
				for(int i = 0;i < currListItem.size(); i++){
					for(int j = 0;j < light_items.size(); j++){
						String currMac = ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(),0);
						String statusMac = ByteUtil.byteToMacAddrString(light_items.get(j).getMacAddress(),0);
						if(light_items.get(j) != null && statusMac.equals(currMac)){
							currListItem.set(i, light_items.get(j));
						}
					}
				}
			}
		}
	}
	/**
	 * 初始化第一次启动的灯
	 */
	private void initLightStatus(){
		// Writes into the shared currItem object in place, so any list that holds the same object
		// sees these defaults too.
		currItem.setR((short) 0xFF);
		currItem.setG((short) 0);
		currItem.setB((short) 0);
		currItem.setCtemperature_level((short) 4000);
		currItem.setBright_level((short) 125);
		currItem.setOpenclose((byte) 1);
		currItem.setControlMode((byte) 0);
	}
	/**
	 * 获取焦点时获取数据
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus, so the UI is refreshed from currItem each time.
		handler.sendEmptyMessage(UPDATE_UI);
		allView = true;
		if(search_light_items != null && search_light_items.size() == 0){
			// 7 is NOLIST, which shows the no-list popup now that allView is true.
			handler.sendEmptyMessage(7);
		}
	}
	/**
	 * 与刷新列表相关
	 * @param dialogType
	 * @param name
	 */
	private void initDialog(int dialogType,String name){
		// Only SPINNERDIALOG is handled; any other type and the name argument change nothing.
		if(dialogType == SPINNERDIALOG){
			// The dialog is reused while it exists; the confirm and cancel buttons set it to null
			// so the next open builds a new one.
			if(dialog == null){
				dialog = new AlertDialog.Builder(this).create();
				dialog.setCanceledOnTouchOutside(false);//非模态窗体点击窗体外不消失
			}
			// The window layout and content are set after show(), so the custom layout replaces
			// the default alert content each time it opens.
			dialog.show();
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			window.setContentView(R.layout.tspinner_dialog);
			listView = (ListView)window.findViewById(R.id.mlistview);
			listView = (ListView)window.findViewById(R.id.mlistview);
			refreshPart = (LinearLayout)window.findViewById(R.id.refresh_part);
			searchBtn = (ImageView)window.findViewById(R.id.btn_search);
			cancelBtn = (Button)window.findViewById(R.id.btn_cancel);
			sureBtn = (Button)window.findViewById(R.id.btn_comple);
			// A refresh from inside the dialog runs a fresh network search on a new thread; its
			// FINISH message reopens the list.
			searchBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					spinnerImage.setBackgroundResource(R.drawable.spinner_default);
					refreshPart.setBackgroundResource(R.color.backenter);
					startThread();
				}});
			// Confirm applies the ticked lights: at least one must be chosen, then the saved MAC
			// list, currItem and preferences are rebuilt from it.
			sureBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					spinnerImage.setBackgroundResource(R.drawable.spinner_default);
					refreshPart.setBackgroundResource(R.color.commonback);
					// tempItemList is filled as the user ticks lights in the adapter, so its size
					// is the number now chosen.
					if(tempItemList.size()>0){
						handler.sendEmptyMessage(OWNLIST);
						dialog.dismiss();
						dialog=null;
						handler.sendEmptyMessage(SET_NAME_LIGHT);
						Collections.sort(tempItemList,new SortUtil());
						// Scene highlights are cleared only when the first chosen light differs
						// from the previous primary light.
						if(localMac != null && (localMac != null && localMac.size() > 0)){
							if(!localMac.get(0).equals(ByteUtil.byteToMacAddrString(tempItemList.get(0).getMacAddress(),0))){
								btn1.setBackgroundResource(R.drawable.scene1_default);
								btn2.setBackgroundResource(R.drawable.scene2_default);
								btn3.setBackgroundResource(R.drawable.scene3_default);
								btn4.setBackgroundResource(R.drawable.scene4_default);
							}
						}
						// localMac is rebuilt in the sorted order of search_light_items, so its
						// first entry is the first checked light in that order.
						localMac.clear();
						for(int i=0;i<search_light_items.size();i++){
							if(search_light_items.get(i).isChecked()){
								localMac.add(ByteUtil.byteToMacAddrString(search_light_items.get(i).getMacAddress(), 0));
							}
						}
						// currItem becomes the cached state of the new primary light; if none
						// matches, the old currItem stays.
						if(currListItem!=null && currListItem.size()>0){
							for(int i=0;i<currListItem.size();i++){
								String mac = null;
								if(currListItem.get(i).getMacAddress() != null){
									mac = ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(),0);
								}else{
									System.out.println("第几个" + i);
								}
								if(localMac.size() > 0 && mac != null && mac.equals(localMac.get(0))){
									currItem = currListItem.get(i);
								}else{
									System.out.println("第几个" + i);
								}
							}
						}
						QuaravexSharePreferenceUtil.setItemLastSelect(context, localMac);
					}else if(tempItemList.size() <= 0){
						ToastUtil.show(context, "请至少选择一个灯", Toast.LENGTH_SHORT);
					}
				}});
			// Cancel throws away ticks made in the dialog and rebuilds the selection from the
			// saved MACs.
			cancelBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					spinnerImage.setBackgroundResource(R.drawable.spinner_default);
					refreshPart.setBackgroundResource(R.color.commonback);
					if(dialog != null){
						dialog.dismiss();
						dialog=null;
					}
					tempItemList.clear();
					for(int i=0;i<search_light_items.size();i++){
						for(int j=0;j<localMac.size();j++){
							if(ByteUtil.byteToMacAddrString(search_light_items.get(i).getMacAddress(),0).equals(localMac.get(j))){
								tempItemList.add(search_light_items.get(i));
							}
						}
					}
				}});
			// Back closes the dialog without setting the field to null, so the next initDialog
			// reuses this dialog object.
			dialog.setOnKeyListener(new OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){		
						spinnerImage.setBackgroundResource(R.drawable.spinner_default);
						refreshPart.setBackgroundResource(R.color.commonback);
						dialog.dismiss();
						return true;						
					}
					return false;
				}
			});
		}
	}
	/**
	 * 连接设备的开始页面
	 */
	private void startThread(){
		// Each refresh starts a new thread; nothing stops one search while another is running.
		threadSearch = new Thread(new SearchTask());
		threadSearch.start();
	}
	
	/**
	 * Created on the main thread as a field, so every message, and every runnable posted to it,
	 * runs on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both progress dialogs are created lazily on the first message of any kind and
			// reused.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(ChangeLightingActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			if (myDialog == null) {
				myDialog = new ProgressDialog(ChangeLightingActivity.this);
				myDialog.setCanceledOnTouchOutside(false);
			}
			// Back is swallowed so the connecting dialog cannot be dismissed by the user.
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false; 
				}
			});

			switch (msg.what) {
			case START_SEARCH:
				progressDialog.setTitle("搜索设备中...");
				progressDialog.show();
				break;
			// Closes the search progress and opens the selection dialog over the found lights;
			// initDialog must run first because it is what assigns listView.
			case FINISH_SEARCH:// 读取mac地址和ip成功
				progressDialog.setTitle("搜索完毕！");
				progressDialog.cancel();
				progressDialog.dismiss();
				initDialog(SPINNERDIALOG, null);
				mSDlist = ModelUtil.getSmartDeviceList();
				Collections.sort(search_light_items,new SortUtil());
				// Saved MACs no longer found are dropped before the adapter shows the list.
				clearLocalMac();//清除本地数据
				spinAdapter=new SpinnerAdapter(ChangeLightingActivity.this,search_light_items,handler);
				listView.setAdapter(spinAdapter);
				break;
		
			// Title text: the generic name for several chosen lights, the light's own name for
			// one, or the first found light's name for none.
			case SET_NAME_LIGHT:
				if(localMac != null){
					if(localMac.size() > 1){
						name_light_main.setText(res.getString(R.string.name_light));
					}else if(localMac.size() == 1){
						for(int i = 0;i < search_light_items.size(); i++){
							if(localMac.size() > 0 && ByteUtil.byteToMacAddrString(search_light_items.get(i).getMacAddress(),0).equals(localMac.get(0))){
								name_light_main.setText(search_light_items.get(i).getAucDesc());
							}
						}
					}else {
						if(search_light_items != null && search_light_items.size() > 0){
							Collections.sort(search_light_items,new SortUtil());
							name_light_main.setText(search_light_items.get(0).getAucDesc());
						}
					}
				}else{
					if(search_light_items != null && search_light_items.size() > 0){
						Collections.sort(search_light_items,new SortUtil());
						name_light_main.setText(search_light_items.get(0).getAucDesc());
					}else{
						name_light_main.setText(res.getString(R.string.name_light));
					}
				}
				break;
			// Shows the non-cancelable connecting dialog, closed by FINISH_SEARCHING or
			// STOP_EASYLINK.
			case START_EASYLINK:
				myDialog.setTitle("连接设备中");
				myDialog.show();
				break;
			case FINISH_SEARCHING :
				myDialog.setTitle("连接设备完毕！");
				myDialog.cancel();
				myDialog.dismiss();
				break;
			case STOP_EASYLINK:
				myDialog.setTitle("easylink完毕");
				myDialog.dismiss();
				myDialog.cancel();
				break;
			// Posted by searchSingleDeviceState once the primary light has replied; applies the
			// replies to currItem and the cache.
			case UPDATE_UI_SCENE_STATUS:
				getSearchResult();
				break;
			// Highlights the tapped scene button 1 to 3; button 4 highlights itself in the click
			// listener.
			case SEARCH_SCENE_STATUS:
				if(buscene==1){
				btn1.setBackgroundResource(R.drawable.scene1_clicked);
				btn1.invalidate();}else if(buscene==2){
					btn2.setBackgroundResource(R.drawable.scene2_clicked);
					btn2.invalidate();
				}else if(buscene==3){
					btn3.setBackgroundResource(R.drawable.scene3_clicked);
					btn3.invalidate();
				}
				break;
			// The popup is only touched after allView is set, that is after the window has had
			// focus.
			case OWNLIST:
				if(this!=null && allView){
					if(popWindowNolist != null){
						popWindowNolist.dismiss();
					}
				}
				break;
			case NOLIST:
				if(this != null && allView){
					if(popWindowNolist != null){
						popWindowNolist.showAsDropDown(spinnerPart);
					}
				}
				break;
			// Rebuilds the whole control from currItem: switch state, seek bar, view mode and the
			// marker position.
			case UPDATE_UI:
				if(currItem.getOpenclose()==1){
					tempOpenclose = 1;
					drawView.opened=true;
					drawView2.opened=true;
					matrixView.opened=true;
					seekbar.setEnabled(true);
					changeView.setClickable(true);
					// Stored brightness and seek bar differ by 25: a level of 125 becomes progress
					// 100, and anything at or below 25 becomes 0.
					int bright = currItem.getBright_level();
					bright-=25;
					if(bright <= 0){
						bright =0;
					}
					if(bright >= 255){
						bright =255;
					}
					seekbar.setProgress(bright);
					int cHeight = (int) (drawView.getHeight() * 0.4);
					int cWidth = drawView.getWidth() / 2;
					// Mode 0 is colour; if the screen is in temperature mode it starts the flip
					// back to colour.
					if(currItem.getControlMode() == 0){
						if(changed){
							changeViewing();
						}
						int[] rgbArray = new int[3];
						rgbArray[0] = currItem.getR();
						rgbArray[1] = currItem.getG();
						rgbArray[2] = currItem.getB();
						int colorRGB = Color.rgb(rgbArray[0], rgbArray[1], rgbArray[2]);
						// Hue is the angle in degrees and saturation sets the radius. With a band
						// of 100, saturation 1 gives distance 100 (radius Rmax), 0.6 gives 100 -
						// 50 = 50, and 0.2 gives 0 (radius Rmin).
						double[] convertedHsl = ColorUtil.RGB2HSL(colorRGB);
						double angle = convertedHsl[0];
						double saturation = convertedHsl[1];
						double distance = (MyFirstView.Rmax - MyFirstView.Rmin) * (1 - saturation) * 1.25;
						distance = (MyFirstView.Rmax - MyFirstView.Rmin) - distance;
						double currColorR = (MyFirstView.Rmin) + distance;
						double radians = Math.toRadians(angle);
						PickPoint_x = (int) (cWidth + Math.cos(radians) * (currColorR));
						PickPoint_y = (int) (cHeight + Math.sin(radians) * (currColorR));
					}else if(currItem.getControlMode() == 1){
						if(!changed){
							changeViewing();
						}
						// Mode 1 is temperature. Integer arithmetic: 4000 K gives 1300*180/3900 =
						// 60 degrees, 6500 K gives 175; isUp picks the half of the ring.
						int colorTemp = currItem.getCtemperature_level();
						double angle = (colorTemp - 2700) * 180 / 3900;
						double radians = Math.toRadians(angle);
						PickCTPoint_x = (int) (cWidth + ((MySecondView.Rmax + MySecondView.Rmin) * 0.5) * Math.cos(radians));
						if(currItem.isUp()){
							PickCTPoint_y = (int) (cHeight - ((MySecondView.Rmax + MySecondView.Rmin) * 0.5) * Math.sin(radians));
						}else{
							PickCTPoint_y = (int) (cHeight + ((MySecondView.Rmax + MySecondView.Rmin) * 0.5) * Math.sin(radians));
						}
					}
				}else if(currItem.getOpenclose()==0){
					tempOpenclose = 0;
					drawView.opened=false;
					drawView2.opened=false;
					matrixView.opened=false;
					seekbar.setEnabled(false);
					changeView.setClickable(false);
				}
				drawView.invalidate();
				drawView2.invalidate();
				break;
			// On Wi-Fi, shows the SSID, clears all data if it differs from the stored one, stores
			// it, and shows the no-list popup when no light is known.
			case JUDGEDWIFICHANGED:
				if(WifiUtil.isWifiConnected(context)){
					String wifiId = WifiUtil.getWifiName();
					String tempWifi = QuaravexSharePreferenceUtil.getSSID(context);//获取上次存储的wifi
					if(wifiName != null && wifiId != null){
						wifiName.setText(wifiId);
					}
					// An empty or missing stored SSID means the first network seen, so nothing is
					// cleared.
					if(wifiId != null && !wifiId.isEmpty() && tempWifi != null && !tempWifi.isEmpty()){//wifi与上次存储的不同时清除数据
						if(!QuaravexSharePreferenceUtil.getSSID(context).equals(wifiId)){
							if(ModelUtil.getSmartDeviceList() != null){
								clearAllData();
							}
						}
					}
					QuaravexSharePreferenceUtil.setSSID(wifiId, context);
					// 没有灯时显示无列表提示
					if(search_light_items != null && search_light_items.size() == 0){
						name_light_main.setText(res.getString(R.string.name_light));
						handler.sendEmptyMessage(7);
					}
				}
				break;
			// An SSID containing "unknown" while connected is treated as no usable network: all
			// data is cleared and the no-list popup shown.
			case NOWIFI:
				if(WifiUtil.getWifiName() != null && WifiUtil.isWifiConnected(context)){
					if(WifiUtil.getWifiName().contains("unknown")){
						if(ModelUtil.getSmartDeviceList() != null){
							clearAllData();
						}
						if(popWindowNolist != null){
							if(allView){
								popWindowNolist.showAsDropDown(spinnerPart);
							}
						}
					}
				}
				break;
			// Re-enables the controls that a scene recall disabled while waiting for status
			// replies.
			case SET_ACTIVITY_TRUE:
				setActivityClickable(true);
				break;
			}
		}
	};
	/**
	 * sessBar监听器
	 *           
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Starting a brightness drag clears the scene highlights, since the scene no longer
			// matches.
			btn1.setBackgroundResource(R.drawable.scene1_default);
			btn2.setBackgroundResource(R.drawable.scene2_default);
			btn3.setBackgroundResource(R.drawable.scene3_default);
			btn4.setBackgroundResource(R.drawable.scene4_default);
			lastLightClickTime = System.currentTimeMillis();
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			List<String> IPtemp = new ArrayList<String>();
			for (int j = 0; j < tempItemList.size(); j++) {
				IPtemp.add(tempItemList.get(j).getLocalIP());
			}
			UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
 			tp.setUlMsgType(51576832);
 			td.setLengthTransDataParameters((short) 125, tp);
 			light.setTransData(td);
 			light.setBrightStrategy(new BrightLight());
 			// Adds back the 25 that UPDATE_UI took off: progress 100 sends 125. Levels above 127
 			// wrap in the byte cast but keep their 8-bit pattern, for example 230 becomes 0xE6.
 			int tempProgress = seekBar.getProgress();
 			tempProgress += 25;
 			byte[] brightSignal = light.getBrightStrategy().setAdjustBright((byte) tempProgress);
 			// A light that is off receives no brightness packet, but the cached level is still
 			// updated so it applies on the next show.
 			if (tempOpenclose == 1){
 				sendMsgAsyncTask.send(light.getSendTransDataPacket(brightSignal), IPtemp);
 			}
 			updateCurrItemListBright((short)tempProgress);
		}
	}
	
	/**
	 * 点击事件
	 * 
	 *
	 */
	private class OnSpinnerClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// From here on, searches show the progress dialog and end with FINISH_SEARCH, which
			// opens the selection list.
			dialogFlag = false;
			spinnerImage.setBackgroundResource(R.drawable.spinner_clicked);
			handler.sendEmptyMessage(FINISH_SEARCH);
		}
	}
	/**
	 * 通过线程去扫描局域网中的饿设备,
	 *   
	 *
	 */
	public class SearchTask implements Runnable {
		@Override
		public void run() {
			searchSmartDevice();
		}
	}
	
	/**
	 * 清除主页面数据
	 */
	private void clearAllData(){
		ModelUtil.getSmartDeviceList().clear();
		light_items.clear();
		search_light_items.clear();
		tempItemList.clear();
		currListItem.clear();
		if(spinAdapter != null){
			spinAdapter.notifyDataSetChanged();
		}
		localMac.clear();
		name_light_main.setText(res.getString(R.string.name_light));
		QuaravexSharePreferenceUtil.clearLastSelected(context);
	}
	/**
	 * Like clearAllData but keeps localMac and the stored selection, so the next launch can
	 * restore it.
	 */
	private void clearTempCacheData(){
		ModelUtil.getSmartDeviceList().clear();
		light_items.clear();
		search_light_items.clear();
		tempItemList.clear();
		currListItem.clear();
		if(spinAdapter != null){
			spinAdapter.notifyDataSetChanged();
		}
		name_light_main.setText(res.getString(R.string.name_light));
	}

	/**
	 * 开启page后回调
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(WifiUtil.isWifiConnected(context)){
			String wifiId = WifiUtil.getWifiName();
			String tempWifi = QuaravexSharePreferenceUtil.getSSID(context);//获取上次存储的wifi
			if(wifiName != null && wifiId != null){
				wifiName.setText(wifiId);
			}
			if(wifiId != null && !wifiId.isEmpty() && tempWifi != null && !tempWifi.isEmpty()){//wifi与上次存储的不同时清除数据
				if(!QuaravexSharePreferenceUtil.getSSID(context).equals(wifiId)){
					if(ModelUtil.getSmartDeviceList() != null){
						clearAllData();
					}
				}
			}
			QuaravexSharePreferenceUtil.setSSID(wifiId, context);
		}
		else
		{
			// Without Wi-Fi the data is always cleared, whatever network was stored.
			if(ModelUtil.getSmartDeviceList() != null){
				clearAllData();
			}
		}
		if(search_light_items != null && search_light_items.size() == 0){
			name_light_main.setText(res.getString(R.string.name_light));
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onStart; the receiver is kept until the activity is
		// destroyed.
		super.onDestroy();
		unregisterReceiver(currReceiver);
	}
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}

		return false;
	}
	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() { 
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// The timer runs on its own thread and only clears isExit, so a press after 2000 ms
			// starts over.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		}else {
			//清除所有缓存
			clearTempCacheData();
			// System.exit follows finish, so the whole process ends, not only this screen.
			finish();
			System.exit(0);
		}
	}

	/**
	 * 点击wifi图标进入设置页面，点击切换按钮切换颜色/色温模式
	 */
	private OnClickListener clickListener = new OnClickListener()

	{
		@Override
		public void onClick(View v) {
			// The Wi-Fi icon opens the settings screen; the switch icon flips between colour and
			// temperature mode and sends the current setting in the new mode.
			switch (v.getId()) {
			case R.id.wifi_tv:
				Intent it = new Intent();
				it.setClass(ChangeLightingActivity.this,
						com.quaravex.ixvizo.SettingActivity.class);
				startActivity(it);
				break;
			case R.id.change_iv:
				btn1.setBackgroundResource(R.drawable.scene1_default);
				btn2.setBackgroundResource(R.drawable.scene2_default);
				btn3.setBackgroundResource(R.drawable.scene3_default);
				btn4.setBackgroundResource(R.drawable.scene4_default);
				//圆心坐标
				int cHeight = (int) (drawView.getHeight() * 0.4);
				//圆心坐标
				int cWidth = drawView.getWidth() / 2;
				// changed is still the old mode here: true means leaving temperature mode, so the
				// selection is set to colour and its stored colour is sent again.
				if(changed){
					updateCurrItemListControlType((byte)0);
					if(currItem != null){
							int colorR = currItem.getR();
							int colorG = currItem.getG();
							int colorB = currItem.getB();
							int[] colorRGB = new int[]{colorR,colorG,colorB};
							// Black is not sent and no colour marker is placed for it.
							if(colorR != 0 || colorG != 0 || colorB != 0){
								calColorXY(colorRGB);
								int color = Color.rgb(colorRGB[0], colorRGB[1], colorRGB[2]);
								double[] convertedHsl = ColorUtil.RGB2HSL(color);
								double angle = convertedHsl[0];
								double saturation = convertedHsl[1];
								double distance = (MySecondView.Rmax - MySecondView.Rmin) * (1 - saturation) * 1.25;
								distance = (MySecondView.Rmax - MySecondView.Rmin) - distance;
								double currColorR = (MySecondView.Rmin) + distance;
								double radians = Math.toRadians(angle);
								PickPoint_x = (int) (cWidth + Math.cos(radians) * (currColorR));
								PickPoint_y = (int) (cHeight + Math.sin(radians) * (currColorR));
							}
					}
				}else{
					// Leaving colour mode: the selection is set to temperature and currItem's
					// stored temperature is sent.
					updateCurrItemListControlType((byte)1);
					if(currItem != null){
							double angle;
							// Below 2700 K the marker uses 60 degrees, the angle 4000 K would
							// give: (4000 - 2700) * 180 / 3900 = 60.
							if(currItem.getCtemperature_level() < 2700){
								angle = 60;
							}else{
								angle = (currItem.getCtemperature_level() - 2700) * 180 / 3900;
							}
							double radians = Math.toRadians(angle);
							PickCTPoint_x = (int) (cWidth + ((MySecondView.Rmax + MySecondView.Rmin) * 0.5) * Math.cos(radians));
							if(currItem.isUp()){
								PickCTPoint_y = (int) (cHeight - ((MySecondView.Rmax + MySecondView.Rmin) * 0.5) * Math.sin(radians));
							}else{
								PickCTPoint_y =  (int) (cHeight + ((MySecondView.Rmax + MySecondView.Rmin) * 0.5) * Math.sin(radians));
							}
							changeCTMode((short)currItem.getCtemperature_level());
					}
				}
				// Starts the flip animation; changed flips only when it ends, then UPDATE_UI
				// redraws from currItem.
				changeViewing();
				handler.sendEmptyMessage(UPDATE_UI);
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * 更新智能灯与网络连接状态的ip和mac，搜索完设备之后进行初始化
	 */
	private void searchSmartDevice() {
		// Only searches started from the dialog show progress; the hidden initial state of
		// dialogFlag keeps it silent.
		if(!dialogFlag){
			handler.sendEmptyMessage(START_SEARCH);
		}
		// The search builds its packets on its own header objects, apart from those the UI uses.
		TransData.TransDataParameters tp = new TransData.TransDataParameters(1, 55001, (short) 1, 55001, 0,
				new int[] { 8888, 0, 0, 0 }, (short) 1, new int[] { 8888,0, 0, 0 }, 51576832);
		TransData td = new TransData((short) 125, tp);
		Light light = new Light(td);
		// Flag 2 marks a LAN broadcast send; the status requests below switch back to flag 1.
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(2); // 局域网广播标志
		tp.setUlMsgType(33619968);
		td.setLengthTransDataParameters((short)124, tp);
		light.setTransData(td);
		List<String> ipList = new ArrayList<String>();
		// The discovery request goes to the limited broadcast address, reaching every host on the
		// local segment.
		ipList.add("255.255.255.255");
		int sentCount = 0;
		// 25 requests spaced 20 ms apart, about 500 ms, then a further 1500 ms wait for replies to
		// collect in ModelUtil's device list.
		do {
			sendMsgAsyncTask.send(light.getSendTransDataPacket(new byte[0]), ipList);
			try {
				Thread.sleep(20);// 不小于20ms。
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sentCount+=1;
		} while (sentCount < 25);
		try {
			Thread.sleep(1500);//发射完毕等待1500ms,集合数据
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The snapshot is the same list object that replies are added to, so its size is read
		// again on each pass.
		mSDlist = ModelUtil.getSmartDeviceList();
		if (mSDlist.size() >= 0) {
			search_light_items.clear();
		}
		// Each reply becomes an Item copying identity and product fields; null name, IP, port or
		// MAC fields are left unset.
		for (int m = 0; m < mSDlist.size(); m++) {
			if (ModelUtil.getSmartDeviceList() != null) {// 有数据包
				Item item = new Item();
				String name = mSDlist.get(m).getAucDesc();
				String ip = mSDlist.get(m).getLocalIP();
				String port = mSDlist.get(m).getLocalPort();
				short proClass = mSDlist.get(m).getProductClass();
				short proSku = mSDlist.get(m).getProductSku();
				short agentFlag = mSDlist.get(m).getAgentFlag();
				short sourceType = mSDlist.get(m).getSourceType();
				byte[] macAddress = mSDlist.get(m).getObjectMac();
				short objectType = mSDlist.get(m).getObjectType();
				int objectIDH = mSDlist.get(m).getObjectIDH();
				int objectIDL = mSDlist.get(m).getObjectIDL();
				int version = ((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getVersion();
				if(name!=null)item.setAucDesc(name);
				if(ip!=null)item.setLocalIP(ip);
				if(port!=null)item.setLocalPort(port);
				item.setProductClass(proClass);
				item.setProductSku(proSku);
				item.setAgentFlag(agentFlag);
				item.setSourceType(sourceType);
				item.setObjectType(objectType);
				item.setObjectIDH(objectIDH);
				item.setObjectIDL(objectIDL);
				item.setVersion(version);
				if(macAddress!=null && macAddress.length > 0) item.setMacAddress(macAddress);
				search_light_items.add(item);
			}
		}
		// The second phase asks each found device's IP for its status, five times because UDP may
		// drop packets.
		if(mSDlist!=null){
		int n=mSDlist.size();
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
		List<String> IPtemp = new ArrayList<String>();
		for (int temp = 0; temp < n; temp++) {
			IPtemp.add(mSDlist.get(temp).getLocalIP());
		}
		tp.setUlMsgType(51314688);
		td.setLengthTransDataParameters((short) 124, tp);
		light.setTransData(td);
		// 循环5次，防止udp不可靠传输。发射5次状态请求包
	
		System.out.println("刷新时出现的次数==" + n);
		// Five status requests 20 ms apart, then 1500 ms for replies to arrive.
		for (int j = 0; j < 5; j++) {
			sendMsgAsyncTask.send(light.getSendTransDataPacket(new byte[0]), IPtemp);
			try {
				Thread.sleep(20);// 不小于20ms。
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(1500);//发射完毕等待1500ms,集合数据
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	
	
		// Counts devices whose status never arrived; those are left out of light_items.
		int tempNull = 0;
		if (light_items.size() >= 0) {
			light_items.clear();
		}
		// Only devices with a status become light_items entries, so light_items can be shorter
		// than search_light_items.
		for (int m = 0; m < n; m++) {
			if (((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState() != null) {
				Item item = new Item();
				item.setR(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getRedColor());
				item.setG(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getGreenColo());
				item.setB(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getBlueColor());
				item.setOpenclose(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getSwitch());
				item.setBright_level(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getBright());
				item.setCtemperature_level(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getCct());
				item.setControlMode(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getCtrlType());
				item.setmHue(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getHue());
				item.setmSat(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getSat());
				item.setmSat(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getSat());
				item.setmCx(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getCx());
				item.setmPWM_FREQ(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getPWM_FREQ());
				item.setmPWM_R(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getPWM_R());
				item.setmPWM_G(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getPWM_G());
				item.setmPWM_B(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getPWM_B());
				item.setmPWM_W(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getSmartDeviceState().getPWM_W());
				item.setMacAddress(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getObjectMac());
				item.setAucDesc(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getAucDesc());
				item.setLocalIP(((SmartDevice) ModelUtil.getSmartDeviceList().get(m)).getLocalIP());
				light_items.add(item);
			}else{
				tempNull += 1;
			}
		}
		// The per-light cache is built only when empty, so later searches leave states already
		// cached as they were.
		if ((currListItem != null && currListItem.size() == 0)
				|| currListItem == null) {
			cacheSearchListStatus();//缓存灯泡状态
		}
		}
		// The message picks how the UI closes the search: the selection list, or just the
		// connecting dialog.
		if(!dialogFlag){
			handler.sendEmptyMessage(FINISH_SEARCH);
		}else{
			handler.sendEmptyMessage(FINISH_SEARCHING);
		}
	}
	
	/**
	 * Maps 0..180 degrees (sign dropped) linearly onto 2700..6500 K: 90 gives 2700 + 1950 = 4650,
	 * and 180 gives 6600, clamped to 6500.
	 */
	private short interpTemperature(double tUnit) {
		double absunit = Math.abs(tUnit);
		int colorTemperature = (int) (2700 + 3900 * absunit / 180);
		if (colorTemperature >= 6500) {
			colorTemperature = 6500;
		} else if (colorTemperature <= 2700) {
			colorTemperature = 2700;
		}
		return (short) colorTemperature;
	}
	
	/**
	 * Sends one temperature to every selected light on release of a temperature drag.
	 */
	private void changeTemperature(short temp) {
		List<String> IPtemp = new ArrayList<String>();
		for (int j = 0; j < tempItemList.size(); j++) {
			IPtemp.add(tempItemList.get(j).getLocalIP());
		}
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
		tp.setUlMsgType(52101120);
		td.setLengthTransDataParameters((short) 126, tp);
		light.setTransData(td);
		light.setColorTemperatureStrategy(new ColorTemperatureLight());
		byte[] colortemperature = light.getColorTemperatureStrategy().setAdjustColorTemperature(temp);
		sendMsgAsyncTask.send(
				light.getSendTransDataPacket(colortemperature), IPtemp);
	}
	
	/**
	 * 更新当前灯的颜色，并下发给选中的灯
	 */
	public void colorChange() {
		cursendTime = (long) System.currentTimeMillis();
		intRGB[0] = Color.red(textcolor);
		intRGB[1] = Color.green(textcolor);
		intRGB[2] = Color.blue(textcolor);
		currItem.setR((short) intRGB[0]);
		currItem.setG((short) intRGB[1]);
		currItem.setB((short) intRGB[2]);
		if (currListItem != null && currListItem.size() > 0) {
			for (int i = 0; i < currListItem.size(); i++) {
				for (int j = 0; j < tempItemList.size(); j++) {
					if (currListItem.get(i).getMacAddress() != null
							&& tempItemList.get(j).getMacAddress() != null
							&& ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(), 0).equals(ByteUtil.byteToMacAddrString(
									tempItemList.get(j).getMacAddress(), 0))) {
						// Every selected light's cache slot then points at the same currItem
						// object, so later changes to currItem show in all of them.
						currListItem.set(i, currItem);
					}
				}
			}
		}
		calColorXY(intRGB);
	}
	/**
	 * 向选中的灯下发颜色
	 * @param RGB
	 */
	public void calColorXY(int[] RGB) {
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
		List<String> IPtemp = new ArrayList<String>();
		for (int j = 0; j < tempItemList.size(); j++) {
			IPtemp.add(tempItemList.get(j).getLocalIP());
		}
		tp.setUlMsgType(51838976);
		td.setLengthTransDataParameters((short) 127, tp);
		light.setTransData(td);
		light.setColorStrategy(new ColorLight());
		byte[] color = light.getColorStrategy().setAdjustColor((byte) RGB[0], (byte) RGB[1], (byte) RGB[2]);
		sendMsgAsyncTask.send(light.getSendTransDataPacket(color), IPtemp);
	}
	
	/**
	 * Sends the same temperature packet as changeTemperature; used when switching into temperature
	 * mode.
	 */
	private void changeCTMode(short temp) {
		List<String> IPtemp = new ArrayList<String>();
		for (int i = 0; i < tempItemList.size(); i++) {
			IPtemp.add(tempItemList.get(i).getLocalIP());
		}
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
		tp.setUlMsgType(52101120);
		td.setLengthTransDataParameters((short) 126, tp);
		light.setTransData(td);
		light.setColorTemperatureStrategy(new ColorTemperatureLight());
		byte[] colortemperature = light.getColorTemperatureStrategy().setAdjustColorTemperature(temp);
		sendMsgAsyncTask.send(light.getSendTransDataPacket(colortemperature), IPtemp);
	}
	/**
	 * 点击、滑动点击事件
	 * 
	 *
	 */
	private OnClickListener listener = new OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
			List<String> IPtemp = new ArrayList<String>();
			for (int j = 0; j < tempItemList.size(); j++) {
				IPtemp.add(tempItemList.get(j).getLocalIP());
			}
			
			// Set once for all four buttons, since every case sends the same kind of recall
			// packet.
			tp.setUlMsgType(51183616);
			td.setLengthTransDataParameters((short) 128, tp);
			light.setTransData(td);
			btn1.setBackgroundResource(R.drawable.scene1_default);
			btn2.setBackgroundResource(R.drawable.scene2_default);
			btn3.setBackgroundResource(R.drawable.scene3_default);
			btn4.setBackgroundResource(R.drawable.scene4_default);
			switch (v.getId()) {
			// Buttons 1 to 3 lock the screen, highlight themselves, send the recall, then query
			// the primary light so the screen can show the scene's state.
			case R.id.button1:		
				setActivityClickable(false);
				buscene=1;
				handler.sendEmptyMessage(SEARCH_SCENE_STATUS);
				int ulrandom1=1;
				byte[] bringup1=light.setBringUpDeviceScenePacket(ulrandom1);
				sendMsgAsyncTask.send(light.getSendTransDataPacket(bringup1), IPtemp);
				// The state query re-enables the controls through SET_ACTIVITY_TRUE about 800 ms
				// later.
				searchSingleDeviceState();//接口中停留400ms
				break;
				
			case R.id.button2:
				setActivityClickable(false);
				buscene=2;
				handler.sendEmptyMessage(SEARCH_SCENE_STATUS);
				int ulrandom2=2;
				byte[] bringup2=light.setBringUpDeviceScenePacket(ulrandom2);
				sendMsgAsyncTask.send(light.getSendTransDataPacket(bringup2), IPtemp);
				searchSingleDeviceState();//接口中停留400ms
				break;
				
			case R.id.button3:
				setActivityClickable(false);
				buscene=3;
				handler.sendEmptyMessage(SEARCH_SCENE_STATUS);
				int ulrandom3=3;
				byte[] bringup3=light.setBringUpDeviceScenePacket(ulrandom3);
				sendMsgAsyncTask.send(light.getSendTransDataPacket(bringup3), IPtemp);
				searchSingleDeviceState();//接口中停留400ms
				break;
				
			// Button 4 highlights and sends at once, with no lock and no state query, so the
			// screen keeps its old values.
			case R.id.button4:		
				btn4.setBackgroundResource(R.drawable.scene4_clicked);
				buscene=4;
				int ulrandom4=4;
				byte[] bringup4=light.setBringUpDeviceScenePacket(ulrandom4);
				sendMsgAsyncTask.send(light.getSendTransDataPacket(bringup4), IPtemp);			
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 长按保存场景
	 *           
	 */
	private class MyOnLongClickListener implements OnLongClickListener{
		private List<Item> items = new ArrayList<Item>();
		
		public MyOnLongClickListener(List<Item> items){
		  if(items != null){
			  if(items.size() > 0){
				  this.items = items;
			  }
		  }
		}
		
		@Override
		public boolean onLongClick(View v) {
			UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
			List<String> IPtemp = new ArrayList<String>();
			for (int j = 0; j < tempItemList.size(); j++) {
				IPtemp.add(tempItemList.get(j).getLocalIP());
			}
			// A save uses its own message type and a length of 144, unlike recall.
			tp.setUlMsgType(50921472);
    		td.setLengthTransDataParameters((short)144, tp);
    		light.setTransData(td);
			btn1.setBackgroundResource(R.drawable.scene1_default);
			btn2.setBackgroundResource(R.drawable.scene2_default);
			btn3.setBackgroundResource(R.drawable.scene3_default);
			btn4.setBackgroundResource(R.drawable.scene4_default);
			switch(v.getId()){
			case R.id.button1:
				btn1.setBackgroundResource(R.drawable.scene1_clicked);
				int ulrandom1=1;
				// The scene name is sent with a trailing NUL character, so the device receives a
				// zero-terminated string.
				byte[] add1=light.setAddUpdateDeviceScenePacket(ulrandom1,"scene1"+'\0');
				sendMsgAsyncTask.send(light.getSendTransDataPacket(add1), IPtemp);	
				ToastUtil.show(context, "保存场景" + ulrandom1, Toast.LENGTH_SHORT);
				break;
			case R.id.button2:	
				btn2.setBackgroundResource(R.drawable.scene2_clicked);
				int ulrandom2=2;
				byte[] add2=light.setAddUpdateDeviceScenePacket(ulrandom2,"scene2"+'\0');
				sendMsgAsyncTask.send(light.getSendTransDataPacket(add2), IPtemp);	
				ToastUtil.show(context, "保存场景" + ulrandom2, Toast.LENGTH_SHORT);
				break;
			case R.id.button3:
				btn3.setBackgroundResource(R.drawable.scene3_clicked);
				int ulrandom3=3;
				byte[] add3=light.setAddUpdateDeviceScenePacket(ulrandom3,"scene3"+'\0');
				sendMsgAsyncTask.send(light.getSendTransDataPacket(add3), IPtemp);	
				ToastUtil.show(context, "保存场景" + ulrandom3, Toast.LENGTH_SHORT);
				break;
			default:break;
			}		
			return true;
		}
		
	}
	/**
	 * 获取你需要的结果，并赋值给currItem
	 */
	private void getSearchResult() {
		if (light_items != null) {
			// Walks the selection in its sorted order, so index 0 is the light whose state becomes
			// currItem.
			for (int temp = 0; temp < tempItemList.size(); temp++) {
				byte[] macTemp = tempItemList.get(temp).getMacAddress();
				String tempName = tempItemList.get(temp).getAucDesc();
				String tempIp = tempItemList.get(temp).getLocalIP();
				for(int i = 0; i < ModelUtil.getSmartDeviceList().size(); i ++){
					if (((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState() != null
						&& ((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getObjectMac() != null
						&& ByteUtil.byteToMacAddrString(macTemp, 0).equals(ByteUtil.byteToMacAddrString(((SmartDevice) ModelUtil.getSmartDeviceList()
							.get(i)).getObjectMac(), 0))){
					Item item = new Item();
					item.setR(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getRedColor());
					item.setG(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getGreenColo());
					item.setB(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getBlueColor());
					item.setBright_level(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getBright());
					short cct = ((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getCct();
					// A temperature of 0 or below is taken as 2700 K, and anything at or above
					// 6500 is capped at 6500.
					if(cct <= 0){
						cct = 2700;
					}else if(cct >= 6500){
						cct = 6500;
					}
					item.setCtemperature_level(cct);
					item.setOpenclose(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getSwitch());
					item.setControlMode(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getCtrlType());
					item.setAucDesc(tempName);
					item.setMacAddress(macTemp);
					item.setLocalIP(tempIp);
					// Only the first selected light drives the screen; the others update only the
					// cache below.
					if(temp == 0){
						System.out.println("是否进入UI更新");
						currItem = item;
						handler.sendEmptyMessage(UPDATE_UI);
					}
				}
				}
				// Every cache entry with a matching reply is replaced by a new Item, keeping the
				// entry's name, MAC and IP.
				for(int i = 0; i < ModelUtil.getSmartDeviceList().size(); i ++){
					for(int j = 0 ; j <  currListItem.size(); j++){
						if(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState() != null 
								&& currListItem.get(j).getMacAddress() != null
								&& ByteUtil.byteToMacAddrString(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getObjectMac(),0).equals(
										ByteUtil.byteToMacAddrString(currListItem.get(j).getMacAddress(),0))){
							Item item = new Item();
							item.setR(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getRedColor());
							item.setG(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getGreenColo());
							item.setB(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getBlueColor());
							item.setBright_level(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getBright());
							short cct = ((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getCct();
							if(cct <= 0){
								cct = 2700;
							}else if(cct >= 6500){
								cct = 6500;
							}
							item.setCtemperature_level(cct);
							item.setOpenclose(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getSwitch());
							item.setControlMode(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState().getCtrlType());
							item.setAucDesc(currListItem.get(j).getAucDesc());
							item.setMacAddress(currListItem.get(j).getMacAddress());
							item.setLocalIP(currListItem.get(j).getLocalIP());
							currListItem.set(j, item);
						}
					}
				}
			}
		}
	}
	/**
	 * 搜索一个灯，可以是多个，状态参看
	 */
	private void searchSingleDeviceState(){
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1); // 单播标志
		//清除选中灯的旧状态
		for(int i = 0; i < ModelUtil.getSmartDeviceList().size(); i ++){
			for(int j = 0; j < tempItemList.size(); j ++){
				String macM = ByteUtil.byteToMacAddrString(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getObjectMac(),0);
				String macN = ByteUtil.byteToMacAddrString(tempItemList.get(j).getMacAddress(),0);
				if(macM != null && macN != null && macM.equals(macN)){
					((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).setSmartDeviceState(null);
				}
			}
		}
		tp.setUlMsgType(51314688);
		td.setLengthTransDataParameters((short)124, tp);
		light.setTransData(td);
		// 循环5次，防止udp不可靠传输。发射5次状态请求包
		List<String> IPtemp = new ArrayList<String>();
		List<String> singleIp = new ArrayList<String>();
		if(tempItemList.size() > 0){
			// Sorting makes the primary light the same one getSearchResult and the delayed check
			// treat as index 0.
			Collections.sort(tempItemList,new SortUtil());
			singleIp.add(tempItemList.get(0).getLocalIP());
		}
		for (int i = 0; i < tempItemList.size(); i++) {
			IPtemp.add(tempItemList.get(i).getLocalIP());
		}
		// Five requests spaced 20 ms apart by sleeping on the calling thread, the main thread when
		// a scene button was tapped.
		for (int j = 0; j < 5; j++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sendMsgAsyncTask.send(light.getSendTransDataPacket(new byte[0]), IPtemp);
		}
    	// The runnable runs on the handler's main thread after 400 ms and sleeps another 400 ms
    	// there, so replies are read about 800 ms after the requests.
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// An answer from the primary light posts UPDATE_UI_SCENE_STATUS; with no answer
				// the screen keeps its old values.
				for(int i = 0; i < ModelUtil.getSmartDeviceList().size(); i ++){
					if(tempItemList != null && tempItemList.size() > 0){
						String macM = ByteUtil.byteToMacAddrString(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getObjectMac(),0);
						String macN = ByteUtil.byteToMacAddrString(tempItemList.get(0).getMacAddress(),0);
						if(macM != null && macN != null && macM.equals(macN)){
							if(((SmartDevice) ModelUtil.getSmartDeviceList().get(i)).getSmartDeviceState() != null){
								handler.sendEmptyMessage(UPDATE_UI_SCENE_STATUS);
							}
						}
					}
				}
				// Controls are re-enabled whether or not any reply came.
				handler.sendEmptyMessage(SET_ACTIVITY_TRUE);
			}

		}, 400);
	}
	/*
	 * 设置所有布局区域是否可点击
	 */
	private void setActivityClickable(boolean flag){
		drawView.setEnabled(flag);
		wifiIcon.setClickable(flag);
		changeView.setClickable(flag);
		seekbar.setEnabled(flag);
		btn1.setEnabled(flag);
		btn2.setEnabled(flag);
		btn3.setEnabled(flag);
		btn4.setEnabled(flag);
	}
	/*
	 * 更新选中灯的开关状态
	 */
	private void updateCurrItemListOpenClose(boolean bool){
		for(int i = 0; i < currListItem.size(); i ++){
			for(int j = 0;j < tempItemList.size();j ++){
				if(currListItem.get(i).getMacAddress() != null && ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(), 0).equals(
						ByteUtil.byteToMacAddrString(tempItemList.get(j).getMacAddress(),0))){
					Item item = currListItem.get(i);
					if(bool){
						item.setOpenclose((byte)1);
					}else{
						item.setOpenclose((byte)0);
					}
					currListItem.set(i, item);
				}
			}
		}
	}
	/*
	 * 更新选中灯的亮度
	 */
	private void updateCurrItemListBright(short bright_level){
		for(int i = 0; i < currListItem.size(); i ++){
			for(int j = 0;j < tempItemList.size();j ++){
				if(currListItem.get(i).getMacAddress() != null && ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(), 0).equals(ByteUtil
						.byteToMacAddrString(tempItemList.get(j).getMacAddress(),0))){
					Item item = currListItem.get(i);
					item.setBright_level(bright_level);
					currListItem.set(i, item);
					currItem.setBright_level(bright_level);
				}
			}
		}
	}
	/*
	 * 更新选中灯的控制模式（颜色/色温）
	 */
	private void updateCurrItemListControlType(byte control_type){
		for(int i = 0; i < currListItem.size(); i ++){
			for(int j = 0;j < tempItemList.size();j ++){
				if(currListItem.get(i).getMacAddress() != null && ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(), 0).equals(
						ByteUtil.byteToMacAddrString(tempItemList.get(j).getMacAddress(),0))){
					Item item = currListItem.get(i);
					item.setControlMode(control_type);
					currListItem.set(i, item);
				}
			}
			// The entry's MAC is read here without the null check used above.
			if(currItem.getMacAddress() != null && currItem.getMacAddress().length > 0 && ByteUtil.byteToMacAddrString(currItem.getMacAddress(), 0).equals(
					ByteUtil.byteToMacAddrString(currListItem.get(i).getMacAddress(),0))){
				currListItem.set(i,currItem);
			}
		}
	}
	/*
	 * 对灯泡实现一个动画旋转的效果
	 */
	public void changeViewing() {
		float cX = (float) (changeView.getWidth() / 2.0);//获取第一个图片的X
		float cY = (float) (changeView.getHeight() / 2.0);//获取第一个图片的Y
		MyAnimation rotateAni;
		// Colour mode turns from 0 to 90 degrees and temperature mode from 180 to 90, so both
		// finish edge-on.
		if(!changed){
			rotateAni = new MyAnimation(0f, 90f, cX, cY, 310.0f, true);
		}else{
			rotateAni = new MyAnimation(180f, 90f, cX, cY, 310.0f, true);
		}
		rotateAni.setDuration(500L);
		changeView.startAnimation(rotateAni);
		
		cX = (float) (drawView.getWidth() / 2.0);
		cY = (float) (drawView.getHeight() / 2.0);
		MyAnimation rotateAni1;
		if(!changed){
			rotateAni1 = new MyAnimation(0f, 90f, cX, cY, 310.0f, true);
		}else{
			rotateAni1 = new MyAnimation(180f, 90f, cX, cY, 310.0f, true);
		}
		rotateAni1.setDuration(500L);
		drawView.startAnimation(rotateAni1);
		// Only the wheel's animation has the listener, so the mode flips exactly once per call.
		rotateAni1.setAnimationListener(new MyAnimationListener());
	}
	 
	/**
	 * Raises animationFlag during the turn and, at its end, flips changed and the views'
	 * changedFlag and swaps the switch icon.
	 */
	private class MyAnimationListener implements AnimationListener{
		@Override
		public void onAnimationStart(Animation arg0) {
			// drawView2 is redrawn at the start so it can draw with animationFlag set.
			animationFlag = true;
			drawView2.invalidate();
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			// changed flips here and not when the animation starts, so events handled during the
			// 500 ms turn still see the old mode.
			if(!changed){
				changeView.setBackgroundResource(R.drawable.change_clicked);
				changed = true;
				
				drawView.changedFlag = true;
				drawView2.changedFlag = true;
				matrixView.changedFlag = true;
				
			}else{
				changeView.setBackgroundResource(R.drawable.change_default);
				changed = false;
				
				drawView.changedFlag = false;
				drawView2.changedFlag = false;
				matrixView.changedFlag = false;
				
			}
			animationFlag = false;
			drawView.invalidate();
			drawView2.invalidate();
		}
	}
}
