package com.calratra.photorecover.imagestore.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Which files a scan keeps: the size rule, and the test of the first bytes for an image header.
 */
public class ImageFilter {

    private static final ImageFilter sInstance = new ImageFilter("all", 0, 0);

    /** "all", "ceiling" (size < ceilingValue), "floor" (size > floorValue) or "ceiling_and_floor" (both). */
    public String sizeType;
    public long ceilingValue;
    public long floorValue;

    public ImageFilter(String sizeType, long floorValue, long ceilingValue) {
        this.sizeType = sizeType;
        this.floorValue = floorValue;
        this.ceilingValue = ceilingValue;
    }

    public static ImageFilter getInstance() {
        return sInstance;
    }

    public boolean accept(long size) {
        switch (sizeType) {
            case "ceiling":
                return size < ceilingValue;
            case "floor":
                return size > floorValue;
            case "ceiling_and_floor":
                return size > floorValue && size < ceilingValue;
            default:
                return true;
        }
    }

    /**
     * Whether the file starts with a JPEG, PNG, GIF, BMP or WebP header, whatever its name.
     */
    public static boolean isImage(File file) {
        byte[] b = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(b) < b.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String h = new String(b, StandardCharsets.ISO_8859_1);
        return h.startsWith("\u00ff\u00d8\u00ff") || h.startsWith("\u0089PNG") || h.startsWith("GIF8")
                || h.startsWith("BM") || h.startsWith("RIFF") && h.startsWith("WEBP", 8);
    }
}
