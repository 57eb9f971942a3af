/*
 * Interface with no methods, implemented here by AbstractImage.
 */
package com.norderex.flashback2dot4.googlemobile.common.graphics;

public interface Image {
}
