/*
 * Shows an image cropped to a circle, with an optional ring drawn around it. Every image setter
 * turns its input into a Bitmap. setup() wraps that bitmap in a BitmapShader whose matrix
 * center-crops it into imageRect. onDraw then fills a circle of drawableRadius with that shader
 * and strokes a circle of borderRadius for the ring. setup() must run again whenever the bitmap,
 * the view size, the border width or the overlay flag changes, because the radii and the matrix
 * are all derived from them; calls that arrive before construction finishes are deferred through
 * isReady and pendingSetup.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calrorio.snoringcare.R;

public class CircleImageView extends AppCompatImageView {
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    public final RectF imageRect = new RectF();
    public final RectF borderRect = new RectF();

    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();

    public int borderColor;
    public int borderWidth;

    public Bitmap bitmap;
    public BitmapShader shader;
    public int bitmapWidth;
    public int bitmapHeight;

    public float drawableRadius;
    public float borderRadius;

    public ColorFilter colorFilter;

    /**
     * Stays false while the superclass constructor runs. During that time setup() only records
     * pendingSetup, because field initializers such as imageRect have not run yet and the view
     * still has no size.
     */
    public boolean isReady;
    public boolean pendingSetup;
    public boolean borderOverlay;

    public CircleImageView(Context context) {
        super(context);
        borderColor = DEFAULT_BORDER_COLOR;
        borderWidth = DEFAULT_BORDER_WIDTH;

        // Calls the superclass directly, because this class's setScaleType override only checks
        // its argument and never stores it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        isReady = true;

        // An image setter called while the superclass constructor was running only set
        // pendingSetup, so that setup is replayed here once the fields exist.
        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderColor = DEFAULT_BORDER_COLOR;
        borderWidth = DEFAULT_BORDER_WIDTH;
        // Width, color and overlay flag are read by index from the CircleImageView styleable; each
        // one falls back to the class default when the attribute is absent.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = obtainStyledAttributes.getDimensionPixelSize(2, DEFAULT_BORDER_WIDTH);
        borderColor = obtainStyledAttributes.getColor(0, DEFAULT_BORDER_COLOR);
        borderOverlay = obtainStyledAttributes.getBoolean(1, DEFAULT_BORDER_OVERLAY);
        obtainStyledAttributes.recycle();
        super.setScaleType(DEFAULT_SCALE_TYPE);
        isReady = true;
        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    /**
     * Returns the bitmap for the shader: a BitmapDrawable's own bitmap, or else the drawable
     * rendered at its intrinsic size. Returns null for a null drawable, for a drawable without an
     * intrinsic size, or on OutOfMemoryError, and setup() then changes nothing.
     */
    public final Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap createBitmap;
        try {
            if (drawable instanceof ColorDrawable) {
                // ColorDrawable reports no intrinsic size, so it is painted into a 2x2 bitmap, and
                // the shader matrix later scales that single color up across the circle.
                createBitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
            } else {
                // An intrinsic width or height of -1 makes createBitmap throw
                // IllegalArgumentException, which the catch below turns into null.
                createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(createBitmap);
            // Bounds are set to the bitmap size so the drawable fills the bitmap exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return createBitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Always reports CENTER_CROP, which matches the crop that setup() computes by hand.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing without a drawable. Otherwise both circles share the view center, and the
        // ring is painted over the image.
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, drawableRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and the crop offsets come from getWidth() and getHeight(), so a new size needs
        // a fresh setup().
        setup();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and even that value is not forwarded to the superclass.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int color) {
        // A color change does not alter geometry, so only the paint is updated and a redraw
        // requested; width and overlay changes rerun setup() instead.
        if (color == this.borderColor) {
            return;
        }
        this.borderColor = color;
        this.borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderColorResource(int colorRes) {
        setBorderColor(getContext().getResources().getColor(colorRes));
    }

    public void setBorderOverlay(boolean overlay) {
        if (overlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = overlay;
        setup();
    }

    public void setBorderWidth(int width) {
        if (width == this.borderWidth) {
            return;
        }
        this.borderWidth = width;
        setup();
    }

    @Override
    public void setColorFilter(ColorFilter newFilter) {
        // Compared by reference. The filter goes onto imagePaint rather than to ImageView, so it
        // tints the circular image and not the ring.
        if (newFilter == this.colorFilter) {
            return;
        }
        this.colorFilter = newFilter;
        this.imagePaint.setColorFilter(newFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap newBitmap) {
        // The superclass keeps the drawable so that onDraw's null check passes, while the bitmap
        // is stored here directly without conversion.
        super.setImageBitmap(newBitmap);
        bitmap = newBitmap;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        // The superclass resolves the resource first, so the resulting drawable is read back with
        // getDrawable() before it is converted.
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Only CENTER_CROP gets through, and passing it has no effect.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    public final void setup() {
        // Before construction completes, only the request is remembered and the constructor
        // replays it. With a null bitmap the method returns without touching the shader or the
        // paints.
        if (!isReady) {
            pendingSetup = true;
        } else if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setAntiAlias(true);
            imagePaint.setShader(shader);
            // The border paint is rebuilt on every setup, so width or color set before a bitmap
            // arrived takes effect once one does.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth((float) borderWidth);
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            borderRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            // The stroke is centered on its radius, so half the border width is kept inside each
            // edge. For a 100x100 view with a 4 px border, borderRadius is 48 and the stroke spans
            // 46 to 50.
            borderRadius = Math.min((borderRect.height() - ((float) borderWidth)) / 2.0f, (borderRect.width() - ((float) borderWidth)) / 2.0f);
            imageRect.set(borderRect);
            // Without overlay the image shrinks inside the ring. In the same example imageRect
            // becomes 4..96, so drawableRadius is 46 and the image meets the ring's inner edge;
            // with overlay the radius stays 50 and the ring covers the image rim.
            if (!borderOverlay) {
                imageRect.inset((float) borderWidth, (float) borderWidth);
            }
            drawableRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);
            // Resets the matrix to identity so that scale and translation from an earlier setup do
            // not accumulate.
            shaderMatrix.set(null);
            // center-crop the bitmap into imageRect
            float scale;
            float dx = 0.0f;
            float dy = 0.0f;
            // Compares aspect ratios by cross-multiplying. A bitmap relatively wider than
            // imageRect is scaled to its height and shifted left by half the overflow; otherwise
            // it is scaled to its width and shifted up. For a 200x100 bitmap in a 92x92 rect,
            // scale is 0.92, the scaled width is 184 and dx is -46.
            if (((float) bitmapWidth) * imageRect.height() > imageRect.width() * ((float) bitmapHeight)) {
                scale = imageRect.height() / ((float) bitmapHeight);
                dx = (imageRect.width() - (((float) bitmapWidth) * scale)) * 0.5f;
            } else {
                scale = imageRect.width() / ((float) bitmapWidth);
                dy = (imageRect.height() - (((float) bitmapHeight) * scale)) * 0.5f;
            }
            shaderMatrix.setScale(scale, scale);
            // Adds 0.5 and truncates to whole pixels, then moves into imageRect's coordinates. In
            // the example, dx -46 becomes -45, and adding left 4 gives -41.
            shaderMatrix.postTranslate(((float) ((int) (dx + 0.5f))) + imageRect.left, ((float) ((int) (dy + 0.5f))) + imageRect.top);
            // The shader applies this matrix on each draw, and the invalidate() below repaints
            // with the new crop.
            shader.setLocalMatrix(shaderMatrix);
            invalidate();
        }
    }
}
