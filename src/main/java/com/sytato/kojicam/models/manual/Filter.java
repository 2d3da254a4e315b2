/*
 * Describes one image filter: its id, category, overlay resource, optional color-filter and
 * vignette resources, background color, maximum alpha and PorterDuff blend mode. The second
 * constructor also sets an optional ColorMatrix. Getters return the stored values unchanged.
 */
package com.sytato.kojicam.models.manual;

import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;

public class Filter {

	private final Integer resourceId;
	private final String category;
	private Integer colorFilter = null;
	private Integer vignette = null;
	private final Integer backgroundColor;
	private final double maxAlpha;
	private final PorterDuff.Mode mode;
	private final String id;

	/**
	 * Stays null unless the nine-argument constructor supplies a matrix.
	 */
	private ColorMatrix mColorMatrix = null;

	private Boolean paid = false;

	/**
	 * Passing null for colorFilter or vignette makes their getters return null.
	 */
	public Filter(String id, String category, int resourceId, Integer colorFilter, Integer vignette, int backgroundColor, double maxAlpha, PorterDuff.Mode mode) {
		// resourceId and backgroundColor arrive as int and are autoboxed, so their getters never
		// return null.
		this.resourceId = resourceId;
		this.colorFilter = colorFilter;
		this.vignette = vignette;
		this.backgroundColor = backgroundColor;
		this.maxAlpha = maxAlpha;
		this.mode = mode;
		this.id = id;
		this.category = category;
	}

	/**
	 * Delegates to the eight-argument constructor, then sets the matrix.
	 */
	public Filter(String id, String category, int resourceId, Integer colorFilter, Integer vignette, int backgroundColor, double maxAlpha, PorterDuff.Mode mode, ColorMatrix colorMatrix) {
		this(id, category, resourceId, colorFilter, vignette, backgroundColor, maxAlpha, mode);
		this.mColorMatrix = colorMatrix;
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public Integer getColorFilterId() {
		return colorFilter;
	}

	public ColorMatrix getColorMatrix() {
		return mColorMatrix;
	}

	public String getId() {
		return id;
	}

	public double getMaxAlpha() {
		return maxAlpha;
	}

	public PorterDuff.Mode getMode() {
		return mode;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public Integer getVignetteId() {
		return vignette;
	}

	public Boolean isPaid() {
		return paid;
	}

}
