/*
 * Mutable pair of float coordinates. The fields are package-visible, so the timers in this package
 * read and write them directly. copyFrom and the copy constructor copy values instead of sharing
 * an instance.
 */
package com.obverio.draw;

public class FloatPoint implements Cloneable {
    float x;
    float y;
    
    public FloatPoint() {
        this.x = 0;
        this.y = 0;
    }
    
    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public FloatPoint(FloatPoint fp) {
        this.x = fp.x;
        this.y = fp.y;
    }
    
    public float getX() {
        return x;
    }
    
    public void setX(float x) {
        this.x = x;
    }
    
    public void copyFrom(FloatPoint src) {
        this.x = src.x;
        this.y = src.y;
    }
    
    public float getY() {
        return y;
    }
    
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Object.clone copies both float fields. Because the class implements Cloneable, the catch
     * branch is never reached and the result is never null.
     */
    @Override
    public Object clone() {
        FloatPoint fp = null;
        
        try {
            fp = (FloatPoint) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        return fp;
    }
    
    @Override
    public String toString() {
        return "x:" + x + ", Y:" + y;
    }
}
