/*
 * Gson model of one PPG sample: eight int readings written under the lowercase keys given in the
 * annotations. There are only setters, and since every field is a primitive int, an unset reading
 * serialises as 0, never null.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 一组PPG原始数据
 */
public class PpgData {
    /**
     * Keys are pinned by annotation, so renaming a field alone does not change the JSON a reader
     * sees.
     */
    @SerializedName("ambgreen1")
    private int ambgreen1;

    @SerializedName("green1")
    private int green1;

    @SerializedName("green2")
    private int green2;

    @SerializedName("ambgreen2")
    private int ambgreen2;

    @SerializedName("ambir")
    private int ambir;

    @SerializedName("ir")
    private int ir;

    @SerializedName("red")
    private int red;

    @SerializedName("ambred")
    private int ambred;

    public void setAmbgreen1(int ambgreen1) {
        this.ambgreen1 = ambgreen1;
    }

    public void setGreen1(int green1) {
        this.green1 = green1;
    }

    public void setGreen2(int green2) {
        this.green2 = green2;
    }

    public void setAmbgreen2(int ambgreen2) {
        this.ambgreen2 = ambgreen2;
    }

    public void setAmbir(int ambir) {
        this.ambir = ambir;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setAmbred(int ambred) {
        this.ambred = ambred;
    }
}
