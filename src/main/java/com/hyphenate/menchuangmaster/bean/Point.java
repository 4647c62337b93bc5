package com.hyphenate.menchuangmaster.bean;

/**
 * A point on the measuring picture, in view pixels (ScaleView's hit test of a ruler).
 */
public class Point {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
