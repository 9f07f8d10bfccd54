/*
 * Converts between packed colors and the hue, saturation and brightness triples used by a color
 * wheel, and maps a touch position on the wheel to a color. It also converts a color temperature
 * value to RGB bytes and a color to grey. HSL2RGB and RGB2HSL treat the third element as the
 * largest channel value. RGB2HSL keeps saturation within the 0.2 to 1 range that position2RGB
 * produces.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import android.graphics.Color;

public class ColorUtil {
    /**
     * 主要在色盘颜色转换中 需用到 HSL, RGB和Position之间的转换
     */
    /**
     * 根据HSL 返回 RGB
     */
    public static int HSL2RGB(double[] HSL){
        double h = HSL[0];
        double s = HSL[1];
        double v = HSL[2];
        double r=0,g=0,b=0;
        // Splits the hue in degrees into six 60-degree sectors, with f as the position inside the
        // sector. For h = 120, s = 1, v = 1: i = 2 and f = 0 give p = 0, q = 1 and t = 0, so the
        // result is (0, 255, 0).
        int i = (int) (h / 60 % 6);
        double f = h / 60 - i;
        double p = v * (1 - s);
        double q = v * (1 - f * s);
        double t = v * (1 - (1 - f) * s);

        switch (i) {
            case 0:
                r = v;
                g = t;
                b = p;
                break;
            case 1:
                r = q;
                g = v;
                b = p;
                break;
            case 2:
                r = p;
                g = v;
                b = t;
                break;
            case 3:
                r = p;
                g = q;
                b = v;
                break;
            case 4:
                r = t;
                g = p;
                b = v;
                break;
            case 5:
                r = v;
                g = p;
                b = q;
                break;
        }

        // Channels are truncated, not rounded: 0.999 × 255 gives 254.
        int red = (int) (r * 255.0);
        int green = (int) (g * 255.0);
        int blue = (int) (b * 255.0);

        return Color.rgb(red, green, blue);
    }


    /**
     * RGB 转 HSL(数组)
     *
     * @param RGB
     * @return
     */
    public static double[] RGB2HSL(int RGB){
        double H=0,S,L;

        double r=(double) Color.red(RGB)/255;
        double g=(double) Color.green(RGB)/255;
        double b=(double) Color.blue(RGB)/255;

        double vmax=Math.max(Math.max(r, g),Math.max(r, b));
        double vmin=Math.min(Math.min(r, g),Math.min(r, b));

        if(vmax==vmin){
            H=0;
        }else if(vmax==r && g>=b){
            H=(g-b)/(vmax-vmin)*60;
        }else if(r==vmax && g<b){
            H=60*(g-b)/(vmax-vmin)+360;
        }else if(vmax==g){
            H=60*(b-r)/(vmax-vmin)+120;
        }else if(vmax==b){
            H=60*(r-g)/(vmax-vmin)+240;
        }

        L=vmax;

        if(vmax==0){
            S=0;
        }else{
            S=(vmax-vmin)/(float)vmax;
        }


        // Saturation below 0.2 is raised to 0.2, but exactly 0 (any grey, white or black) becomes
        // 1, so white returns {0, 1, 1}.
        if(S<0.2){
            if(S>0) {
                S = 0.2;
            }else{
                S=1;
            }
        }



        return new double[]{H,S,L};

    }

    /**
     *
     * @param x
     * @param y
     * @param curcerclexposition X轴中心位置
     * @param curcerclexpyposition Y轴中心位置
     * @param circleexpradius 非过渡点半径
     * @param circletransitionradius 过渡点半径
     * @return RGB
     */
    public static  int position2RGB(int x, int y, int curcerclexposition,int  curcerclexpyposition,int circleexpradius,int circletransitionradius) {
        double[] HSL = new double[3];
        int rgb = 0;
        double r =  Math.sqrt((   x - curcerclexposition) * (x - curcerclexposition) + (
                y - curcerclexpyposition) * (y - curcerclexpyposition));

        // Saturation grows linearly from 0.2 at the transition radius to 1 at the outer radius.
        // With radii 20 and 100, a distance of 60 gives 0.2 + 0.8 × 40 / 80 = 0.6.
        if(r> circleexpradius){
            HSL[1] = 1;
        }else if(r<circletransitionradius){
            HSL[1] = 0.2;
        }else{
            HSL[1] = 0.2+0.8* (r-circletransitionradius)/(circleexpradius-circletransitionradius);
        }
        // atan2 gives −180 to 180 degrees, which is shifted into 0 to 360 for the hue.
        double angel =((Math.atan2((y - curcerclexpyposition), (x - curcerclexposition))) / (Math.PI)) * 180;
        if(angel<0){
            angel +=360;
        }
        HSL[0] = angel;
        HSL[2] = 1.0D;

        rgb = HSL2RGB(HSL);

        return Color.argb(255,Color.red(rgb),Color.green(rgb),Color.blue(rgb));
    }


    public static byte[] CCT2RGB(short cct) {
        // Polynomials in cct / 1000 give the X and Z components, with Y fixed at 100. All three
        // are then divided by the largest.
        double Xobject = -0.3963 * (Math.pow((cct / 1000.0), 3)) + 7.0436 * (Math.pow((cct / 1000.0), 2)) - 42.131 * (cct / 1000.0) + 182.1;
        double yobject = 100;
        double Zobject = -1.6961 * (Math.pow((cct / 1000.0), 2)) + 36.864 * (cct / 1000.0) - 55.817;

        double maxobject = Math.max(Xobject, Math.max(yobject, Zobject));
        double[] index = {Xobject / maxobject, yobject / maxobject, Zobject / maxobject};

        double x= 1.1518 * index[0] - 0.2184 *  index[1] - 0.1627 *  index[2];
        double y= -0.3512 *  index[0] + 0.7832 *  index[1] - 0.0213 *  index[2];
        double z= 0.0206 *  index[0] - 0.0463 *  index[1] + 0.2710 *  index[2];

        // Applies a 1/2.4 power encoding; a negative component makes Math.pow return NaN, which
        // the int cast turns into 0.
        int Rvalue =  (int) (255 *(1.055 *(Math.pow(x, 1/2.4))-0.055));
        int Gvalue =  (int) (255 *(1.055 *(Math.pow(y, 1/2.4))-0.055));
        int Bvalue =  (int) (255 *(1.055 *(Math.pow(z, 1/2.4))-0.055));

        byte Cr = ByteUtil.intToByte(Rvalue)[3];
        byte Cg = ByteUtil.intToByte(Gvalue)[3];
        byte Cb = ByteUtil.intToByte(Bvalue)[3];

        return new byte[]{Cr,Cg,Cb};
    }


    public static int RGB2GREY(int color) {
        double Red, Green, Blue;
        // The weights 0.3, 0.59 and 0.11 sum to 1, so pure red (255, 0, 0) gives 76.5, truncated
        // to grey (76, 76, 76).
        Red = (double) Color.red(color) * 0.3;
        Green = (double) Color.green(color) * 0.59;
        Blue = (double) Color.blue(color) * 0.11;
        int newColor = (int) (Red + Green + Blue);
        newColor = Color.rgb(newColor, newColor, newColor);
        return newColor;
    }

}
