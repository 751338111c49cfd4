/*
 * Maps each identity-document kind to a numeric code and its Chinese display name; codes run 1 to
 * 16, matching each constant's suffix.
 */
package com.zenvolix.shenai.entity

enum class IdCardType(val type: Int, val typeName: String) {
    TYPE1(1, "居民身份证"),
    TYPE2(2, "港澳来往内地通行证"),
    TYPE3(3, "台胞证"),
    TYPE4(4, "护照"),
    TYPE5(5, "居民户口簿"),
    TYPE6(6, "军官证"),
    TYPE7(7, "驾驶证"),
    TYPE8(8, "台湾来往大陆通行证"),
    /**
     * Code 9 is the catch-all "other" kind.
     */
    TYPE9(9, "其他"),
    TYPE10(10, "出生证"),
    TYPE11(11, "解放军军人身份证件"),
    TYPE12(12, "武装警察身份证件"),
    TYPE13(13, "外国人永居证"),
    TYPE14(14, "港澳台居住证"),
    TYPE15(15, "港澳台身份证"),
    TYPE16(16, "回乡证")
}
