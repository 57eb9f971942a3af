package com.norderex.flashback2dot4.core.model.proto;

/**
 * Outer class of Person, Review, Stream and VideoInfo: their static initializers call
 * internalForceInit, which does nothing.
 */
public final class ProtoDescriptors {
  private ProtoDescriptors() {}
  public static void internalForceInit() {
  }
}
