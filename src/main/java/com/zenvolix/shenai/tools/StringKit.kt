package com.zenvolix.shenai.tools

/**
 * 字符串工具
 */
object StringKit {
    /**
     * 用分隔符连接非空的字符串
     */
    fun combineString(separator: String, vararg parts: String?): String =
        parts.filter { !it.isNullOrEmpty() }.joinToString(separator)

    /**
     * 中国大陆手机号
     */
    fun isPhone(phone: String?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone)
}
