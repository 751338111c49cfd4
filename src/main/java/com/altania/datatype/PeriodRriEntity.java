/*
 * Holds the stress metadata list parsed from a periodic RRI file; the accessors use fetch/config
 * names, which JavaBeans-style tools do not treat as properties.
 */
package com.altania.datatype;

import com.altania.tdcommonmodel.datatypes.HiStressMetaData;

import java.util.List;

/**
 * 功能描述: 周期RRI文件解析结果
 **/
public class PeriodRriEntity {
    private List<HiStressMetaData> pressDataList;

    public List<HiStressMetaData> fetchPressDataList() {
        return pressDataList;
    }

    public void configPressDataList(List<HiStressMetaData> pressDataList) {
        this.pressDataList = pressDataList;
    }
}
