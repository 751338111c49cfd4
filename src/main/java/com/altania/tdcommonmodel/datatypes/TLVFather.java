/*
 * Holds the result of one TLV parse, with plain units in one list and parsed nested structures in
 * another; both lists start empty and can be replaced through the setters.
 */
package com.altania.tdcommonmodel.datatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: TLV解析结果, 基本TLV在tlvs中, 嵌套的TLV结构(tag最高位为1)在tlvfathers中
 **/
public class TLVFather {
    private List<TLV> tlvs = new ArrayList<>();

    private List<TLVFather> tlvfathers = new ArrayList<>();

    public List<TLV> getTlvs() {
        return tlvs;
    }

    public void setTlvs(List<TLV> tlvs) {
        this.tlvs = tlvs;
    }

    public List<TLVFather> getTlvfathers() {
        return tlvfathers;
    }

    public void setTlvfathers(List<TLVFather> tlvfathers) {
        this.tlvfathers = tlvfathers;
    }
}
