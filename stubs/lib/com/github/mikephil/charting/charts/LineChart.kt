/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * a plain line chart view. It draws each data set as a polyline scaled to the y-axis bounds, with
 * an optional fill below and circles on the points; description, legend, axes and touch are
 * settings only.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var minOffset: Float = 15f
    var data: LineData? = null
    private var drawGridBackground = true
    private var touchEnabled = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
        isClickable = enabled
    }

    /** Takes the data and axis bounds afresh. */
    fun notifyDataSetChanged() {
        requestLayout()
    }

    /**
     * Draws only lines, fills and circles: description, legend, axes, labels and grid background
     * are never drawn, unlike MPAndroidChart, which draws them when enabled.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = data?.dataSets ?: return
        val all = sets.flatMap { it.entries }
        if (all.isEmpty()) return
        val minX = all.minOf { it.x }
        val maxX = all.maxOf { it.x }
        val minY = if (axisLeft.axisMinimum.isNaN()) all.minOf { it.y } else axisLeft.axisMinimum
        val maxY = if (axisLeft.axisMaximum.isNaN()) all.maxOf { it.y } else axisLeft.axisMaximum
        val w = width - 2 * minOffset
        val h = height - 2 * minOffset
        fun px(x: Float) = minOffset + if (maxX > minX) (x - minX) / (maxX - minX) * w else w / 2
        fun py(y: Float) = minOffset + if (maxY > minY) (1 - (y - minY) / (maxY - minY)) * h else h / 2
        for (set in sets) {
            if (set.entries.isEmpty()) continue
            val line = Path()
            set.entries.forEachIndexed { i, e ->
                if (i == 0) line.moveTo(px(e.x), py(e.y)) else line.lineTo(px(e.x), py(e.y))
            }
            val fill = set.fillDrawable
            if (set.isDrawFilledEnabled && fill != null) {
                val area = Path(line)
                area.lineTo(px(set.entries.last().x), height - minOffset)
                area.lineTo(px(set.entries.first().x), height - minOffset)
                area.close()
                canvas.save()
                canvas.clipPath(area)
                fill.setBounds(0, 0, width, height)
                fill.draw(canvas)
                canvas.restore()
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = set.lineWidth * resources.displayMetrics.density
            paint.color = set.color
            canvas.drawPath(line, paint)
            if (set.isDrawCirclesEnabled) {
                paint.style = Paint.Style.FILL
                set.entries.forEachIndexed { i, e ->
                    paint.color = set.circleColors[i % set.circleColors.size]
                    canvas.drawCircle(px(e.x), py(e.y), set.circleRadius * resources.displayMetrics.density, paint)
                    if (set.isDrawCircleHoleEnabled) {
                        paint.color = set.circleHoleColor
                        canvas.drawCircle(px(e.x), py(e.y), set.circleRadius * resources.displayMetrics.density / 2, paint)
                    }
                }
            }
        }
    }
}
