// Stand-in for the TV-screen remote library's pairing code (the real library is not available):
// the digits shown on the screen, given back by toString().
package com.google.android.ytremote.model;

public final class PairingCode
{
  private final String digits;

  public PairingCode(String digits)
  {
    this.digits = digits;
  }

  @Override
  public String toString()
  {
    return digits;
  }
}
