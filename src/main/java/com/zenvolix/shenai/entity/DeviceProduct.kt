/*
 * Enumerates device products; the single constant stores its own name as product.
 */
package com.zenvolix.shenai.entity

enum class DeviceProduct(val product:String) {
    HUAWEI("HUAWEI")
}
