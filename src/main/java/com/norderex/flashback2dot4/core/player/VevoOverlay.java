package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.utils.IntentUtils;

/**
 * Image badge pinned to the bottom-right of its RelativeLayout parent. It starts invisible and
 * opens a fixed web address when tapped.
 */
public final class VevoOverlay extends ImageView implements View.OnClickListener, BrandingOverlay
{
	public VevoOverlay(Context paramContext)
	{
		super(paramContext);
		setImageResource(R.drawable.vevo_overlay);
		setOnClickListener(this);
		// -2 is WRAP_CONTENT; rules 11 and 12 align the view to the parent's right and bottom
		// edges.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		localLayoutParams.addRule(11);
		localLayoutParams.addRule(12);
		setLayoutParams(localLayoutParams);
		// 4 is INVISIBLE, so the badge still takes layout space; show() sets 0, VISIBLE.
		setVisibility(4);
	}

	@Override
	public final View getView()
	{
		return this;
	}

	@Override
	public final void hide()
	{
		setVisibility(4);
	}

	@Override
	public final void onClick(View paramView)
	{
		IntentUtils.openUri(getContext(), Uri.parse("http://www.vevo.com"));
	}

	@Override
	public final void show()
	{
		setVisibility(0);
	}
}
