// Stand-in for material-menu's MaterialMenuDrawable (not served by any registry here):
// a burger icon drawn as an arrow while its offset is near 1.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {
	public enum Stroke { THIN }
	public enum AnimationState { BURGER_ARROW }
	/** In offset order: BURGER at 0, ARROW at 1. */
	public enum IconState { BURGER, ARROW }

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private float offset;

	/**
	 * Unlike material-menu, where Stroke sets the line width, this stub ignores stroke and always
	 * draws 2 dp lines.
	 */
	public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
		float density = context.getResources().getDisplayMetrics().density;
		size = (int) (24 * density);
		paint.setColor(color);
		paint.setStrokeWidth(2 * density);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * The state argument is ignored here, while in material-menu it picks which pair of icons the
	 * offset moves between.
	 */
	public void setTransformationOffset(AnimationState state, float offset) {
		this.offset = offset;
		invalidateSelf();
	}

	public void setIconState(IconState state) {
		setTransformationOffset(AnimationState.BURGER_ARROW, state.ordinal());
	}

	public IconState getIconState() {
		return offset >= 0.5f && offset < 1.5f ? IconState.ARROW : IconState.BURGER;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float left = b.left + b.width() / 6f, right = b.right - b.width() / 6f;
		float top = b.top + b.height() / 4f, mid = b.exactCenterY(), bottom = b.bottom - b.height() / 4f;
		canvas.drawLine(left, mid, right, mid, paint);
		if (getIconState() == IconState.ARROW) {
			canvas.drawLine(left, mid, b.exactCenterX(), top, paint);
			canvas.drawLine(left, mid, b.exactCenterX(), bottom, paint);
		} else {
			canvas.drawLine(left, top, right, top, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() { return size; }

	@Override
	public int getIntrinsicHeight() { return size; }

	@Override
	public void setAlpha(int alpha) { paint.setAlpha(alpha); }

	@Override
	public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

	@Override
	public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
