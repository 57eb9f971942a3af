/*
 * Adds a thumbnail URI to CatalogueDetails and passes the other eight values straight to its
 * constructor.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * {@link CatalogueDetails} with a thumbnail URI.
 */
public final class CatalogueDetailsWithThumbnail extends CatalogueDetails {

	public final Uri thumbnailUri;


	/**
	 * The first eight arguments follow the CatalogueDetails rules. thumbnailUri is stored as given and may
	 * be null.
	 */
	public CatalogueDetailsWithThumbnail( List releaseMediums, List genres, Map credits, Date startDate, Date endDate, Date lastUpdated, Uri posterUri, Uri backdropUri, Uri thumbnailUri) {
		// The superclass null checks run first, so a missing list or map throws before
		// thumbnailUri is assigned.
		super(releaseMediums, genres, credits, startDate, endDate, lastUpdated, posterUri, backdropUri);
		this.thumbnailUri = thumbnailUri;
	}
}
