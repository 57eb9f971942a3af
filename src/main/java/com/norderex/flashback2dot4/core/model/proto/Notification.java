package com.norderex.flashback2dot4.core.model.proto;

/**
 * Descriptor initialization for the notification messages.
 */
public final class Notification {
  private Notification() {}
  /**
   * Runs from the static initializer of Notification$ServerReply. It has an empty body.
   */
  public static void initDescriptors() {

  }
}
