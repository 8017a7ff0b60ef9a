package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The settings of one light filter, read from a raw key=value file whose keys are named as the
 * fields. Curves are given under red, green, blue and comp as space-separated x,y points.
 */
public class LightFilter {
	public int seed1, seed2, offsetX, intensity, overlayColor, mode, modulateColor, treatment, textureWidth,
		textureHeight;
	public float turbulence, noiseDetail, offsetY, offset, modulateAlpha, vignette, vignetteStrength, vignetteSize,
		vignetteWidth, desaturation, noise, textureAlpha;
	public int[] redLut = new int[256], greenLut = new int[256], blueLut = new int[256], compLut = new int[256];
	float textureScale = 1f;

	public float getTextureScale () {
		return textureScale;
	}

	/**
	 * An absent number is 0 (textureScale 1); an absent curve is the straight line.
	 */
	public static LightFilter load (Context context, int rawId) {
		Properties properties = new Properties();
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read filter " + rawId, e);
		}
		LightFilter filter = new LightFilter();
		try {
			for (Field field : LightFilter.class.getFields()) {
				String value = properties.getProperty(field.getName());
				if (field.getType() == int.class && value != null) {
					// Colours are written as 0xAARRGGBB, which overflows Integer.decode.
					field.setInt(filter, (int) (long) Long.decode(value));
				} else if (field.getType() == float.class && value != null) {
					field.setFloat(filter, Float.parseFloat(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		filter.textureScale = Float.parseFloat(properties.getProperty("textureScale", "1"));
		LightFilterHelper.fillCurveLut(parseCurve(properties.getProperty("red")), filter.redLut);
		LightFilterHelper.fillCurveLut(parseCurve(properties.getProperty("green")), filter.greenLut);
		LightFilterHelper.fillCurveLut(parseCurve(properties.getProperty("blue")), filter.blueLut);
		LightFilterHelper.fillCurveLut(parseCurve(properties.getProperty("comp")), filter.compLut);
		return filter;
	}

	static ControlPoint[] parseCurve (String curve) {
		String[] points = (curve == null ? "0,0 255,255" : curve).trim().split("\\s+");
		ControlPoint[] result = new ControlPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			String[] xy = points[i].split(",");
			result[i] = new ControlPoint(Integer.parseInt(xy[0]), Float.parseFloat(xy[1]));
		}
		return result;
	}
}
