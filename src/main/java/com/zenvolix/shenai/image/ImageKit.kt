/*
 * Entry points for Glide loads through the generated GlideApp, plus a helper that turns an OSS
 * object key into a full URL before loading it.
 */
package com.zenvolix.shenai.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import com.zenvolix.shenai.oss.OssKit

/**
 * 图片加载
 */
object ImageKit {

    fun with(context: Context): GlideRequests = GlideApp.with(context)

    fun with(fragment: Fragment): GlideRequests = GlideApp.with(fragment)

    fun with(view: View): GlideRequests = GlideApp.with(view)

    /**
     * 加载OSS上的对象，对象key前补上OSS地址
     */
    fun GlideRequests.loadOssUrl(url: String?): GlideRequest<Drawable> = load(OssKit.getFullUrl(url))

    /**
     * An extension on an object compiles to a method with the same JVM signature as this one. The
     * rename avoids that clash while giving Java callers a plain function.
     */
    @JvmName("loadOssUrlWith")
    fun loadOssUrl(requests: GlideRequests, url: String?): GlideRequest<Drawable> = requests.loadOssUrl(url)
}
