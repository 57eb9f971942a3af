// Stand-in for the TV-screen remote library's screen description (the real library is not
// available). A screen is known by its name; equal names are the same screen.
package com.google.android.ytremote.model;

public final class ScreenInfo
{
  private final String screenName;

  public ScreenInfo(String screenName)
  {
    this.screenName = screenName;
  }

  public String getScreenName()
  {
    return screenName;
  }

  @Override
  public boolean equals(Object other)
  {
    return other instanceof ScreenInfo && java.util.Objects.equals(screenName, ((ScreenInfo)other).screenName);
  }

  @Override
  public int hashCode()
  {
    return java.util.Objects.hashCode(screenName);
  }
}
