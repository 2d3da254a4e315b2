/*
 * Pairs a preview bitmap with a filter's id, paid flag and background color, read from the Filter
 * at construction.
 */
package com.sytato.kojicam.models.manual;

import android.graphics.Bitmap;

public class PreviewFilter {

	private final String name;
	private final Integer backgroundResId;
	private final Boolean paid;

	private Bitmap bitmap;

	public PreviewFilter(Bitmap bitmap, Filter filter) {
		this.bitmap = bitmap;
		// The name field holds the filter's id.
		this.name = filter.getId();
		this.paid = filter.isPaid();
		this.backgroundResId = filter.getBackgroundColor();
	}

}
