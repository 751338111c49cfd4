/*
 * Lists device series as singleton objects, each pairing a numeric device type code with a product
 * string; because the class is sealed, a when over ProductType can be exhaustive without an else
 * branch.
 */
package com.zenvolix.shenai.entity

/**
 * Codes are distinct multiples of 100 from 100 to 2000, but declaration order does not follow code
 * order (ASeries 400 precedes FSeries 300).
 */
sealed class ProductType(val deviceTypeCode: Int, val product:String) {

    object GSeries : ProductType(100, "bestlink-g")

    object SSeries : ProductType(200, "bestlink-s")

    object ASeries : ProductType(400, "bestlink-a")

    object FSeries : ProductType(300, "bestlink-f")

    object HwSeries : ProductType(600, "huawei")

    object JiAifSeries : ProductType(500, "jiai-f")

    object KSeries : ProductType(800, "k9l")

    object WSeries : ProductType(700, "Y001")

    object M3Series : ProductType(1000, "metamed-m")

    object YAKSeries : ProductType(900, "yak")

    object IW36Series : ProductType(1200, "iw36")

    object ATSeries : ProductType(1300, "at")

    object N126Series : ProductType(1100, "n126")

    object RingSeries : ProductType(1400, "ring")

    object S6Series : ProductType(1500, "s6")

    object TwSeries : ProductType(1600, "tw-c1")

    /**
     * Its product string begins with FSeries's "bestlink-f".
     */
    object GT3sSeries : ProductType(1700, "bestlink-f-3s")


    object Vp21Series : ProductType(1800, "MF12-vp21")

    object Vc60Series : ProductType(1900, "MF12-vc60")

    object KBSeries:ProductType(2000, "kb-s10")
}
