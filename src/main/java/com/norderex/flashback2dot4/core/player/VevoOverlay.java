/*
 * Branding badge drawn as an image and pinned to the bottom-right corner of a RelativeLayout
 * parent. It starts hidden, show and hide only switch its visibility, and a tap opens a fixed web
 * address through IntentUtils.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.utils.IntentUtils;

public final class VevoOverlay extends ImageView implements View.OnClickListener, BrandingOverlay
{
	public VevoOverlay(Context context)
	{
		super(context);
		setImageResource(R.drawable.vevo_overlay);
		setOnClickListener(this);
		// These layout params assume a RelativeLayout parent, and WRAP_CONTENT keeps the badge at
		// the image's own size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);
		// Invisible, not gone, so the badge still takes layout space.
		setVisibility(INVISIBLE);
	}

	@Override
	public final View getView()
	{
		return this;
	}

	@Override
	public final void hide()
	{
		setVisibility(INVISIBLE);
	}

	@Override
	public final void onClick(View view)
	{
		IntentUtils.openUri(getContext(), Uri.parse("http://www.vevo.com"));
	}

	@Override
	public final void show()
	{
		setVisibility(VISIBLE);
	}
}
