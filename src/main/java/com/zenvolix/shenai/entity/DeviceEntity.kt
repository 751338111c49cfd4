/*
 * Defines string codes for device product lines and integer codes for device protocol types. Each
 * is…Series check compares its product constant with the given string, ignoring case, so null or
 * any other string gives false. No state is shared, and calls may come in any order.
 */
package com.zenvolix.shenai.entity

/**
 * Starts with the F series code, but the checks compare whole strings, so "bestlink-f-3s" matches
 * isGT3sSeries and not isFSeries.
 */
const val GT3S_SERIES_PRODUCT = "bestlink-f-3s"
const val G_SERIES_PRODUCT = "bestlink-g"
const val S_SERIES_PRODUCT = "bestlink-s"
const val F_SERIES_PRODUCT = "bestlink-f"
const val A_SERIES_PRODUCT = "bestlink-a"
const val JI_AI_SERIES_PRODUCT = "jiai-f"
const val HW_SERIES_PRODUCT = "huawei"
/**
 * The only code with capitals; isWSeries ignores case, so "y001" matches as well.
 */
const val W_SERIES_PRODUCT = "Y001"
const val K_SERIES_PRODUCT = "k9l"
const val YAK_SERIES_PRODUCT = "yak"
const val M3_SERIES_PRODUCT = "metamed-m" //血压计M3
const val N126_SERIES_PRODUCT = "n126"
const val IW36_SERIES_PRODUCT = "iw36"
const val AT_SERIES_PRODUCT = "at"
const val RING_SERIES_PRODUCT = "ring"
const val S6_SERIES_PRODUCT = "s6"
const val TW_SERIES_PRODUCT = "tw-c1" //血压计
/**
 * Shares the "MF12-" prefix with the VC60 code; whole-string comparison keeps isVp21Series and
 * isVc60Series apart.
 */
const val VP21_SERIES_PRODUCT = "MF12-vp21" //血压计
const val VC60_SERIES_PRODUCT = "MF12-vc60" //血氧仪
const val KB_SERIES_PRODUCT = "kb-s10" //声波音箱
/**
 * No series check is declared for this code or the two below it.
 */
const val BIO_4G_BP_MONITOR = "bioland"
const val WC_GLUCOMETER = "weice-vgm" // 血糖仪
const val XINTAI_PRODUCT = "xintai4g"

/**
 * 设备协议类型
 * */
const val DEVICE_PROTOCOL_BT = 1
const val DEVICE_PROTOCOL_2G = 2
const val DEVICE_PROTOCOL_4G = 4
/**
 * These codes are separate values, not bit flags: 1 OR 4 gives 5, which is the 5G code, so this
 * combined code is 14 instead.
 */
const val DEVICE_PROTOCOL_BT_4G = 14
const val DEVICE_PROTOCOL_5G = 5
const val DEVICE_PROTOCOL_3G = 3

/**
 * For example, "BESTLINK-G" gives true, while "bestlink-g " with a trailing space gives false.
 */
fun isGSeries(product: String?): Boolean {
    return G_SERIES_PRODUCT.equals(product, true)
}

fun isSSeries(product: String?): Boolean {
    return S_SERIES_PRODUCT.equals(product, true)
}

fun isFSeries(product: String?): Boolean {
    return F_SERIES_PRODUCT.equals(product, true)
}

fun isASeries(product: String?): Boolean {
    return A_SERIES_PRODUCT.equals(product, true)
}

fun isJiAiSeries(product: String?): Boolean {
    return JI_AI_SERIES_PRODUCT.equals(product, true)
}

fun isHwSeries(product: String?): Boolean {
    return HW_SERIES_PRODUCT.equals(product, true)
}

fun isWSeries(product: String?): Boolean {
    return W_SERIES_PRODUCT.equals(product, true)
}

fun isKSeries(product: String?): Boolean {
    return K_SERIES_PRODUCT.equals(product, true)
}

fun isYAKSeries(product: String?): Boolean {
    return YAK_SERIES_PRODUCT.equals(product, true)
}

fun isM3Series(product: String?): Boolean {
    return M3_SERIES_PRODUCT.equals(product, true)
}
fun isN126Series(product: String?): Boolean {
    return N126_SERIES_PRODUCT.equals(product, true)
}
fun isIW36Series(product: String?): Boolean {
    return IW36_SERIES_PRODUCT.equals(product, true)
}

fun isAtSeries(product: String?): Boolean {
    return AT_SERIES_PRODUCT.equals(product, true)
}

fun isRingSeries(product: String?): Boolean {
    return RING_SERIES_PRODUCT.equals(product, true)
}

fun isS6Series(product: String?): Boolean {
    return S6_SERIES_PRODUCT.equals(product, true)
}

fun isTwSeries(product: String?): Boolean {
    return TW_SERIES_PRODUCT.equals(product, true)
}

fun isGT3sSeries(product: String?): Boolean {
    return GT3S_SERIES_PRODUCT.equals(product, true)
}

fun isVp21Series(product: String?): Boolean {
    return VP21_SERIES_PRODUCT.equals(product, true)
}

fun isVc60Series(product: String?): Boolean {
    return VC60_SERIES_PRODUCT.equals(product, true)
}

fun isKBSeries(product: String?): Boolean {
    return KB_SERIES_PRODUCT.equals(product, true)
}
