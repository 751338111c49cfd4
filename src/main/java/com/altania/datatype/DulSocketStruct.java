/*
 * Mutable holder that ties a service ID to its commands, stored as one hex string, and to a
 * package name list kept as a single string instead of a collection.
 */
package com.altania.datatype;

/**
 * 功能描述: 双通道协商中一个服务的命令与包名
 **/
public class DulSocketStruct {
    private int serviceId;

    private String hexCommands;

    private String pkgNameList;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getHexCommands() {
        return hexCommands;
    }

    public void setHexCommands(String hexCommands) {
        this.hexCommands = hexCommands;
    }

    public String getPkgNameList() {
        return pkgNameList;
    }

    public void setPkgNameList(String pkgNameList) {
        this.pkgNameList = pkgNameList;
    }
}
