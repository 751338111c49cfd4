/*
 * Draws a 24-column chart of blood pressure by hour of day. setBloodPressure groups readings by
 * hour, averages each hour into one entry, stores the two warning thresholds and requests a
 * redraw. onDraw then paints the hour labels, a background column per hour, a
 * systolic-to-diastolic bar for each hour with data, and two dashed threshold lines. Pressures map
 * linearly from 40..180 onto the bar height, with 180 at the top. drawText fills textBounds, which
 * getBarHeight reads, so it runs before the bars and lines.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zenvolix.shenai.R
import com.zenvolix.shenai.entity.BloodPressure
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.UIKit

class BloodPressureHistogram @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0f
    private var viewHeight = 0f
    private val minBP = 40.0
    private val bpRange = 140.0
    private val drawTextSize = UIKit.getDp(10f)
    private var sBPWarn = 0.0
    private var dBPWarn = 0.0
    private val barRectF = RectF()
    private val intervalScale = 0.38f
    private val nightBgColor = Color.parseColor("#FFCBDCF8")
    private val dayBgColor = Color.parseColor("#FFEBEDF2")
    private val normalColor = Color.parseColor("#FF4DBE85")
    private val abnormalColor = Color.parseColor("#FFF15223")
    private val bpList = mutableListOf<BloodPressure>()
    private val textBounds = Rect()

    private val nightBgPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = nightBgColor
    }
    private val dayBgPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = dayBgColor
    }
    private val normalPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = normalColor
    }
    private val abnormalPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = abnormalColor
    }
    private val textPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = UIKit.getDp(1f)
        textSize = drawTextSize
        textAlign = Paint.Align.LEFT
        color = ResKit.forAttrColor(context, R.attr.text_4)
    }
    private val linePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = 1f
        color = ResKit.forAttrColor(context, R.attr.text_4)
        pathEffect = DashPathEffect(floatArrayOf(UIKit.getDp(2f), UIKit.getDp(2f)), 0f)
    }

    /**
     * Each hour gets an equal slice: a 480px-wide view gives 20px blocks.
     */
    private fun getBlockWidth() = viewWidth / 24f

    /**
     * With 20px blocks this is 20 × 0.62 = 12.4px.
     */
    private fun getBarWidth() = getBlockWidth() * (1 - intervalScale)

    /**
     * Reserves twice the label height at the bottom for the time labels.
     */
    private fun getBarHeight() = viewHeight - 2 * (textBounds.bottom - textBounds.top)

    fun setBloodPressure(valueList: List<BloodPressure>, maxWarnBP: Double, minWarnBP: Double) {
        bpList.clear()
        // A threshold is kept only inside 40..180; 200 or 30 falls back to 140 here and 60 below.
        sBPWarn = if (maxWarnBP <= minBP + bpRange && maxWarnBP >= minBP) maxWarnBP else 140.0
        dBPWarn = if (minWarnBP <= minBP + bpRange && minWarnBP >= minBP) minWarnBP else 60.0
        // recordTime 0 marks an hour with no readings, which drawBar skips; one instance is shared
        // by all empty hours.
        val emptyBP = BloodPressure(0, 0.0, 0.0)
        // one averaged entry per hour of the day
        val hourMap = valueList.groupBy {
            // Two-digit hour of the reading's time, giving keys 0..23.
            TimeKit.toPatternString(it.recordTime, "HH").toInt()
        }
        for (hour in 0..23) {
            val hourList = hourMap[hour]
            if (hourList == null) {
                bpList.add(emptyBP)
                continue
            }

            // A plain mean, so readings of 120 and 130 average to 125.
            val avgSbp = hourList.sumOf { it.avgSbp } / hourList.size
            val avgDbp = hourList.sumOf { it.avgDbp } / hourList.size
            bpList.add(BloodPressure(hourList.first().recordTime, avgDbp, avgSbp))
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawText(canvas)
        drawBar(canvas)
        // Threshold lines appear only after data has been set.
        if (bpList.isNotEmpty()) drawWarnLine(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
    }

    private fun drawText(canvas: Canvas) {
        textPaint.getTextBounds("00:00", 0, "00:00".length, textBounds)
        val textHeight = textBounds.height()
        val textWidth = textBounds.width()
        canvas.drawText(context.getString(R.string.night_start_point), 0f, viewHeight - textHeight / 2, textPaint)
        // Right-aligned so the label ends one bar inset from the right edge.
        canvas.drawText("24:00", viewWidth - textWidth - getBarWidth() * intervalScale, viewHeight - textHeight / 2, textPaint)
    }

    private fun drawBar(canvas: Canvas) {
        for (i in 0..23) {
            barRectF.top = 0f
            barRectF.bottom = getBarHeight()
            // Both sides are inset by barWidth × 0.38, so with 12.4px bars hour 0 spans about
            // 4.71..15.29px.
            barRectF.left = i * getBlockWidth() + getBarWidth() * intervalScale
            barRectF.right = (i + 1) * getBlockWidth() - getBarWidth() * intervalScale
            // Half the width gives fully rounded ends.
            val radius = (barRectF.right - barRectF.left) / 2
            // Hours 0..6 use the night colour, 7..23 the day colour.
            if (i > 6) canvas.drawRoundRect(barRectF, radius, radius, dayBgPaint)
            else canvas.drawRoundRect(barRectF, radius, radius, nightBgPaint)

            // getOrNull lets the background columns draw before any data is set.
            if ((bpList.getOrNull(i)?.recordTime ?: 0L) > 0L) {
                // With a 200px bar height, systolic 110 gives top 200 − 200 × 70/140 = 100.
                barRectF.top = (getBarHeight() - getBarHeight() * (bpList[i].avgSbp - minBP) / bpRange).toFloat()
                barRectF.bottom = (getBarHeight() - getBarHeight() * (bpList[i].avgDbp - minBP) / bpRange).toFloat()
                // Keeps values above 180 or below 40 inside the column.
                if (barRectF.top < 0) barRectF.top = 0f
                if (barRectF.bottom > getBarHeight()) barRectF.bottom = getBarHeight()
                canvas.drawRoundRect(barRectF, radius, radius, getBPPaint(bpList[i]))
            }
        }
    }

    private fun drawWarnLine(canvas: Canvas) {
        // Same mapping as the bars: 140 at 200px height lies at about 57px.
        val sBPLineY = (getBarHeight() - getBarHeight() * (sBPWarn - minBP) / bpRange).toFloat()
        val dBPLineY = (getBarHeight() - getBarHeight() * (dBPWarn - minBP) / bpRange).toFloat()
        canvas.drawLine(0f, sBPLineY, viewWidth, sBPLineY, linePaint)
        canvas.drawLine(0f, dBPLineY, viewWidth, dBPLineY, linePaint)
    }

    /**
     * A bar is abnormal when systolic exceeds the upper threshold or diastolic falls below the
     * lower one.
     */
    private fun getBPPaint(bp: BloodPressure) = if (bp.avgSbp > sBPWarn || bp.avgDbp < dBPWarn) abnormalPaint else normalPaint

}
