// Stand-in for the TV-screen remote library's server connection (the real library and its
// screens are not available). It keeps the paired screens in memory, with the video each one was
// last told to play and whether it plays; every paired screen is reachable.
package com.google.android.ytremote;

import com.google.android.ytremote.model.PairingCode;
import com.google.android.ytremote.model.ScreenInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteServer
{
  private final List screens = new CopyOnWriteArrayList();
  private final Map videoIds = new ConcurrentHashMap();
  private final Set playing = ConcurrentHashMap.newKeySet();

  /**
   * Pairs a screen under the given name; a code that is not nine digits is refused.
   */
  public ScreenInfo pair(String screenName, PairingCode code) throws IOException
  {
    if (!code.toString().matches("\\d{9}"))
      throw new IOException("invalid pairing code");
    ScreenInfo screen = new ScreenInfo(screenName);
    if (!screens.contains(screen))
      screens.add(screen);
    return screen;
  }

  public List getScreens()
  {
    return new ArrayList(screens);
  }

  public void connect(ScreenInfo screen) throws IOException
  {
    if (!screens.contains(screen))
      throw new IOException("screen is not paired");
  }

  /**
   * The video the screen was last told to play, or null.
   */
  public String getVideoId(ScreenInfo screen)
  {
    return (String)videoIds.get(screen);
  }

  /**
   * Returns whether the screen now plays.
   */
  public boolean play(ScreenInfo screen, String videoId) throws IOException
  {
    connect(screen);
    videoIds.put(screen, videoId);
    playing.add(screen);
    return true;
  }

  /**
   * Plays or pauses the screen's video; a screen without a video stays paused. Returns whether the
   * screen now plays.
   */
  public boolean setPlaying(ScreenInfo screen, boolean play) throws IOException
  {
    connect(screen);
    if (play && videoIds.containsKey(screen))
      playing.add(screen);
    else
      playing.remove(screen);
    return playing.contains(screen);
  }
}
