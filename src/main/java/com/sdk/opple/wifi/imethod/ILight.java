/*
 * Declares lamp control commands for switching, brightness, color temperature, RGB color, and four
 * PWM channels with a temperature value.
 */
package com.sdk.opple.wifi.imethod;

public interface ILight {
    /**
     * 灯具开关指令。
     *
     * @param state 开关在整个交互指令中的1个字节
     */
    void SEND_DEVICEOPENCLOSE(byte state);

    /**
     * 灯具亮度调节指令。
     *
     * @param bright 亮度在整个交互指令中的1个字节
     */
    void SEND_DEVICEADJUSTBRIGHT(byte bright);

    /**
     * 灯具色温调节指令。
     */
    void SEND_DEVICEADJUSTCOLORTEMPERATURE(short temp);

    /**
     * 灯具色彩模式调节指令。R、G、B三色段均是0到255之间。
     */
    void SEND_ADJUSTDEVICECOLOR(byte R, byte G, byte B);

    /**
     * 灯具四路PWM及色温调节指令。
     */
    void SEND_DEVICEPWM(int pwm1, int pwm2, int pwm3, int pwm4, int temp);

}
