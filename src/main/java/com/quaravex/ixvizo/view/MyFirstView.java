/*
 * Paints a colour ring centred at half the view's width and 40% of its height. Each onDraw
 * recomputes the ring geometry from the current size into class-wide static fields. changedFlag
 * then picks one of two paths: a single thick sweep-gradient band built from the five colours in
 * mCircleColors2, or step thin concentric rings, each with a 36-stop sweep gradient built through
 * ColorUtil.HSL2RGB. The opened flag switches either path to a fixed alternate palette.
 * inOutCircle is a separate radius test for hit checks.
 */
package com.quaravex.ixvizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.app.quaravex.util.ColorUtil;

/**高亮状态*/
public class MyFirstView extends View {

	public Shader s;
	public Shader s2;

	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//paint为：画扇形环圆弧的笔
	public Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);//paint2为：画色温环的笔

	/**
	 * Refilled from colorArray for each of the step rings, with alpha forced to the alpha field.
	 */
	public int[] mCircleColors = new int[36];//存放颜色
	public int[] mCircleColors2 = new int[5];
	/**
	 * These are static, so every instance shares them and the last view to draw sets them. They
	 * only hold real values after the first onDraw.
	 */
	public static int height;
	public static int width;
	public static int h;
	public static int x;
	public static int y;
	public boolean changedFlag = false;
	public boolean opened = true;
	/**判断是否为长按触摸*/
	public boolean long_touch = false;
	public int touchCircle = 150;
	private int alpha = 255;


	/**扇形环的画笔宽度*/
	public static int widthCircle;
	/**扇形环内外半径交错的宽度。overlap = 0.5*画笔宽度*/
	public static int overlap;
	/**扇形环外半径（最大半径）*/
	public static int Rmax;
	/**扇形环内半径（最小半径）*/
	public static int Rmin;
	/**默认扇形图内部小展示界面*/
	public static boolean drawSmall = true;
	/**扇形环的圈数*/
	public static int step = 40;

	/**5个颜色值的红色量值*/
	public int[] myred = {0xff, 0xff, 0xd6, 0xff, 0xff};
	/**5个颜色值的绿色量值*/
	public int[] mygreen = {0xd3, 0xf8, 0xdf, 0xf8, 0xd3};
	/**5个颜色值的蓝色量值*/
	public int[] myblue = {0xa5, 0xfd, 0xff, 0xfd, 0xa5};
	public int outCircleFlag = 0;
	//分为色环颜色数量和色环中小格数量
	public int num = 36;
	public int[] colorArray = new int[num];

	public int currColor = Color.argb(alpha, 0xeb, 0xeb, 0xeb);

	public MyFirstView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// Builds the starting band colours index by index from the three component tables; onDraw
		// rebuilds them whenever changedFlag is set.
		for (int i = 0; i < 5; i++) {
			mCircleColors2[i] = Color.rgb(myred[i], mygreen[i], myblue[i]);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		height = this.getHeight();
		width = this.getWidth();

		h = (int) (height * 0.4);
		x = (int) (width * 0.9);
		y = (int) (height * 0.4);
		// For a view 1000 px wide: widthCircle 10, overlap 5, Rmax 400 and Rmin 400 - 39*5 = 205.
		// Ring centres step inward by 5 px while each stroke is 10 px wide, so neighbouring rings
		// overlap by half a stroke and leave no gaps.
		widthCircle = width / 100;
		overlap = (int) (widthCircle * 0.5);
		Rmax = (int) (width * 0.4);
		Rmin = Rmax - (step - 1) * (widthCircle - overlap);
		int x_circle = (int) (width * 0.5);
		int y_circle = h;

		if (changedFlag == true) {
			for (int i = 0; i < 5; i++) {

				if (opened) {
					int[] RED = {255, 255, 214, 255, 255};
					int[] GREEN = {211, 248, 223, 248, 211};
					int[] BLUE = {165, 253, 255, 253, 165};
					mCircleColors2[i] = Color.rgb(RED[i], GREEN[i], BLUE[i]);
				} else {
					mCircleColors2[i] = Color.argb(alpha, 102, 102, 102);
				}
			}
			// One oval at the middle radius (Rmax+Rmin)/2 with stroke Rmax-Rmin covers roughly the
			// same annulus as the thin rings; in the 1000 px example that is radius 302 and stroke
			// 195.
			s2 = new SweepGradient(x_circle, y_circle, mCircleColors2, null);
			mPaint2.setShader(s2);
			mPaint2.setStyle(Paint.Style.STROKE);
			mPaint2.setStrokeWidth(Rmax - Rmin);
			canvas.drawOval(new RectF(x_circle - (Rmax + Rmin) / 2,
					y_circle - (Rmax + Rmin) / 2,
					x_circle + (Rmax + Rmin) / 2,
					y_circle + (Rmax + Rmin) / 2), mPaint2);

		} else {

			for (int j = 0; j < step; j++) {
				// Only the first num-1 stops are computed here. The first value advances by 10 per
				// stop (360/36), and the second falls by 0.02 per ring (0.8/40), from 1 at the
				// outer ring j=0 down to 0.22 at j=39.
				for (int w = 0; w < num - 1; w++) {

					if (opened == true) {
						// 色环颜色
						colorArray[w] = ColorUtil.HSL2RGB(new double[]{
								w * (360. / num), 1 - (0.8 / step) * j, 1});
					} else {
						colorArray[w] = ColorUtil.HSL2RGB(new double[]{
								w * (360. / num), 0, 0.4});
					}
				}
				// Repeating the first stop as the last makes the sweep gradient end where it
				// starts, so there is no colour jump at the 0/360 seam.
				colorArray[num - 1] = colorArray[0];

				for (int i = 0; i < num; i++) {
					mCircleColors[i] = Color.argb(alpha, Color
									.red(colorArray[i]),
							Color.green(colorArray[i]), Color
									.blue(colorArray[i]));
				}

				// Ring j is centred at Rmax minus j times 5 px in the example, so j = step-1 lands
				// exactly on Rmin.
				int r = Rmax - (widthCircle - overlap) * j;
				s = new SweepGradient(x_circle, y_circle, mCircleColors,
						null);
				mPaint.setShader(s);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(widthCircle);
				canvas.drawOval(new RectF(x_circle - r, y_circle - r,
						x_circle + r, y_circle + r), mPaint);
			}
		}

	}

	public boolean inOutCircle(float x, float y, float outRadius,
	                           float inRadius) {

		double outCircle = outRadius;
		double inCircle = inRadius;

		// x and y are offsets from the circle centre, not view coordinates. Both limits are
		// inclusive: offset (3,4) gives 5, which passes for inRadius 5 and outRadius 10.
		double fingerCircle = Math.sqrt(x * x + y * y);

		if (fingerCircle <= outCircle && fingerCircle >= inCircle) {
			return true;
		} else {
			return false;
		}
	}

}
