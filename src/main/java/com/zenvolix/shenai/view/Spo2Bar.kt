/*
 * Draws 24 rounded vertical bars, one per hour of the day, sized by the hourly average of the
 * records' avgValue. setSpo2List buckets records by the hour of recordTime, stores one averaged
 * entry per hour in spo2List and invalidates. onDraw maps each average onto a 0-100 vertical scale
 * and colors it through getColor. Bar width comes from the measured width, so onMeasure must have
 * run before the first draw.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.zenvolix.shenai.R
import com.zenvolix.shenai.entity.CardDataSpo2
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forColor

class Spo2Bar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0f
    private var viewHeight = 0f

    /**
     * Each bar and each gap take 1/48 of the width; lazy fixes the value at its first read.
     * Example: width 480 gives 10px, so hour 3 spans 60 to 70.
     */
    private val barWidth by lazy { viewWidth / (24 * 2) }

    private val spo2List = mutableListOf<CardDataSpo2>()

    private val barPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = forColor(R.color.label_normal)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    fun setSpo2List(list: List<CardDataSpo2>) {
        spo2List.clear()
        val hourGroups = list.groupBy {
            // Records are keyed by the integer parsed from their "HH" string, so records from
            // different days at the same hour share one bucket.
            TimeKit.toPatternString(it.recordTime, "HH").toInt()
        }
        // one entry per hour of the day, 0.0 for hours without data
        for (t in 0 until 24) {
            val hourList = hourGroups[t]
            val avgResult = if (hourList.isNullOrEmpty()) 0.0 else hourList.map { it.avgValue }.average()
            // Every double argument receives the hourly average, and the hour index goes last.
            spo2List.add(CardDataSpo2(avgResult, avgResult, avgResult, t.toLong()))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // each bar is one bar width wide, followed by a gap of the same width
        spo2List.forEachIndexed { index, cardDataSpo2 ->
            val yInRect =
                if (cardDataSpo2.avgValue <= 0) viewHeight * 0.8f else viewHeight - cardDataSpo2.avgValue.toFloat() * viewHeight / 100f
            // yInRect treats 100 as full height: with height 100, an average of 95 puts the top at
            // 5, while an empty hour (0.0) gets a fixed stub covering the bottom 20%.
            barPaint.color = getColor(cardDataSpo2)
            // A corner radius of half the bar width rounds both ends.
            canvas.drawRoundRect(
                barWidth * (index * 2),
                yInRect,
                (barWidth) * (index * 2 + 1),
                viewHeight,
                barWidth / 2,
                barWidth / 2,
                barPaint
            )
        }

    }

    /**
     * 90 or above gives label_normal, above 0 and below 90 gives label_high, and 0 or below, which
     * includes empty hours, gives divider_1.
     */
    private fun getColor(spo2: CardDataSpo2) =
        if (spo2.avgValue >= 90) forColor(R.color.label_normal) else forColor(if (spo2.avgValue <= 0) R.color.divider_1 else R.color.label_high)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        // Both sizes come straight from the specs, and super.onMeasure sets the measured
        // dimension.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
    }
}
