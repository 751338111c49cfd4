/*
 * A process-wide singleton that turns a throwable into the text printStackTrace produces, which
 * includes causes and suppressed exceptions.
 */
package com.zenvolix.shenai.event

import java.io.PrintWriter
import java.io.StringWriter

/**
 * 异常信息整理
 */
class CrashHandler private constructor() {

    /**
     * 完整的异常堆栈文本，包括cause
     */
    fun formatStackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    companion object {
        private val instance = CrashHandler()

        fun obtain(): CrashHandler = instance
    }
}
