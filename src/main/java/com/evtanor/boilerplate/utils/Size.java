package com.evtanor.boilerplate.utils;

/**
 * A width and height in pixels or dp, as the caller uses it.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
