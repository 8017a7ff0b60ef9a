package com.bramerel.collage.musically.grid.tilt;

/**
 * Changes a TiltConfig from the mode buttons and from drags on the image, redrawing the view.
 */
public class TiltController {
  public TiltConfig config;
  TiltView view;

  public TiltController(TiltView view, TiltConfig config) {
    this.view = view;
    this.config = config;
  }

  public void setTiltType(TiltConfig.TiltType type) {
    config.tiltType = type;
    view.invalidate();
  }

  /**
   * Moves the focus centre to a touch at (x, y) in view pixels, kept inside the image.
   */
  public void moveFocus(float x, float y) {
    config.centerX = Math.max(0f, Math.min(1f, x / view.drawWidth));
    config.centerY = Math.max(0f, Math.min(1f, y / view.drawHeight));
    view.invalidate();
  }
}
