/*
 * Clips the normal ImageView drawing to the largest circle that fits centred in the view.
 */
package com.jaldezo.yungou.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a circle (round avatar).
 */
public class MaskedImage extends ImageView {

	private final Path maskPath = new Path();

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		maskPath.reset();
		// The circle is rebuilt on every draw so size changes apply; a 200 by 100 px view gives
		// centre (100, 50) and radius 50.
		maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore keep the clip to this view's own drawing.
		canvas.save();
		canvas.clipPath(maskPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
