/*
 * Converts dp to pixels: getDp uses the system display density, while dp2px uses the given view's
 * resources. At density 2.0, 8dp becomes 16px.
 */
package com.zenvolix.shenai.tools

import android.content.res.Resources
import android.view.View

/**
 * 尺寸转换
 */
object UIKit {
    fun getDp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun dp2px(view: View, dp: Int): Float = dp * view.resources.displayMetrics.density
}
