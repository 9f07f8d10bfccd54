/*
 * A Wi-Fi light whose light control, timer and scene operations are each handed unchanged to one
 * of three helper objects built around this device. Every interface method forwards its arguments
 * to the matching helper, so all behaviour and any shared state live in those helpers rather than
 * here.
 */
package sdk.device.WIFI;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.facory.method_light;
import sdk.methodfactory.facory.method_scene;
import sdk.methodfactory.facory.method_timer;
import sdk.methodfactory.imethod.ILight;
import sdk.methodfactory.imethod.IScene;
import sdk.methodfactory.imethod.ISceneApp;
import sdk.methodfactory.imethod.IShowOpenClose;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;

public class CommonWifiLight extends BaseWifiDevice implements ILight, ITimer, IScene, ISceneApp, IShowOpenClose
{
	public static final byte COMMAND_LIGHT_OPEN = 0x01;
	public static final byte COMMAND_LIGHT_CLOSE = 0x00;

	/**
	 * The helpers are created during field initialisation with a reference to this object. They
	 * therefore exist before any subclass constructor body runs, and each instance gets its own
	 * set.
	 */
	private method_light light = new method_light(this);
	private method_timer timer = new method_timer(this);
	private method_scene scene = new method_scene(this);

	@Override
	public void SEND_DEVICEOPENCLOSE(byte openclose)
	{
		light.SEND_DEVICEOPENCLOSE(openclose);
	}

	@Override
	public void SEND_DEVICEADJUSTBRIGHT(byte bright)
	{
		light.SEND_DEVICEADJUSTBRIGHT(bright);
	}

	@Override
	public void SEND_ADJUSTDEVICECOLOR(byte redColor, byte greenColor, byte blueColor)
	{
		light.SEND_ADJUSTDEVICECOLOR(redColor, greenColor, blueColor);
	}

	@Override
	public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short cct)
	{
		light.SEND_DEVICEADJUSTCOLORTEMPERATURE(cct);
	}

	@Override
	public void SEND_DEVICEPWM(int PWM_FREQ, int PWM_R, int PWM_G, int PWM_B, int PWM_W)
	{
		light.SEND_DEVICEPWM(PWM_FREQ, PWM_R, PWM_G, PWM_B, PWM_W);
	}

	@Override
	public void SEND_SETTIMER(final IWifiMsgCallback callback)
	{
		timer.SEND_SETTIMER(callback);
	}

	@Override
	public void SEND_QUERYTIMER(final IWifiMsgCallback callback)
	{
		timer.SEND_QUERYTIMER(callback);
	}

	/**
	 * The timer list, the capacity check and the add, edit and remove calls all go to the same
	 * timer helper. They therefore read and change one timer state, which is held there rather
	 * than in this class.
	 */
	@Override
	public List<Timer_Info> getTimerInfo()
	{
		return timer.getTimerInfo();
	}

	@Override
	public void setTimerInfo(List<Timer_Info> tlist)
	{
		timer.setTimerInfo(tlist);
	}

	@Override
	public boolean iscanAdd()
	{
		return timer.iscanAdd();
	}

	@Override
	public void addTimer(Timer_Info t, final IWifiMsgCallback callback)
	{
		timer.addTimer(t, callback);
	}

	@Override
	public void editTimer(int position, Timer_Info t, final IWifiMsgCallback callback)
	{
		timer.editTimer(position, t, callback);
	}

	@Override
	public void removeTimer(final int position, final IWifiMsgCallback callback)
	{
		timer.removeTimer(position, callback);
	}

	@Override
	public void SEND_ADDUPDATEDEVICESCENE(int scenenum, String sname)
	{
		// Scenes are identified by number, and add-or-update, delete and recall all pass that
		// number straight to the scene helper.
		scene.SEND_ADDUPDATEDEVICESCENE(scenenum, sname);
	}

	@Override
	public void SEND_DELETEDEVICESCENE(int scenenum)
	{
		scene.SEND_DELETEDEVICESCENE(scenenum);
	}

	@Override
	public void SEND_DEVICEBRINGUPSCENE(int scenenum)
	{
		scene.SEND_DEVICEBRINGUPSCENE(scenenum);
	}

}
