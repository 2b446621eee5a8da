package com.calratra.photorecover.imagestore;

import java.io.Serializable;

/**
 * One image file found by a scan, and whether the user selected it.
 */
public class ScannResult implements Serializable {

    private final String path;
    private boolean select;

    public ScannResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
