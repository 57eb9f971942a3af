/*
 * Final concrete subclass of AbstractImage that adds no state or behavior.
 */
package com.norderex.flashback2dot4.googlemobile.common.graphics.android;

import com.norderex.flashback2dot4.googlemobile.common.graphics.AbstractImage;

public final class AndroidAbstractImage extends AbstractImage {

}
