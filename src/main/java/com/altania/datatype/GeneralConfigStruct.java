/*
 * Mutable config item whose ID, data and action are all hex strings, so callers convert to and
 * from bytes themselves; nothing here checks length or hex validity.
 */
package com.altania.datatype;

/**
 * 功能描述: 通用配置项(55.x), 均为十六进制
 **/
public class GeneralConfigStruct {
    private String hexConfigId;

    private String hexConfigData;

    private String hexConfigAction;

    public String getHexConfigId() {
        return hexConfigId;
    }

    public void setHexConfigId(String hexConfigId) {
        this.hexConfigId = hexConfigId;
    }

    public String getHexConfigData() {
        return hexConfigData;
    }

    public void setHexConfigData(String hexConfigData) {
        this.hexConfigData = hexConfigData;
    }

    public String getHexConfigAction() {
        return hexConfigAction;
    }

    public void setHexConfigAction(String hexConfigAction) {
        this.hexConfigAction = hexConfigAction;
    }
}
