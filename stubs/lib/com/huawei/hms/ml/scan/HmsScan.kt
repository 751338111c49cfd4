/*
 * Stand-in for HMS ScanKit (com.huawei.hms.ml.scan), which the registry does not serve: one
 * decoded code, as the scan view hands it back.
 */
package com.huawei.hms.ml.scan

class HmsScan(val originalValue: String?)
