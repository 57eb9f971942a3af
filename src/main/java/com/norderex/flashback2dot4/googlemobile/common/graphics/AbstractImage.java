/*
 * Abstract base type that implements Image and adds no members of its own.
 */
package com.norderex.flashback2dot4.googlemobile.common.graphics;

public abstract class AbstractImage implements Image {
}
