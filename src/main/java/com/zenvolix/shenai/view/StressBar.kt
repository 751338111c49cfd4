/*
 * Draws 24 rounded vertical bars, one per hour of the day, sized and colored by hourly average
 * stress. setStressList groups records by the hour of recordTime and stores each hour's mean
 * avgValue in spo2List, using -1.0 to mark an empty hour, then invalidates. onDraw scales each
 * average on a 0-100 range, and getColor picks a band color. Bar width derives from the measured
 * width, so measuring must come before drawing.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zenvolix.shenai.R
import com.zenvolix.shenai.entity.CardDataStress
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forColor

class StressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0f
    private var viewHeight = 0f

    /**
     * Each bar and each gap take 1/48 of the width, fixed at its first read; width 480 gives 10px
     * bars, with hour 5 spanning 100 to 110.
     */
    private val barWidth by lazy { viewWidth / (24 * 2) }

    private val spo2List = mutableListOf<CardDataStress>()

    private val barPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ResKit.forAttrColor(context, R.attr.themeColor)

    }

    fun setStressList(list: List<CardDataStress>) {
        spo2List.clear()
        val hourGroups = list.groupBy {
            // Records are keyed by the integer parsed from their "HH" string, so records from
            // different days at the same hour are averaged together.
            TimeKit.toPatternString(it.recordTime, "HH").toInt()
        }
        // one entry per hour of the day, -1.0 for hours without data
        for (t in 0 until 24) {
            val hourList = hourGroups[t]
            val avgResult = if (hourList.isNullOrEmpty()) -1.0 else hourList.map { it.avgValue }.average()
            // The hour index is the first argument and the average the second.
            spo2List.add(CardDataStress(t.toLong(),avgResult,1))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // each bar is one bar width wide, followed by a gap of the same width
        spo2List.forEachIndexed { index, cardDataStress ->
            val yInRect =
                if (cardDataStress.avgValue <= 0) viewHeight * 0.8f else viewHeight - cardDataStress.avgValue.toFloat() * viewHeight / 100f
            // Example with height 100: an average of 45 gives a top at 55 and label_normal. -1.0
            // gives the 20% stub and divider_1, while a real 0.0 also gets the stub but label_low.
            barPaint.color = getColor(cardDataStress)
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
     * toInt() truncates, so 59.9 falls in 30..59; negatives and values of 100 or more fall through
     * to divider_1.
     */
    private fun getColor(cardDataStress: CardDataStress) =
        when(cardDataStress.avgValue.toInt()) {
            in 0..29    -> forColor(R.color.label_low)
            in 30..59   -> forColor(R.color.label_normal)
            in 60..79   -> forColor(R.color.label_warning)
            in 80..99   -> forColor(R.color.label_high)
            else        -> forColor(R.color.divider_1)
        }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        // Both sizes come from the specs, and super.onMeasure sets the measured dimension.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
    }
}
