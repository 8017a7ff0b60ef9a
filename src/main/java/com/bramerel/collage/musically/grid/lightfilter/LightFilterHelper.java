/*
 * Holds a fixed list of filter presets loaded from raw resources and applies one to a bitmap
 * through two native routines from the "lightfilter" library. The two routines run in a fixed
 * order: first renderPlasma2 with the preset's plasma fields, then applyAdjustment with its lookup
 * tables, overlay, vignette, treatment, noise and texture settings. A preset's position in the
 * list is the index that applyFilterAt takes. Separately, fillCurveLut turns control points into a
 * 256-entry tone table using the second derivatives that splineCoefficients solves for.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;
import android.graphics.Bitmap;

import com.candy.sweet.selfie.photoeditor.R;

import java.util.ArrayList;

public class LightFilterHelper {
	static { System.loadLibrary("lightfilter"); }

	/**
	 * Filled once by the constructor; its order fixes which preset each index in applyFilterAt
	 * selects.
	 */
	ArrayList<LightFilter> filters;

	public LightFilterHelper (Context context) {
		filters = createFilters(context);
	}

	/**
	 * Builds a new list on every call, loading each preset again, so 49 presets are loaded per
	 * call. The order of the add calls is the index order, from autumn at 0 to acaip at 48.
	 */
	public static ArrayList<LightFilter> createFilters (Context context) {
		ArrayList<LightFilter> filters = new ArrayList<LightFilter>();

		filters.add(LightFilter.load(context, R.raw.autumn));
		filters.add(LightFilter.load(context, R.raw.basic));
		filters.add(LightFilter.load(context, R.raw.cp0));
		filters.add(LightFilter.load(context, R.raw.basicgreen));
		filters.add(LightFilter.load(context, R.raw.basicwarm));
		filters.add(LightFilter.load(context, R.raw.bluehdr));
		filters.add(LightFilter.load(context, R.raw.cporiginal));
		filters.add(LightFilter.load(context, R.raw.pink));
		filters.add(LightFilter.load(context, R.raw.retrox));

      filters.add(LightFilter.load(context, R.raw.cfr));
      filters.add(LightFilter.load(context, R.raw.darkhdr));
      filters.add(LightFilter.load(context, R.raw.deneysel));
      filters.add(LightFilter.load(context, R.raw.depblue));
      filters.add(LightFilter.load(context, R.raw.dx));
      filters.add(LightFilter.load(context, R.raw.bluehdr2));
      filters.add(LightFilter.load(context, R.raw.cmylmz));
      filters.add(LightFilter.load(context, R.raw.pink2));
      filters.add(LightFilter.load(context, R.raw.elegant));

		filters.add(LightFilter.load(context, R.raw.hdrsimple));
		filters.add(LightFilter.load(context, R.raw.retro1));
		filters.add(LightFilter.load(context, R.raw.greenx));
		filters.add(LightFilter.load(context, R.raw.weirdo));
		filters.add(LightFilter.load(context, R.raw.retrosepia));
		filters.add(LightFilter.load(context, R.raw.gangam));
		filters.add(LightFilter.load(context, R.raw.hhdrx));
		filters.add(LightFilter.load(context, R.raw.interest));
		filters.add(LightFilter.load(context, R.raw.nostalgic));
		filters.add(LightFilter.load(context, R.raw.retro4));
		filters.add(LightFilter.load(context, R.raw.vignette));

        filters.add(LightFilter.load(context, R.raw.old1));
        filters.add(LightFilter.load(context, R.raw.old2));
        filters.add(LightFilter.load(context, R.raw.old3));
        filters.add(LightFilter.load(context, R.raw.old4));
        filters.add(LightFilter.load(context, R.raw.old5));
        filters.add(LightFilter.load(context, R.raw.bw));
        filters.add(LightFilter.load(context, R.raw.bw2));
        filters.add(LightFilter.load(context, R.raw.bw3));
        filters.add(LightFilter.load(context, R.raw.bw4));
        filters.add(LightFilter.load(context, R.raw.bw5));
        filters.add(LightFilter.load(context, R.raw.bw6));
        filters.add(LightFilter.load(context, R.raw.bw8));
        filters.add(LightFilter.load(context, R.raw.bw9));
        filters.add(LightFilter.load(context, R.raw.bw10));

        filters.add(LightFilter.load(context, R.raw.us1));
        filters.add(LightFilter.load(context, R.raw.us2));
        filters.add(LightFilter.load(context, R.raw.painty));
        filters.add(LightFilter.load(context, R.raw.paint));

        filters.add(LightFilter.load(context, R.raw.cartt));
        filters.add(LightFilter.load(context, R.raw.acaip));

		return filters;
	}

	public void applyFilterAt (Bitmap bitmap, int index) {
		// An index outside 0 to 48 throws IndexOutOfBoundsException from ArrayList.get before any
		// native code runs.
		applyFilter(bitmap, filters.get(index));
	}

	public static void applyFilter (Bitmap bitmap, LightFilter filter) {
		renderPlasma2(bitmap, filter.seed1, filter.seed2, filter.turbulence, filter.noiseDetail, filter.offsetX,
			filter.offsetY, filter.offset, filter.intensity);
		// coordX and coordY are the bitmap size plus the texture size. For example, a 640x480
		// bitmap with a 256x256 texture passes 896 and 736.
		applyAdjustment(bitmap, filter.redLut, filter.greenLut, filter.blueLut, filter.compLut, filter.overlayColor,
			filter.mode, filter.modulateColor, filter.modulateAlpha, filter.vignette, filter.vignetteStrength,
			filter.vignetteSize, filter.vignetteWidth, filter.treatment, filter.desaturation, filter.noise,
			filter.textureAlpha, filter.textureWidth, filter.textureHeight, bitmap.getWidth()
				+ filter.textureWidth, bitmap.getHeight() + filter.textureHeight, filter.getTextureScale());
	}

	static native void renderPlasma2 (Bitmap bitmap, int seed1, int seed2, float turbulence, float noiseDetail,
		int offsetX, float offsetY, float offset, int intensity);

	static native void applyAdjustment (Bitmap bitmap, int[] redLut, int[] greenLut, int[] blueLut, int[] compLut,
		int overlayColor, int mode, int modulateColor, float modulateAlpha, float vignette, float vignetteStrength,
		float vignetteSize, float vignetteWidth, int treatment, float desaturation, float noise, float textureAlpha,
		int textureWidth, int textureHeight, int coordX, int coordY, float textureScale);

	/**
	 * x must strictly increase across points, and lut needs at least 256 slots. An empty array
	 * throws in splineCoefficients, and a single point leaves lut untouched. Entries below the
	 * first x copy its y, and entries from the last x onward, 255 included, copy the last y.
	 */
	public static void fillCurveLut (ControlPoint[] p, int[] lut) {
		// The boundary rows in splineCoefficients make the first and last coefficients zero, so
		// the curve has zero second derivative at both ends.
		double[] coefficients = splineCoefficients(p);

		for (int i = 0; i < p.length - 1; i++) {
			ControlPoint p0 = p[i];
			ControlPoint p1 = p[i + 1];

			// This runs only with the first segment and fills entries 0 up to p0.x - 1. Entries at
			// 256 or above are skipped, and each value is clamped to 0..255.
			if (i == 0 && p0.x > 0) {
				// front part straight
				for (int j = 0; j < p0.x; j++) {
					if (j < 256) {
						lut[j] = Math.round(p0.y);
						if (lut[j] < 0) lut[j] = 0;
						if (lut[j] > 255) lut[j] = 255;
					}
				}
			}

			// This stops before p1.x. That entry is written by the next segment's start, or by the
			// back fill after the last segment.
			for (int a = p0.x; a < p1.x; a++) {
				// weight goes from 0 at p0.x toward 1 at p1.x, and invWeight is its complement.
				double weight = (double) (a - p0.x) / (p1.x - p0.x);
				double invWeight = (1.0 - weight);
				double deltaX = p1.x - p0.x;
				double linear = invWeight * p0.y + weight * p1.y;
				double cubic = ((invWeight * invWeight * invWeight) - invWeight) * coefficients[i]
					+ ((weight * weight * weight) - weight) * coefficients[i + 1];
				// The cubic term adds the spline bend to the straight line. With only (0,0) and
				// (255,255) both coefficients are zero, so a = 128 gives weight 128/255 ≈ 0.502, a
				// value of about 128.0, and a stored 128.
				double curve = linear + cubic * (deltaX * deltaX / 6.0);

				// x values past 255 are still walked but not stored, so control points beyond the
				// table do not overflow it.
				if (a < 256) {
					lut[a] = (int) Math.round(curve);
					if (lut[a] < 0) lut[a] = 0;
					if (lut[a] > 255) lut[a] = 255;
				}
			}

			// This runs only after the last segment. It also writes lut[p1.x] itself, which the
			// segment loop excluded.
			if (i == p.length - 2 && p1.x <= 255) {
				// back part straight
				for (int j = p1.x; j < 256; j++) {
					if (j < 256) {
						lut[j] = Math.round(p1.y);
						if (lut[j] < 0) lut[j] = 0;
						if (lut[j] > 255) lut[j] = 255;
					}
				}
			}
		}
	}

	// Solves the tridiagonal system for the cubic spline's second derivatives at each control point.
	public static double[] splineCoefficients (ControlPoint...p) {
		// An empty array makes the m[0] access below throw. A single point gives k = {0}.
		int n = p.length;

		double[][] m = new double[n][3];
		double[] r = new double[n];

		// Row 0 has diagonal 1 and zero right-hand side, forcing k[0] = 0, and row n - 1 does the
		// same at the end.
		m[0][1] = 1.0;

		for (int i = 1; i < n - 1; i++) {
			m[i][0] = (p[i].x - p[i - 1].x) / 6.0;
			m[i][1] = (p[i + 1].x - p[i - 1].x) / 3.0;
			m[i][2] = (p[i + 1].x - p[i].x) / 6.0;
			// The right-hand side is the change in slope at point i. For (0,0), (128,64),
			// (255,255) it is 191/127 - 64/128 ≈ 1.004.
			r[i] = (p[i + 1].y - p[i].y) / (p[i + 1].x - p[i].x) - (p[i].y - p[i - 1].y) / (p[i].x - p[i - 1].x);
		}

		m[n - 1][1] = 1.0;

		// Forward elimination clears the sub-diagonal. Each step divides by the previous row's
		// diagonal, which stays positive while x strictly increases.
		for (int i = 1; i < n; i++) {
			double c = m[i][0] / m[i - 1][1];
			m[i][1] = m[i][1] - c * m[i - 1][2];
			m[i][0] = 0.0;
			r[i] -= c * r[i - 1];
		}

		// Backward elimination clears the super-diagonal, which leaves a purely diagonal system.
		for (int i = n - 2; i >= 0; i--) {
			double c = m[i][2] / m[i + 1][1];
			m[i][1] = m[i][1] - c * m[i + 1][0];
			m[i][2] = 0.0;
			r[i] -= c * r[i + 1];
		}

		double[] k = new double[n];

		for (int i = 0; i < n; i++) {
			// With only the diagonal left, each second derivative is its right-hand side divided
			// by that diagonal.
			k[i] = r[i] / m[i][1];
		}

		return k;
	}
}
