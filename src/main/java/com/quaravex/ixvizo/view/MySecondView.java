/*
 * Draws the touch indicator for a colour ring laid out with the same geometry as MyFirstView, plus
 * a centre bitmap chosen by opened. changedFlag selects between two pickers. In one, the indicator
 * defaults to the ring's outer right edge, and its colour comes from ColorUtil.position2RGB and is
 * written to ChangeLightingActivity.textcolor. In the other, it defaults to the middle of the band
 * on the right and no colour is computed. Pick points, animationFlag and touchFlag are static
 * fields of ChangeLightingActivity read on every draw, and the geometry sits in static fields
 * shared by all instances.
 */
package com.quaravex.ixvizo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import com.app.quaravex.util.ColorUtil;
import com.quaravex.ixvizo.ChangeLightingActivity;
import com.quaravex.ixvizo.R;

//异型View控件，圆形的点击热点区域
public class MySecondView extends View {
	public Shader s;
	public Shader s2;
	public Shader s3;
	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//Paint为调色模式下触摸点小圆形的画笔
	public Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);//mPaint3为色温模式下触摸点小圆形的画笔
	public Paint mPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint mPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Bitmap bitmap;
	public int color = 0;
	public int[] mCircleColors = new int[36];//存放智能灯颜色
	public int[] mCircleColors2 = new int[5];
	public static int height;
	public static int width;
	public static int h;
	public static int x;
	public static int y;
	public boolean changedFlag = false;
	public boolean opened = false;
	public int x_touchCircle = 0;
	public int y_touchCircle = 0;
	public int r_touchCircle = 20;
	public int outCircleFlag = 2;

	public static int widthCircle;//扇形环的画笔宽度
	public static int overlap;//扇形环内外半径交错的宽度。overlap = 0.5*画笔宽度
	public static int Rmax;//扇形环外半径（最大半径）
	public static int Rmin;//扇形环内半径（最小半径）
	public static boolean drawSmall = true;//扇形环内部小展示界面
	public static int step = 40;//扇形环的圈数

	/**
	 * Replaced on every draw while changedFlag is false.
	 */
	public int currColor = Color.argb(50, 0xeb, 0xeb, 0xeb);

	/**
	 * Constructor used when inflating the view from XML.
	 *
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 * @param attrs   The attributes of the XML tag that is inflating the view.
	 */
	public MySecondView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bitmap is decoded again on every draw, picked by opened, and drawn last, centred on
		// the ring.
		if (opened == false) {//未开启时显示默认图片
			bitmap = BitmapFactory.decodeResource(super.getResources(), R.drawable.open_default);
		} else {
			bitmap = BitmapFactory.decodeResource(super.getResources(), R.drawable.opened);
		}
		height = this.getHeight();
		width = this.getWidth();

		h = (int) (height * 0.4);
		x = (int) (width * 0.9);
		y = (int) (height * 0.4);
		widthCircle = width / 100;
		overlap = (int) (widthCircle * 0.5);
		// Same layout as MyFirstView: for a width of 1000, Rmax is 400 and Rmin is 205, with the
		// centre at x 500.
		Rmax = (int) (width * 0.4);
		Rmin = Rmax - (step - 1) * (widthCircle - overlap);
		int x_circle = (int) (width * 0.5);
		int y_circle = h;

		y_touchCircle = h;
		if (!changedFlag) {
			// The default x of 0.9*width equals the centre x plus Rmax, which is the outer edge on
			// the right (900 for a width of 1000).
			x_touchCircle = x;
			// A stored pick coordinate of 0 counts as no pick, so each axis falls back to its own
			// default independently.
			if (ChangeLightingActivity.PickPoint_x != 0) {
				x_touchCircle = ChangeLightingActivity.PickPoint_x;
			}
			if (ChangeLightingActivity.PickPoint_y != 0) {
				y_touchCircle = ChangeLightingActivity.PickPoint_y;
			}
			currColor = ColorUtil.position2RGB(x_touchCircle, y_touchCircle, x_circle, y_circle, Rmax, Rmin);
			// Publishes the computed colour to ChangeLightingActivity on each draw in this mode,
			// as a side effect.
			ChangeLightingActivity.textcolor = currColor;
			mPaint.setARGB(255, 0, 0, 0);
			mPaint.setStyle(Paint.Style.STROKE);
			// The indicator is hidden while animating, while not opened and while touchFlag is
			// set.
			if (!ChangeLightingActivity.animationFlag && opened && ChangeLightingActivity.touchFlag == false) {
				canvas.drawCircle(x_touchCircle, y_touchCircle, r_touchCircle, mPaint);//画触摸点
			}
		} else {
			// This is the middle of the band on the right: (400+205)*0.5 + 500 = 802.5, truncated
			// to 802 for a width of 1000.
			x_touchCircle = (int) ((Rmax + Rmin) * 0.5 + width * 0.5);//调制色温小圆形正常位置
			if (ChangeLightingActivity.PickCTPoint_x != 0) {
				x_touchCircle = ChangeLightingActivity.PickCTPoint_x;
			}
			if (ChangeLightingActivity.PickCTPoint_y != 0) {
				y_touchCircle = ChangeLightingActivity.PickCTPoint_y;
			}

			mPaint3.setColor(0xff000000);
			mPaint3.setStyle(Paint.Style.STROKE);
			// Same visibility rule as the other mode, except touchFlag is not checked here.
			if (!ChangeLightingActivity.animationFlag && opened)
				canvas.drawCircle(x_touchCircle, y_touchCircle, r_touchCircle, mPaint3);

		}

		int BitmapWidth = bitmap.getWidth();
		int BitmapHeight = bitmap.getHeight();
		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
		shapeDrawable.setShape(new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawBitmap(bitmap, new Matrix(), null);
			}
		});
		// The bounds are centred on (width/2, h). Because the bitmap is drawn after the indicator,
		// it covers any part of the indicator under it.
		shapeDrawable.setBounds(width / 2 - BitmapWidth / 2, h - BitmapHeight / 2,
				width / 2 + BitmapWidth / 2, h +  BitmapHeight / 2);
		shapeDrawable.draw(canvas);

	}

	/**
	 * x and y are offsets from the centre, and both radii are inclusive; this is the same test as
	 * in MyFirstView.
	 */
	public boolean inOutCircle(float x, float y, float outRadius, float inRadius) {

		double outCircle = outRadius;
		double inCircle = inRadius;
		double fingerCircle = Math.sqrt(x * x + y * y);

		if (fingerCircle <= outCircle && fingerCircle >= inCircle) {
			return true;
		} else {
			return false;
		}
	}
}
