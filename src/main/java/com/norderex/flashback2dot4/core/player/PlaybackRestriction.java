/*
 * Decides whether autoplay stays allowed. It turns off once a video from a restricted owner is
 * registered, or once more than three moderated-autoplay videos start within one hour. Nothing in
 * the class turns it back on.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Clock;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.LinkedList;

public final class PlaybackRestriction
{

    private final Context context;
    private final Clock clock;
    private final LinkedList recentStarts;
    private boolean enabled;

    public PlaybackRestriction(Context context, Clock clock)
    {
        this.context = Preconditions.checkNotNull(context, "context can't be null");
        this.clock = Preconditions.checkNotNull(clock, "clock can't be null");
        enabled = true;
        recentStarts = new LinkedList();
    }

    public final void registerVideo(Video video)
    {
        if (enabled)
            if (Util.isRestrictedOwner(video.owner))
            {
                enabled = false;
                recentStarts.clear();
            } else
            if (video.moderatedAutoplay)
            {
                long now = clock.currentMillis();
                recentStarts.addLast(Long.valueOf(now));
                // Drops starts older than one hour. The entry just added is never dropped, so
                // getFirst always finds one. For example, starts at minutes 0, 10 and 20 plus a
                // new one at 70 leave 10, 20 and 70, which is three starts, so autoplay stays on.
                for (long time = now - 3600000L; ((Long)recentStarts.getFirst()).longValue() < time;)
                    recentStarts.removeFirst();

                if (recentStarts.size() > 3)
                {
                    enabled = false;
                    recentStarts.clear();
                    return;
                }
            }
    }

    public final boolean isAutoplayAllowed()
    {
        return enabled;
    }

    public final void showRestrictionMessage()
    {
        if (!enabled)
            Util.showToast(context, R.string.autoplay_restriction, Toast.LENGTH_LONG);
    }
}
