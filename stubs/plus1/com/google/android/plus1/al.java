// Stand-in for the obfuscated +1 library's client cache; the stand-in keeps nothing in it.
package com.google.android.plus1;

public class al
{
}
