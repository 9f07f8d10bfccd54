/*
 * Draws a list of blocks and reports which one a tap lands on. Each block is placed by a centre
 * and side length given as fractions of the view's width and height. onMeasure stores the size,
 * and each Block turns its fractions into a pixel rectangle and outline path on first use. onDraw
 * strokes or fills those paths according to each block's open state, and onTouchEvent hit-tests
 * them in list order. Block is an inner class, so its pixel shape comes from the width and height
 * of the view instance that created it.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BlockView extends View {
	private int width, height;
	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderColor = Color.parseColor("#aeaeae");
	private int borderWidth = dip2px(1);
	/**
	 * Dash of 3dp drawn and 1.5dp skipped, used only for closed blocks; at density 2 that is 6px
	 * on and 3px off. Field initializers run after View's constructor, so getContext() inside
	 * dip2px already has a context.
	 */
	private DashPathEffect effect = new DashPathEffect(new float[] { dip2px(3), dip2px(1.5f) }, 0);
	private OnBlockViewTouchListener onBlockViewTouchListener;// 点击事件接口回调
	/**
	 * Replaced whole by setBlocks rather than changed in place; volatile lets onDraw and
	 * onTouchEvent see the newest list.
	 */
	private volatile List<Block> blocks = new ArrayList<>();

	/** 盒子的相对坐标 **/
	public class Block {
		private float x, y;
		private float len;
		/**
		 * 0 draws a dashed outline and 1 a filled shape with a solid outline; any other value is
		 * not drawn but can still be tapped.
		 */
		private int open;
		private int color;
		private RectF rectF;
		private Path path;

		/**
		 * 
		 * @param x:
		 *            横坐标
		 * @param y:
		 *            纵坐标
		 * @param len:
		 *            正方形边长
		 */
		public Block(float x, float y, float len) {
			this.x = x;
			this.y = y;
			this.len = len;
		}

		public Block(double x, double y, double len) {
			this.x = (float) x;
			this.y = (float) y;
			this.len = (float) len;
		}

		/** 初始化rectf和path **/
		private void init() {
			// left, top, right, bottom
			rectF = new RectF((x - len / 2) * width, (y - len / 2) * height, (x + len / 2) * width,
					(y + len / 2) * height);
			// The rectangle above uses the width and height at first use; rectF and path are never
			// rebuilt, so a later size change leaves them as they were. Block (0.5, 0.5, 0.2) in a
			// 200x100 view gives left 80, top 40, right 120, bottom 60.
			Path path1 = new Path();
			path1.addRect(rectF, Path.Direction.CW);

			// 如果支持KitKat,菱形PATH,取交集
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Path path2 = new Path();
				path2.addRect(rectF, Path.Direction.CW);
				Matrix m = new Matrix();
				m.postRotate(45, rectF.centerX(), rectF.centerY());
				// For a square of side s, the rotated and scaled copy has edges 0.6s from the
				// centre while the square's corners lie 0.707s out, so the intersection cuts off
				// the four corners. Below KitKat Path.op is unavailable and the plain rectangle is
				// drawn.
				m.postScale(1.2f, 1.2f, rectF.centerX(), rectF.centerY());
				path2.transform(m);
				path1.op(path2, Path.Op.INTERSECT);
			}
			path = path1;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setOpen(int open) {
			this.open = open;
		}

		/**
		 * rectF stays null until getPath has run, so getRectF needs the block drawn once.
		 */
		public RectF getRectF() {
			return rectF;
		}

		public Path getPath() {
			if (path == null)
				init();
			return path;
		}

		/**
		 * 判断点在不在块中的逻辑比较复杂，这里用rectF粗略判断，点可能在块外
		 * **/
		public boolean contain(float x, float y) {
			if (rectF == null)
				init();
			return rectF.contains(x, y);
		}

	}

	/** 点击块中的接口 **/
	public interface OnBlockViewTouchListener {
		void onClick(int position);
	}

	public BlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public BlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public BlockView(Context context) {
		super(context);
		init();

	}

	private void init() {
		mPaint.setStrokeWidth(borderWidth);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 保存宽高
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (Block block : blocks) {
			block.getRectF();
			// The paint is shared by all blocks, so each branch sets effect, style and colour
			// again before drawing.
			if (block.open == 0) {// 关
				mPaint.setPathEffect(effect);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(borderColor);
				canvas.drawPath(block.getPath(), mPaint);

			} else if (block.open == 1) {// 开
				mPaint.setPathEffect(null);// 内部填充，边没有PathEffect
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(block.color);
				canvas.drawPath(block.getPath(), mPaint);
				// 描边
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(borderColor);
				canvas.drawPath(block.getPath(), mPaint);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onBlockViewTouchListener == null)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			int index = 0;
			// The first block in list order whose rectangle holds the point wins, so overlapping
			// blocks report the lower index; a tap on no block calls nothing.
			for (Block block : blocks) {
				if (block.contain(x, y)) {
					onBlockViewTouchListener.onClick(index);
					break;
				}
				index++;
			}
		}
		// Consuming every event while a listener is set is what lets ACTION_UP arrive here.
		return true;
	}

	public void setBlocks(List<Block> blocks) {
		// Copies the list so later changes to the caller's list don't reach the view; the Block
		// objects themselves are shared. postInvalidate allows this call off the UI thread.
		this.blocks = new ArrayList<>(blocks);
		postInvalidate();
	}

	public void setOnBlockViewTouchListener(OnBlockViewTouchListener onBlockViewTouchListener) {
		this.onBlockViewTouchListener = onBlockViewTouchListener;
	}

	private int dip2px(float dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

}
