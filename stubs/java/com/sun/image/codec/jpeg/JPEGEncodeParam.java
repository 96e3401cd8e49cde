/*
 * Stand-in for the old JDK JPEG codec's encoder settings (the package is gone from current
 * JDKs). Only the quality that PhotoArtMaster sets is kept.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    float quality = 0.75f;

    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
