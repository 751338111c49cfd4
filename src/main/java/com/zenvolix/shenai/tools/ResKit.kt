/*
 * Looks up colors, drawables and strings by resource id, from a Context or from a Fragment through
 * its activity. The Fragment versions return a fallback when no activity is attached.
 */
package com.zenvolix.shenai.tools

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * 通过上下文获取颜色
 */
fun Context.colorRes(resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

/**
 * 通过fragment获取颜色
 */
fun Fragment.colorRes(resId: Int): Int {
    // A detached fragment gets opaque white instead of the requested color.
    val activity = activity ?: return Color.parseColor("#FFFFFFFF")
    return activity.colorRes(resId)
}

/**
 * 通过上下文获取Drawable
 */
fun Context.drawable(resId: Int): Drawable {
    // The non-null assertion throws if ContextCompat returns null for this id.
    return ContextCompat.getDrawable(this, resId)!!
}

/**
 * 通过fragment获取Drawable
 */
fun Fragment.drawable(resId: Int): Drawable? {
    val activity = activity ?: return null
    return activity.drawable(resId)
}

fun Context.strRes(resId: Int): String {
    return this.getString(resId)
}

fun Fragment.strRes(resId: Int): String {
    // A detached fragment gets an empty string.
    return activity?.strRes(resId) ?: ""
}

object ResKit {
    /**
     * 通过主题属性获取颜色
     */
    fun forAttrColor(context: Context, attrId: Int): Int {
        val value = TypedValue()
        // resourceId is only set when the attribute points to a resource; otherwise it stays 0,
        // which getColor cannot look up.
        context.theme.resolveAttribute(attrId, value, true)
        return ContextCompat.getColor(context, value.resourceId)
    }

    /**
     * 通过上下文获取Drawable
     */
    fun drawable(context: Context, resId: Int): Drawable = context.drawable(resId)
}
