/*
 * Fills a downward-pointing arrow whose tip sits at the bottom centre of the bounds, using the
 * shared paint from PaintDrawable. The outline is cached in path and rebuilt only when the bounds
 * size changes.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends PaintDrawable {

	public int lastWidth = 0;
	public int lastHeight = 0;
	public Path path = new Path();

	@Override
	public void draw(Canvas canvas) {
		Rect bound = getBounds();
		int width = bound.width();
		int height = bound.height();
		if (lastWidth != width || lastHeight != height) {
			// Shaft thickness scales with width using integer maths: a width of 225 px gives 30
			// and a width of 90 px gives 12.
			int barWidthHeight = 30 * width / 225;

			path.reset();
			// For a 30 px shaft, outerDiff is about 21.2 and innerDiff about 42.4.
			float outerDiff = (float) (barWidthHeight * Math.sin(Math.PI / 4));
			float innerDiff = (float) (barWidthHeight / Math.sin(Math.PI / 4));
			path.moveTo(width / 2, height);
			path.lineTo(0, height / 2);
			path.lineTo(outerDiff, height / 2 - outerDiff);
			path.lineTo(width / 2 - barWidthHeight / 2, height - innerDiff - barWidthHeight / 2);
			path.lineTo(width / 2 - barWidthHeight / 2, 0);
			path.lineTo(width / 2 + barWidthHeight / 2, 0);
			path.lineTo(width / 2 + barWidthHeight / 2, height - innerDiff - barWidthHeight / 2);
			path.lineTo(width - outerDiff, height / 2 - outerDiff);
			path.lineTo(width, height / 2);
			path.close();

			lastWidth = width;
			lastHeight = height;
		}
		canvas.drawPath(path, paint);
	}
}
