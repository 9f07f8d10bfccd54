/*
 * Declares light commands for brightness, colour temperature, on/off, coloured light and PWM. None
 * of the five takes a callback, so nothing is reported back through this interface.
 */
package sdk.methodfactory.imethod;

/**
 * 灯的可操作接口
 */

public interface ILight {
    void SEND_DEVICEADJUSTBRIGHT(byte brightvalue);              //发送调节设备亮度命令

    void SEND_DEVICEADJUSTCOLORTEMPERATURE(short cctvalue);   //发送调节色温命令

    void SEND_DEVICEOPENCLOSE(byte statevalue);                         //开关状态

    void SEND_ADJUSTDEVICECOLOR(byte color, byte bright, byte mode);    //发送调节彩光命令

    void SEND_DEVICEPWM(int freq, int r, int g, int b, int w);      //发送调节PWM命令
}
