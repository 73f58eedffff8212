package com.quaratra.dond.image;

/**
 * interface to encapsulate very different image processing library.
 */
public interface ImageProcessingService {

    /**
     * Takes encoded image bytes and returns the decoded bytes.
     */
    public byte[] decodeImage(byte[] bytes);
}
