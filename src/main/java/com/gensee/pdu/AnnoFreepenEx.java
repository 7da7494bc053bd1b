package com.gensee.pdu;

import android.graphics.Point;

import java.util.List;

/**
 * A freehand stroke: its points in page coordinates, colour, line size and highlight flag. Step
 * type 1 marks a stroke that the doc module gives a local id when it is sent.
 */
public class AnnoFreepenEx extends AbsAnno {

    private int stepType;
    private int color;
    private Point[] points = new Point[0];
    private boolean highLight;
    private byte linesize;

    public int getStepType() {
        return stepType;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points.toArray(new Point[0]);
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public int getLinesize() {
        return linesize;
    }

    public void setLinesize(byte linesize) {
        this.linesize = linesize;
    }
}
