package com.bramerel.collage.musically.grid.tilt;

/**
 * The tilt-shift mode and its focus centre, as fractions of the image's width and height.
 */
public class TiltConfig {
  public TiltType tiltType = TiltType.NONE;
  public float centerX = 0.5f;
  public float centerY = 0.5f;

  public enum TiltType {
    NONE(0), RADIAL(1), LINEAR(2);

    private final int index;

    TiltType(int index) {
      this.index = index;
    }

    /**
     * The fragment's button slot for this mode.
     */
    public int getIndex() {
      return index;
    }
  }
}
