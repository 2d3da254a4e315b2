/*
 * Holds a color filter's main and thumbnail resource ids and a name; only the main resource id can
 * be read back.
 */
package com.sytato.kojicam.models.manual;

public class ColorFilter {

	private int nameResId;

	private Integer resId;
	private final Integer thumbResId;
	private String name;

	public ColorFilter(int resourceId, int thumbResourceId, String name) {
		this.resId = resourceId;
		this.thumbResId = thumbResourceId;
		this.name = name;
	}

	public Integer getResId() {
		return resId;
	}

}
