/*
 * Converts between packed Android colours and hue/saturation/brightness triples, maps a point on a
 * circular colour wheel to a colour, and turns a colour temperature into three RGB bytes.
 * position2RGB builds a triple from the point's angle and radius and passes it to HSL2RGB. RGB2HSL
 * goes the other way and raises saturation to at least 0.2, the wheel's inner-ring value.
 */
package com.sdk.ixvizo.wifi.util;

import android.graphics.Color;

public class ColorUtil {
    
    /**
     * Hue is in degrees and the other two entries are in 0..1, with the third becoming the
     * brightest channel. Hue selects a 60-degree sector i and a fraction f. For example, h=90,
     * s=1, v=1 gives i=1, f=0.5, p=0 and q=0.5, so the result is RGB (127, 255, 0).
     */
    public static int HSL2RGB(double HSL[]){
        double R = 0,G = 0,B = 0; 
        double h = HSL[0];
        double s = HSL[1];
        double v = HSL[2];
        int i = (int)(h/60d%6);
        double f = h/60d-i;
        double p = v * (1- s);
        double q = v * (1-f * s);
        double t = v *(1-(1-f)*s);
        switch(i){
        case 0:
            R =v;
            G=t;
            B=p;
            break;
        case 1:
            R =q;
            G=v;
            B=p;     
            break;
        case 2:
            R =p;
            G=v;
            B=t;         
            break;
        case 3:
            R =p;
            G=q;
            B=v;         
            break;
        case 4:
            R =t;
            G=p;
            B=v;         
            break;
        case 5:
            R =v;
            G=p;
            B=q;         
            break;
        default:
        }
        return Color.rgb((int)(R*255), (int)(G*255), (int)(B*255)); 
    }
    
    /**
     * Returns hue in degrees 0..360, saturation (max-min)/max, and the largest channel as the
     * third value. For example, (255, 128, 0) gives a hue of about 30.
     */
    public static double[] RGB2HSL(int RGB){
        double R = Color.red(RGB)/255d,G = Color.green(RGB)/255d,B = Color.blue(RGB)/255d;
        double max =  Math.max(Math.max(R, G), Math.max(R, B));
        double min =  Math.min(Math.min(R, G), Math.min(R, B));
        double Hue = 0,Saturation = 1,Lightness = 1;
        if(max == min){
            Hue =0 ;
        }else if(max == R && G >= B){
            Hue =(G-B)/(max-min)*60;
        }else if(R == max && G < B){
            Hue =(G-B)*60/(max-min)+360;
        }else if(max == G){
            Hue =(B-R)*60/(max-min)+120;
        }else if(max == B){
            Hue =(R-G)*60/(max-min)+240;
    }
        Lightness = max;
        if(max == 0){
            Saturation = 0 ;
        }else{
            Saturation = (max -min)/(float)max;
        }
    // Saturations between 0 and 0.2 are raised to 0.2, matching position2RGB's inner ring. Zero
    // saturation, as for greys and black, is reported as 1.
    if(Saturation < 0.2&&Saturation >0){
            Saturation = 0.2;
        }else if(Saturation == 0){
            Saturation = 1;
        }
        return new double[]{Hue,Saturation,Lightness};
    }
    
    
    /**
     * Saturation depends on the distance from (cx, cy): 0.2 inside Rmin, 1 beyond Rmax, and linear
     * in between. For example, with Rmin=20 and Rmax=120, a distance of 70 gives 0.6. The angle
     * becomes the hue, brightness is fixed at 1, and alpha is always 255.
     */
    public static int position2RGB(int x,int y,int cx,int cy,int Rmax,int Rmin){
        double HSL[] = new double[3];
        int xatan = (x-cx);
        int yatan = (y-cy);
        double h = Math.sqrt((xatan * xatan + yatan * yatan));
        if(h > Rmax){
            HSL[1] = 1d;
        }else if(h < Rmin){
            HSL[1] = 0.2d;
        }else{
            HSL[1] = 0.2d+0.8d*(h-Rmin)/(Rmax-Rmin);
        }
        double Hue = Math.atan2(yatan, xatan)/Math.PI*180d;
        if(Hue<0){
            Hue += 360d;
        }
        HSL[0]=Hue;
        HSL[2]=1;
        int color = HSL2RGB(HSL);
        return Color.argb(255, Color.red(color), Color.green(color),Color.blue(color));
    }
    
    /**
     * Fits X and Z as polynomials in thousands of degrees against Y=100 and scales all three so
     * the largest is 1. It then applies a 3x3 matrix and the sRGB gamma formula, and keeps element
     * 3 of ByteUtil.intToByte for each channel.
     */
    public static byte[] CCT2RGB(short color_temp){
        double X = (-0.3963*Math.pow(color_temp/1000d, 3)+7.0436*Math.pow(color_temp/1000d, 2)-42.131*(color_temp/1000d)+182.1);
        double Y = 100;
        double Z = (-1.6961*Math.pow(color_temp/1000d,2)+36.864*(color_temp/1000d)-55.817);
        double max = Math.max(X, Math.max(Y, Z));
        double[] XYZ = new double[]{X/max,Y/max,Z/max};
        double Rsrgb = 1.1518*XYZ[0]-0.2184*XYZ[1]-0.1627*XYZ[2];
        double Gsrgb = -0.3512*XYZ[0]+0.7832*XYZ[1]-0.0213*XYZ[2];
        double Bsrgb = 0.0206*XYZ[0]-0.0463*XYZ[1]+0.271*XYZ[2];
        int RValue = (int) ((1.055*Math.pow(Rsrgb, 1/2.4)-0.055)*255);
        int GValue = (int) ((1.055*Math.pow(Gsrgb, 1/2.4)-0.055)*255);
        int BValue = (int) ((1.055*Math.pow(Bsrgb, 1/2.4)-0.055)*255);
        byte R = ByteUtil.intToByte(RValue)[3];
        byte G = ByteUtil.intToByte(GValue)[3];
        byte B = ByteUtil.intToByte(BValue)[3];
        return new byte[]{R,G,B};
    }
}
