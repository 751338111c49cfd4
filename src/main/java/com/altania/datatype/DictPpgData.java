/*
 * One optical sample holding green2, ir and red channel values as integers; each is @Expose, so
 * all three serialize when Gson excludes unannotated fields.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 字典文件中的一个PPG采样点
 */
public class DictPpgData {
    @Expose
    private int green2;

    @Expose
    private int ir;

    @Expose
    private int red;

    public int getGreen2() {
        return green2;
    }

    public void setGreen2(int green2) {
        this.green2 = green2;
    }

    public int getIr() {
        return ir;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }
}
