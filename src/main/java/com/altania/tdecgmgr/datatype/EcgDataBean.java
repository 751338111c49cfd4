/*
 * Gathers the parsed parts of one ECG file in one object: a header, an auth package string with
 * its raw form, and a growing list of data packs. Parsing code fills it through the setters and
 * appends packs through the live list from getDataPack. The @Expose marks choose which fields
 * reach JSON when Gson is set to skip unmarked fields.
 */
package com.altania.tdecgmgr.datatype;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个ECG文件的解析结果：文件头、鉴权包、数据包列表
 */
public class EcgDataBean {
    @Expose
    private EcgFileHeader fileHeader;

    @Expose
    private String authPkg;

    private String authPkgRawVal;

    /**
     * Starts as an empty list, not null, so callers can append to the list returned by getDataPack
     * at once.
     */
    @Expose
    private List<EcgDataPack> dataPack = new ArrayList<>();

    public EcgFileHeader getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(EcgFileHeader fileHeader) {
        this.fileHeader = fileHeader;
    }

    public void setAuthPkg(String authPkg) {
        this.authPkg = authPkg;
    }

    public void setAuthPkgRawVal(String authPkgRawVal) {
        this.authPkgRawVal = authPkgRawVal;
    }

    public List<EcgDataPack> getDataPack() {
        return dataPack;
    }
}
