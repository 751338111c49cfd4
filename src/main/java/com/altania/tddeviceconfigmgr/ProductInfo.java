/*
 * Two integer fields, each with an unchecked getter and setter; both start at 0, which matches
 * neither Bluetooth type code.
 */
package com.altania.tddeviceconfigmgr;

/**
 * Product type and Bluetooth type (1 = BR, 2 = BLE) of a watch model.
 */
public class ProductInfo {
    private int btType;

    private int productType;

    public int getBtType() {
        return btType;
    }

    public void setBtType(int btType) {
        this.btType = btType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
