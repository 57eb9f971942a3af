package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * {@link Video2} with an additional URI.
 */
public final class VideoWithPoster extends Video2 {

	public final Uri thumbnailUri;


	/**
	 * The first eight arguments follow the Video2 rules. thumbnailUri is stored as given and may
	 * be null.
	 */
	public VideoWithPoster( List releaseMediums, List genres, Map credits, Date startDate, Date endDate, Date lastUpdated, Uri posterUri, Uri backdropUri, Uri thumbnailUri) {
		super(releaseMediums, genres, credits, startDate, endDate, lastUpdated, posterUri, backdropUri);
		this.thumbnailUri = thumbnailUri;
	}
}
