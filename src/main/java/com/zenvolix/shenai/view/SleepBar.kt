/*
 * Draws a sleep summary as one horizontal bar of up to five colored segments above a fading
 * gradient band. setSleepLine counts the characters '1', '0', '3', '2' and '4' of the given string
 * into formatSleepList and invalidates. onDraw then lays the nonzero counts left to right in that
 * fixed order, each segment as wide as its share of the string length via rectWidth. Drawing
 * happens in an offscreen layer so that the transfer modes of barPaint and gradientPaint act only
 * against the rounded background track. onMeasure must run first, since rectWidth and the layer
 * bounds read viewWidth.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.zenvolix.shenai.R
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.UIKit
import com.zenvolix.shenai.tools.forColor

class SleepBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0f
    private var viewHeight = 0f

    /**
     * Five counts in the key order '1', '0', '3', '2', '4'; onDraw indexes its key lists with the
     * same positions, so both orders must stay aligned.
     */
    private var formatSleepList = mutableListOf<Int>().apply {
        for (i in 0..4) {
            add(0)
        }
    }

    private var sleepLine: String = ""

    /**
     * Computed on each read from the measured width. 8px is held back for the 2px gaps
     * placed after each of the four segments that can precede the last. Example: width 408 with a
     * 100-character line gives 4px per character.
     */
    private val rectWidth: Float get() = (viewWidth - 2 * 4f) / sleepLine.length

    /**
     * Both heights are in px, and onMeasure sets viewHeight to their sum.
     */
    private val barHeight = UIKit.dp2px(this, 6)

    private val gradientHeight = UIKit.dp2px(this, 20)

    /**
     * Each gradient runs vertically in canvas coordinates from the stage tint at y 0 to the window
     * background at gradientHeight, and CLAMP keeps the end color below that.
     */
    private val lowGradient = LinearGradient(
        0f, 0f, 0f, gradientHeight, forColor(R.color.sleep_low66),
        forColor(R.color.windowBg_1), Shader.TileMode.CLAMP
    )

    private val deepGradient = LinearGradient(
        0f, 0f, 0f, gradientHeight, forColor(R.color.sleep_deep66),
        forColor(R.color.windowBg_1), Shader.TileMode.CLAMP
    )

    private val remGradient = LinearGradient(
        0f, 0f, 0f, gradientHeight, forColor(R.color.sleep_rem66),
        forColor(R.color.windowBg_1), Shader.TileMode.CLAMP
    )

    private val awakeGradient = LinearGradient(
        0f, 0f, 0f, gradientHeight, forColor(R.color.sleep_awake66),
        forColor(R.color.windowBg_1), Shader.TileMode.CLAMP
    )

    private val napGradient = LinearGradient(
        0f, 0f, 0f, gradientHeight, forColor(R.color.sleep_mini66),
        forColor(R.color.windowBg_1), Shader.TileMode.CLAMP
    )


    private val barPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ResKit.forAttrColor(context, R.attr.themeColor)
        // SRC_IN keeps only the part of a segment that overlaps pixels already in the layer, so
        // the segments take on the rounded ends of the background track.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val bgPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ResKit.forAttrColor(context, R.attr.windowBg_1)
    }

    private val gradientPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        // DST_OVER paints the gradient behind what the layer already holds, so it never covers the
        // track or the bar.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }


    fun setSleepLine(sleep: String) {
        sleepLine = sleep
        val list = sleep.toList()
        // Characters other than 0 to 4 add to sleepLine.length but to no count, which narrows
        // every segment and leaves space unfilled at the right.
        formatSleepList[0] = list.count { it == '1' }
        formatSleepList[1] = list.count { it == '0' }
        formatSleepList[2] = list.count { it == '3' }
        formatSleepList[3] = list.count { it == '2' }
        formatSleepList[4] = list.count { it == '4' }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layer keeps the transfer modes from blending with whatever lies behind the view.
        canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null)
        canvas.drawRoundRect(
            0f, 0f, viewWidth, barHeight, barHeight / 2, barHeight / 2, bgPaint
        )

        var lastX = 0f

        // Example: width 408 and a 100-character line with forty '1', thirty '0', twenty '3' and
        // ten '2' give segments spanning 0-160, 162-282, 284-364 and 366-406. An empty line leaves
        // all counts at zero, so only the track is drawn.
        formatSleepList.forEachIndexed { index, count ->
            if (count == 0) return@forEachIndexed
            val minRectWidth = Math.max(count * rectWidth, 10f)
            val x2 = lastX + count * rectWidth
            gradientPaint.shader = getShader(listOf('1', '0', '3', '2', '4')[index])
            // The band starts at half the bar height, so its top overlaps the track and, drawn
            // behind it, joins the bar without a gap.
            canvas.drawRect(lastX, barHeight / 2, x2, viewHeight, gradientPaint)

            barPaint.color = getColor(listOf('1', '0', '3', '2', '4')[index])
            canvas.drawRect(lastX, 0f, x2, barHeight, barPaint)
            // A 2px gap follows every drawn segment, matching the 8px held back in rectWidth.
            lastX = x2 + 2
        }
    }

    private fun getShader(key:Char) = when (key) {
        '1' -> deepGradient
        '0' -> lowGradient
        '3' -> remGradient
        '2' -> awakeGradient
        else -> napGradient
    }

    private fun getColor(key: Char) = when (key) {
        '1' -> forColor(R.color.sleep_deep)
        '0' -> forColor(R.color.sleep_low)
        '3' -> forColor(R.color.sleep_rem)
        '2' -> forColor(R.color.sleep_awake)
        else -> forColor(R.color.sleep_mini)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        // The height spec is ignored; the view is always exactly the bar plus the gradient band.
        viewHeight = barHeight + gradientHeight
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }
}
