package com.bramerel.collage.musically.grid.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.candy.sweet.selfie.photoeditor.R;

/**
 * Shows the source fitted into the given size with the overlay (a blurred copy) around a sharp
 * focus area: a circle for RADIAL, a horizontal band for LINEAR, each fading out over a soft edge.
 */
public class TiltView extends View {
  public TiltController tiltController;
  Bitmap source;
  Bitmap overlay;
  int drawWidth;
  int drawHeight;
  Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public TiltView(Context context, Bitmap source, Bitmap overlay, int width, int height, TiltConfig config) {
    super(context);
    this.source = source;
    this.overlay = overlay;
    tiltController = new TiltController(this, config != null ? config : new TiltConfig());
    // The fragment's button row takes one toolbar height below the image.
    float room = height - context.getResources().getDimension(R.dimen.toolbar_height);
    float scale = Math.min((float) width / source.getWidth(), room / source.getHeight());
    drawWidth = Math.max(1, Math.round(source.getWidth() * scale));
    drawHeight = Math.max(1, Math.round(source.getHeight() * scale));
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(drawWidth, drawHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    TiltConfig config = tiltController.config;
    Rect dst = new Rect(0, 0, drawWidth, drawHeight);
    if (config.tiltType == TiltConfig.TiltType.NONE) {
      canvas.drawBitmap(source, null, dst, bitmapPaint);
      return;
    }
    canvas.drawBitmap(overlay, null, dst, bitmapPaint);
    float cx = config.centerX * drawWidth;
    float cy = config.centerY * drawHeight;
    float sharp = Math.min(drawWidth, drawHeight) / 4f;
    float edge = sharp / 2f;
    int[] colors = {Color.BLACK, Color.BLACK, Color.TRANSPARENT};
    if (config.tiltType == TiltConfig.TiltType.RADIAL) {
      maskPaint.setShader(new RadialGradient(cx, cy, sharp + edge, colors,
          new float[] {0f, sharp / (sharp + edge), 1f}, Shader.TileMode.CLAMP));
    } else {
      float half = sharp / 2f + edge;
      maskPaint.setShader(new LinearGradient(0, cy - half, 0, cy + half,
          new int[] {Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
          new float[] {0f, edge / (2 * half), 1f - edge / (2 * half), 1f}, Shader.TileMode.CLAMP));
    }
    // The source is drawn on a layer and cut to the focus area, then laid over the overlay.
    int layer = canvas.saveLayer(new RectF(dst), null);
    canvas.drawBitmap(source, null, dst, bitmapPaint);
    canvas.drawRect(dst, maskPaint);
    canvas.restoreToCount(layer);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    tiltController.moveFocus(event.getX(), event.getY());
    return true;
  }
}
