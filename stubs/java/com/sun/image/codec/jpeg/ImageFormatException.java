/*
 * Stand-in for the old JDK JPEG codec's exception (the package is gone from current JDKs).
 * Only what PhotoArtMaster calls; unchecked, as the original.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String message) {
        super(message);
    }
}
