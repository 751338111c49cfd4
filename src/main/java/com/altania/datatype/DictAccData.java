/*
 * One accelerometer sample with three integer axes; all fields are @Expose, so each one is
 * serialized when Gson excludes unannotated fields.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 字典文件中的一个加速度采样点
 */
public class DictAccData {
    @Expose
    private int x;

    @Expose
    private int y;

    @Expose
    private int z;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
