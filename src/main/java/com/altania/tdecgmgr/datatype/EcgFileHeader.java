/*
 * Holds the decoded fields of an ECG file header: content length, file type, version, auth package
 * length and reserve, plus the raw header text. Parsing code sets each field. Other code reads
 * authPkgLen back, for example to know how much auth data follows. Gson exposes only the four
 * numeric fields.
 */
package com.altania.tdecgmgr.datatype;

import com.google.gson.annotations.Expose;

/**
 * ECG文件头：内容长度、文件类型、版本、鉴权码长度、reserve
 */
public class EcgFileHeader {
    /**
     * Neither exposed to JSON nor printed by toString, so it is only kept on the object.
     */
    private String rawVal;

    @Expose
    private long contentLength;

    @Expose
    private int fileType;

    @Expose
    private int version;

    @Expose
    private int authPkgLen;

    /**
     * Left out of JSON, but toString includes it for logging.
     */
    private String reserve;

    public void setRawVal(String rawVal) {
        this.rawVal = rawVal;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAuthPkgLen() {
        return authPkgLen;
    }

    public void setAuthPkgLen(int authPkgLen) {
        this.authPkgLen = authPkgLen;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    @Override
    public String toString() {
        // Prints the four numeric fields and reserve, but leaves out rawVal.
        return "EcgFileHeader{contentLength=" + contentLength + ", fileType=" + fileType
                + ", version=" + version + ", authPkgLen=" + authPkgLen + ", reserve=" + reserve + "}";
    }
}
