/*
 * Immutable integer rectangle given by its x and y position plus width and height.
 */
package com.obvelio.fundo.bean;

public class Rect2 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
