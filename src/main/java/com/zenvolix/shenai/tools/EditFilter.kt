/*
 * Input filters for the user name field. Input is capped at 20 characters and whitespace is
 * stripped from every insertion.
 */
package com.zenvolix.shenai.tools

import android.text.InputFilter

/**
 * 输入框过滤器
 */
object EditFilter {
    /**
     * 用户名：最多20个字符，不允许空白字符
     */
    val userNameLimit: Array<InputFilter>
        get() = arrayOf(
            InputFilter.LengthFilter(20),
            InputFilter { source, start, end, _, _, _ ->
                val kept = source.subSequence(start, end).filterNot { it.isWhitespace() }
                // Returning null accepts the text as typed; otherwise it is replaced by the same
                // text minus whitespace, so a pasted "a b" becomes "ab".
                if (kept.length == end - start) null else kept
            }
        )
}
