package com.norderex.flashback2dot4.core.model.proto;

/**
 * Descriptor initialization hook shared by the proto messages.
 */
public final class ProtoDescriptors {
  private ProtoDescriptors() {}
  public static void init() {
  }
}
