/*
 * Draws a marker over the pick point: a bitmap plus a filled disc. The disc's colour comes from
 * ColorUtil.position2RGB, which is given the pick point, the circle centre and the class-wide rMax
 * and rMin. The pick point, circle centre and touchFlag are read from static fields of
 * ChangeLightingActivity on every draw, so they must be set there before this view is invalidated.
 * Nothing is drawn unless the x pick is nonzero, changedFlag is false, opened is true and
 * touchFlag is set.
 */
package com.quaravex.ixvizo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import com.app.ixvizo.util.ColorUtil;
import com.quaravex.ixvizo.ChangeLightingActivity;
import com.quaravex.ixvizo.R;

public class MyMatrixView extends View {

	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//paint为：小圆形的笔
	public Bitmap bitmap;
	public static int rMax, rMin;
	public int x_touchCircle = 0;
	public int y_touchCircle = 0;
	public int r_touchCircle = 80;
	public int outCircleFlag = 2;

	public int currColor = Color.argb(50, 0xeb, 0, 0);

	public boolean changedFlag = false;
	/**小圆是否随色环大圆一起高亮*/
	public boolean opened = false;

	public MyMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bitmap is decoded again on every draw; its width and height drive the whole marker
		// layout below.
		bitmap = BitmapFactory.decodeResource(
				super.getResources(), R.drawable.aim_color);
		int BitmapWidth = bitmap.getWidth();
		int BitmapHeight = bitmap.getHeight();

		int x_circle = ChangeLightingActivity.x_circle;
		int y_circle = ChangeLightingActivity.y_circle;

		System.out.println("圆心x==" + x_circle + ";y==" + y_circle);

		x_touchCircle = ChangeLightingActivity.PickPoint_x;
		y_touchCircle = ChangeLightingActivity.PickPoint_y;
		currColor = ColorUtil.position2RGB(x_touchCircle, y_touchCircle,
				x_circle, y_circle, rMax, rMin);

		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
		shapeDrawable.setShape(new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawBitmap(bitmap, new Matrix(), null);
			}
		});
		// 设置小圆形画布的四个边的位置
		shapeDrawable.setBounds(x_touchCircle - BitmapWidth / 2,
				(int) (y_touchCircle + y_circle - 1.3 * BitmapHeight - BitmapWidth * 0.4),
				x_touchCircle + BitmapWidth / 2,
				(int) (y_touchCircle +y_circle + BitmapWidth
						* 0.4 - 1.3 * BitmapHeight));

		if (x_touchCircle != 0 && !changedFlag) {
			if (opened) {
				if (ChangeLightingActivity.touchFlag == true) {
					shapeDrawable.draw(canvas);
					mPaint.setColor(currColor);
					// The disc is centred 0.1 bitmap widths below that anchor, with a radius of
					// 0.4 widths. Example with a 100 px square bitmap, y_touchCircle 300 and
					// y_circle 400: the bounds top is 530, and the disc centre is 580 with radius
					// 40.
					canvas.drawCircle(x_touchCircle, (float) (y_touchCircle +y_circle
									- 1.3 * BitmapHeight + BitmapWidth * 0.1),
							(float) (BitmapWidth * 0.4), mPaint);
				}
			}
		}
	}

}
