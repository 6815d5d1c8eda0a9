/*
 * Keeps a crop rectangle in image coordinates, maps it through a matrix to a screen rectangle, and
 * draws the dimmed surround, outline, optional thirds grid, circle and edge handles. setup must
 * run before any drawing or touch handling, because matrix, cropRect and drawRect stay null until
 * then. For touch input, getHandleAt turns a screen point into a bitmask, and moveHandle takes
 * that mask plus screen deltas and converts them to image units. It then calls moveCropBy or
 * growCropBy, each of which clamps cropRect to the image, recomputes drawRect and invalidates the
 * owning view.
 */
package com.rallefen.filemanager.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.rallefen.filemanager.Resources;

class HighlightView {
	enum ModifyMode {
		None,
		Move,
		Grow
	}
	enum HandleMode {
		Changing,
		Always,
		Never
	}

	// 拖动点位标志
	private static final int GROW_NONE = 1;
	private static final int GROW_LEFT_EDGE = 2;
	private static final int GROW_RIGHT_EDGE = 4;
	private static final int GROW_TOP_EDGE = 8;
	private static final int GROW_BOTTOM_EDGE = 16;
	private static final int MOVE = 32;

	private final Paint dimPaint = new Paint();// 覆盖的画笔
	private final Paint outlinePaint = new Paint();// 边缘画笔
	private final Paint handlePaint = new Paint();// 拖拉点画笔
	private HandleMode handleMode = HandleMode.Changing;// 拖拉点模式
	private float handleRadius;// 半径
	private boolean showThirds;// 是否三等分
	private boolean showCircle;// 是否圆
	private int highlightColor;// 高亮颜色
	private ModifyMode modifyMode = ModifyMode.None;// 修改模式
	Matrix matrix;
	Rect drawRect;// 显示矩形
	private RectF imageRect;// 图片矩形
	RectF cropRect;// 裁边矩形
	private float aspectRatio;// 裁剪框宽高比
	private float strokeWidth;// 线宽
	private boolean fixAspectRatio;
	private View view;
	private boolean focused;

	public HighlightView(View ctx) {
		this.view = ctx;
		initAttributes(ctx.getContext());
	}

	private void initAttributes(Context context) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(Resources.attr.cropImageStyle, typedValue, true);
		TypedArray a = context.obtainStyledAttributes(typedValue.resourceId, Resources.styleable.CropImageView);
		try {
			showThirds = a.getBoolean(Resources.styleable.CropImageView_showThirds, false);
			showCircle = a.getBoolean(Resources.styleable.CropImageView_showCircle, false);
			highlightColor = a.getColor(Resources.styleable.CropImageView_highlightColor, 0xFF33B5E5);
			// The stored integer picks a HandleMode by ordinal: 0 is Changing, 1 is Always, 2 is
			// Never.
			handleMode = HandleMode.values()[a.getInt(Resources.styleable.CropImageView_showHandles, 0)];
		}
		finally {
			a.recycle();
		}
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean fixAspectRatio) {
		// The matrix is copied, but cropRect is kept by reference, so moves and grows change the
		// caller's RectF directly.
		matrix = new Matrix(m);
		this.cropRect = cropRect;
		this.imageRect = new RectF(imageRect);
		this.fixAspectRatio = fixAspectRatio;
		// The ratio is taken once from the initial rectangle, e.g. 400x300 gives 1.333, and
		// growCropBy uses it whenever fixAspectRatio is set.
		aspectRatio = this.cropRect.width() / this.cropRect.height();
		drawRect = computeDisplayRect();
		dimPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		strokeWidth = dpToPx(2f);
		handlePaint.setColor(highlightColor);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setAntiAlias(true);
		handleRadius = dpToPx(12f);
		modifyMode = ModifyMode.None;
	}

	private float dpToPx(final float dp) {
		return dp * view.getResources().getDisplayMetrics().density;
	}

	protected void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();// 边缘路径
		outlinePaint.setStrokeWidth(strokeWidth);
		// Without focus only a black outline is drawn: no dimming, grid or handles.
		if (!hasFocus()) {
			outlinePaint.setColor(Color.BLACK);
			canvas.drawRect(drawRect, outlinePaint);
		}
		else {
			Rect viewDrawingRect = new Rect();
			view.getDrawingRect(viewDrawingRect);
			path.addRect(new RectF(drawRect), Path.Direction.CW);// 绘制路径
			outlinePaint.setColor(highlightColor);
			// Clipping with DIFFERENCE leaves the crop area out, so the full-view dim rectangle
			// darkens only the surround; on other devices four separate strips do the same.
			if (canClipOutside(canvas)) {
				canvas.clipPath(path, Region.Op.DIFFERENCE);// 裁剪的区域为不被包含的区域，即黑色区域
				canvas.drawRect(viewDrawingRect, dimPaint);// 覆盖全部区域
			}
			else {
				drawDimOutside(canvas);
			}
			// Restoring removes the clip so the outline, grid and handles can draw on and across
			// the crop edge.
			canvas.restore();
			canvas.drawPath(path, outlinePaint);
			if (showThirds) {
				drawThirds(canvas);
			}
			if (showCircle) {
				drawCircle(canvas);
			}
			// Because && binds tighter than ||, handles show when the mode is Always, or when it
			// is Changing and a grow is in progress.
			if (handleMode == HighlightView.HandleMode.Always || handleMode == HighlightView.HandleMode.Changing
					&& modifyMode == HighlightView.ModifyMode.Grow) {
				drawHandles(canvas);
			}
		}
	}

	private void drawDimOutside(Canvas canvas) {
		// The top and bottom strips span the full width, while the left and right strips span only
		// between drawRect.top and bottom, so no area is dimmed twice.
		canvas.drawRect(0, 0, canvas.getWidth(), drawRect.top, dimPaint);
		canvas.drawRect(0, drawRect.bottom, canvas.getWidth(), canvas.getHeight(), dimPaint);
		canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
		canvas.drawRect(drawRect.right, drawRect.top, canvas.getWidth(), drawRect.bottom, dimPaint);
	}

	@SuppressLint("NewApi")
	private boolean canClipOutside(Canvas canvas) {
		// Clipping outside the path is refused on API 17, and on API 14-15 it is allowed only
		// without hardware acceleration; every other level allows it.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return !canvas.isHardwareAccelerated();
		}
		else {
			return true;
		}
	}

	// 绘制拖拉点
	private void drawHandles(Canvas canvas) {
		// The handles sit at the midpoints of the four edges, not at the corners.
		int xMiddle = drawRect.left + (drawRect.right - drawRect.left) / 2;
		int yMiddle = drawRect.top + (drawRect.bottom - drawRect.top) / 2;
		canvas.drawCircle(drawRect.left, yMiddle, handleRadius, handlePaint);
		canvas.drawCircle(xMiddle, drawRect.top, handleRadius, handlePaint);
		canvas.drawCircle(drawRect.right, yMiddle, handleRadius, handlePaint);
		canvas.drawCircle(xMiddle, drawRect.bottom, handleRadius, handlePaint);
	}

	// 绘制宫格
	private void drawThirds(Canvas canvas) {
		outlinePaint.setStrokeWidth(1);
		// The division is done on ints before widening to float, so a width of 100 gives 33, and
		// the lines fall at left+33 and left+66.
		float xThird = (drawRect.right - drawRect.left) / 3;
		float yThird = (drawRect.bottom - drawRect.top) / 3;
		canvas.drawLine((drawRect.left + xThird), (drawRect.top), (drawRect.left + xThird), (drawRect.bottom), outlinePaint);
		canvas.drawLine((drawRect.left + xThird * 2), (drawRect.top), (drawRect.left + xThird * 2), (drawRect.bottom), outlinePaint);
		canvas.drawLine((drawRect.left), (drawRect.top + yThird), (drawRect.right), (drawRect.top + yThird), outlinePaint);
		canvas.drawLine((drawRect.left), (drawRect.top + yThird * 2), (drawRect.right), (drawRect.top + yThird * 2), outlinePaint);
	}

	// 绘制圆
	private void drawCircle(Canvas canvas) {
		outlinePaint.setStrokeWidth(1);
		canvas.drawOval(new RectF(drawRect), outlinePaint);
	}

	// 修改模式
	public void setModifyMode(ModifyMode mode) {
		// Repaint only on a real change, since handle visibility depends on the mode.
		if (mode != modifyMode) {
			modifyMode = mode;
			view.invalidate();
		}
	}

	// 拖动点
	public int getHandleAt(float x, float y) {
		// The tolerance is in raw screen pixels, not dp. Example: with rect (100,100)-(300,200), a
		// touch at (105,150) is 5 from the left edge and inside the y range, giving 1|2 = 3; a
		// touch at (200,150) matches no edge but lies inside, giving MOVE.
		final float JUDGE_RANGE = 20.0F;// 灵敏度
		Rect r = computeDisplayRect();
		boolean yInRange = (y >= r.top - JUDGE_RANGE) && (y < r.bottom + JUDGE_RANGE);
		boolean xInRange = (x >= r.left - JUDGE_RANGE) && (x < r.right + JUDGE_RANGE);
		int result = GROW_NONE;
		if ((Math.abs(r.left - x) < JUDGE_RANGE) && yInRange) {
			result |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < JUDGE_RANGE) && yInRange) {
			result |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < JUDGE_RANGE) && xInRange) {
			result |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < JUDGE_RANGE) && xInRange) {
			result |= GROW_BOTTOM_EDGE;
		}
		if (result == GROW_NONE && r.contains((int) x, (int) y)) {
			result = MOVE;
		}
		return result;
	}

	void moveHandle(int handle, float deltaX, float deltaY) {
		Rect r = computeDisplayRect();
		if (handle == MOVE) {
			// Screen deltas are scaled to image units, e.g. a crop 400 units wide shown 200 pixels
			// wide gives a factor of 2, so a 10 pixel drag moves it 20 units.
			moveCropBy(deltaX * (cropRect.width() / r.width()), deltaY * (cropRect.height() / r.height()));
		}
		else {
			// Left and top deltas are negated so that dragging outward grows the rectangle. The
			// 0/1 factor drops the axis with no grabbed edge. growCropBy insets both sides, so the
			// rectangle grows about its centre.
			boolean topEdge = (handle & GROW_TOP_EDGE) != 0;
			boolean leftEdge = (handle & GROW_LEFT_EDGE) != 0;
			growCropBy((deltaX * (leftEdge ? -1 : 1)) * ((handle & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0 ? 0 : 1) * (cropRect.width() / r.width()),
					(deltaY * (topEdge ? -1 : 1)) * ((handle & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0 ? 0 : 1) * (cropRect.height() / r.height()));
		}
	}

	void moveCropBy(float dx, float dy) {
		final Rect invalRect = new Rect(drawRect);
		cropRect.offset(dx, dy);
		// The rectangle is first pushed right or down if it passed the left or top edge, then left
		// or up if it passed the right or bottom edge; if it is larger than the image, the second
		// shift wins.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeDisplayRect();
		invalRect.union(drawRect);
		// The old and new areas are joined and widened by the handle radius, so handles drawn over
		// the edges are repainted too.
		invalRect.inset(-(int) handleRadius, -(int) handleRadius);
		view.invalidate(invalRect);
	}

	void growCropBy(float dx, float dy) {
		final float CROP_MIN_SIZE = 25;
		if (fixAspectRatio) {
			// With a fixed ratio, a nonzero dx drives dy; dy drives dx only when dx is zero.
			if (dx != 0) {
				dy = dx / aspectRatio;
			}
			else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		// Insetting by -dx adds dx on each side, so growth is capped at half the spare width:
		// image 1000, crop 900, dx 80 would give 1060, so dx becomes 50.
		if (dx > 0f && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2f;
			if (fixAspectRatio) {
				dy = dx / aspectRatio;
			}
		}
		if (dy > 0f && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2f;
			if (fixAspectRatio) {
				dx = dy * aspectRatio;
			}
		}
		r.inset(-dx, -dy);
		// The minimum size is 25 image units, restored symmetrically. With a fixed ratio of 2, the
		// minimum height becomes 12.5 so the ratio holds.
		final float widthCap = CROP_MIN_SIZE;
		if (r.width() < widthCap) {
			r.inset(-(widthCap - r.width()) / 2f, 0);
		}
		float heightCap = fixAspectRatio ? widthCap / aspectRatio : CROP_MIN_SIZE;
		if (r.height() < heightCap) {
			r.inset(0, -(heightCap - r.height()) / 2f);
		}
		// Put the cropping rectangle inside the image rectangle.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0);
		}
		else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0, imageRect.top - r.top);
		}
		else if (r.bottom > imageRect.bottom) {
			r.offset(0, -(r.bottom - imageRect.bottom));
		}
		cropRect.set(r);
		drawRect = computeDisplayRect();
		view.invalidate();
	}

	/**
	 * Image coordinates are multiplied and then truncated toward zero, e.g. a left of 10.7 at
	 * scale 2 gives 21.4 and then 21.
	 */
	public Rect getScaledRect(float scale) {
		return new Rect(
				(int) (cropRect.left * scale),
				(int) (cropRect.top * scale),
				(int) (cropRect.right * scale),
				(int) (cropRect.bottom * scale));
	}

	private Rect computeDisplayRect() {
		RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
		matrix.mapRect(r);
		// Each edge is rounded separately to the nearest pixel after mapping.
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public void invalidate() {
		// Only the cached screen rectangle is refreshed, with no repaint; call this after matrix
		// or cropRect change outside moveCropBy and growCropBy.
		drawRect = computeDisplayRect();
	}

	public boolean hasFocus() {
		return focused;
	}

	public void setFocus(boolean f) {
		// Changing focus does not invalidate the view, so the caller must trigger the redraw.
		focused = f;
	}
}
