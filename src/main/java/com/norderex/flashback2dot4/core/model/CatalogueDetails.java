/*
 * Holds catalogue data for a movie or show as public final fields. There are three required
 * collections, each wrapped after a null check, plus optional dates and artwork URIs.
 * CatalogueDetailsWithThumbnail extends it with one more URI.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The catalogue details of a movie or show.
 */
public class CatalogueDetails {

	/**
	 * Gets a list of the release mediums.
	 */
	public final List releaseMediums;

	/**
	 * Gets a list of the genres.
	 */
	public final List genres;

	/**
	 * The credits associated with the video.
	 */
	public final Map credits;

	/**
	 * The three dates are kept as passed; nothing checks that the start comes before the end.
	 */
	public final Date startDate;

	public final Date endDate;

	public final Date lastUpdated;

	public final Uri posterUri;

	public final Uri backdropUri;


	public CatalogueDetails( List releaseMediums, List genres, Map credits, Date startDate, Date endDate, Date lastUpdated, Uri posterUri, Uri backdropUri) {
		// releaseMediums, genres and credits are required and are checked for null before being
		// wrapped. The dates and URIs are stored as given and may be null.
		this.releaseMediums = Video.toUnmodifiableList(Preconditions.checkNotNull(releaseMediums, "releaseMediums may not be null"));
		this.genres = Video.toUnmodifiableList(Preconditions.checkNotNull(genres, "genres may not be null"));
		// credits is a Map, so it goes through toUnmodifiableMap instead of the list helper.
		this.credits = Video.toUnmodifiableMap(Preconditions.checkNotNull(credits, "credits may not be null"));
		this.startDate = startDate;
		this.endDate = endDate;
		this.lastUpdated = lastUpdated;
		this.posterUri = posterUri;
		this.backdropUri = backdropUri;
	}
}
