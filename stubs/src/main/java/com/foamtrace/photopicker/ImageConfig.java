/* Stand-in for foamtrace PhotoPicker's ImageConfig: the size and type limits for listed pictures. */
package com.foamtrace.photopicker;

public class ImageConfig {
    public int minWidth;
    public int minHeight;
    public int minSize;
    public String[] mimeType;
}
