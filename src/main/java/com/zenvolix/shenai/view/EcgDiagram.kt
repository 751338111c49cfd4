/*
 * Draws an ECG trace over a grid and sizes its own width to fit the data. setData stores the
 * samples, derives the column count from their duration (at least 30 s, 25 columns per second) and
 * builds a smoothed Path in pixel coordinates taken from the current grid size. It then requests
 * layout so that onMeasure recomputes the width. Grid size depends on the measured height, so
 * onSizeChanged rebuilds the path from lastData whenever the height changes. onDraw paints the
 * grid, then the path, then a cleared strip at the bottom with second labels.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.zenvolix.shenai.R
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.UIKit
import kotlin.math.pow
import kotlin.math.sqrt

class EcgDiagram @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var viewHeight = 0f

    private val bottomSpace = UIKit.getDp(15F)

    private val rawGridCount = 50
    /**
     * Fifty rows fill the height above bottomSpace; for example, if that leaves 500 px, each cell
     * is 10 px wide and tall.
     */
    private fun getGridSize(): Float {
        return (viewHeight - bottomSpace) / rawGridCount
    }

    private var frequency = 250
    /**
     * Twenty-five columns stand for one second, so the default is 30 s or 750 columns.
     */
    private var columnGridCount = 30 * 25
    private fun getViewWidth(): Float {
        return columnGridCount * getGridSize()
    }

    private var convertedData: List<PointF>? = null
    private var lastData: List<Int>? = null


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width spec is ignored. The width follows from viewHeight through getGridSize, so
        // viewHeight must be stored before getViewWidth is called.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        setMeasuredDimension(getViewWidth().toInt(), viewHeight.toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (h != oldh) {
            // The rebuild is posted rather than run inline because the path's coordinates must be
            // recomputed from the new grid size.
            lastData?.let { data -> post { setData(frequency, data) } }
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (verticalGridLineEnable) {
            drawVerticalGridLine(canvas)
        }
        if (horizontalGridLineEnable) {
            drawHorizontalGridLine(canvas)
        }
        drawEcgDiagram(canvas)
        if (labelEnable) {
            drawLabels(canvas)
        }
    }
    private var verticalGridLineEnable = true
    private var horizontalGridLineEnable = true

    private fun drawVerticalGridLine(canvas: Canvas) {
        val bottom = rawGridCount * getGridSize()
        // The range is inclusive, so a closing line is drawn at the right edge. Every fifth line
        // uses the darker paint.
        for (i in 0..columnGridCount) {
            if (i % 5 == 0) {
                canvas.drawLine(i * getGridSize(), 0f, i * getGridSize(), bottom, darkerGridLinePaint)
            } else {
                canvas.drawLine(i * getGridSize(), 0f, i * getGridSize(), bottom, gridLinePaint)
            }
        }
    }


    private fun drawHorizontalGridLine(canvas: Canvas) {
        val w = getViewWidth()
        for (i in 0..rawGridCount) {
            if (i % 25 == 0) {
                canvas.drawLine(0F, i * getGridSize(), w, i * getGridSize(), darkerGridLinePaint)
            } else if (i % 5 == 0) {
                canvas.drawLine(0F, i * getGridSize(), w, i * getGridSize(), darkerGridLinePaint)
            } else {
                canvas.drawLine(0F, i * getGridSize(), w, i * getGridSize(), gridLinePaint)
            }
        }
    }

    private fun drawEcgDiagram(canvas: Canvas) {
        canvas.drawPath(path, linePaint)
    }

    private val textBounds = Rect()

    private fun drawLabels(canvas: Canvas) {
        val bottom = viewHeight
        val top = rawGridCount * getGridSize()
        // Starting one pixel below the last grid row, this fills the label strip with the window
        // background and covers any part of the trace that reaches into it.
        canvas.drawRect(Rect(0, top.toInt() + 1, getViewWidth().toInt(), bottom.toInt()), clearPaint)
        for (i in 0..columnGridCount) {
            if (i % 25 == 0) {
                canvas.drawLine(i * getGridSize(), top, i * getGridSize(), bottom, darkerGridLinePaint)
                // One label is drawn every 25 columns, that is, once per second; for example, i =
                // 50 gives "2s".
                val label = "${i / 25}s"
                textPaint.getTextBounds(label, 0, label.length, textBounds)
                canvas.drawText(label, i * getGridSize() + textBounds.height() / 2F, bottom, textPaint)
            }
        }
    }


    private var path = Path()

    private fun calSD(data: List<Int>): Double {
        // This is the population standard deviation. An empty list gives NaN, and because NaN < 70
        // is false, the ratio in setData stays 1.
        val mean = data.sum().toDouble() / data.size
        val meanDifferences = data.map { (it - mean).pow(2.0) }
        return sqrt(meanDifferences.sum() / data.size)
    }

    fun setData(frequency: Int, data: List<Int>) {
        this.frequency = frequency
        lastData = data
        val rawTimeSecond = data.size.toFloat() / frequency
        // The duration is rounded to whole seconds. For example, 8000 samples at 250 Hz is 32 s,
        // giving 800 columns. 5000 samples is 20 s, which is raised to 30 s, giving 750 columns.
        columnGridCount = ((rawTimeSecond + 0.5F).toInt()
            .takeIf { it >= 30 } ?: 30) * 25 // 让数据段的最小长度是 30 秒，不足的补齐
        path.reset()
        // This is the horizontal distance in pixels between samples. With 10 px cells at 250 Hz it
        // is 1 px.
        val gridWidthSecond = getGridSize() * 25 / frequency
        val sd = calSD(data)
        // low-variance signals are drawn 15 times larger
        val ratio = if (sd < 70) 15 else 1
        // The baseline sits 25 cells down, in the middle of the 50-row grid. coeff is negative
        // because screen y grows downward. At ratio 1, a value of 2500 reaches the top; at ratio
        // 15, about 167 does.
        val startY = getGridSize() * 25
        val coeff = -startY / 2500 * ratio
        var lastX = 0F
        var lastY = startY + (data.firstOrNull() ?: 0) * coeff
        path.moveTo(lastX, lastY)
        data.forEachIndexed { index, i ->
            val x = gridWidthSecond * index
            val y = startY + i * coeff
            // The previous point is used as the control point and the midpoint as the end point,
            // which rounds the corners. The path therefore stops halfway to the last sample.
            path.quadTo(lastX, lastY, (x + lastX) / 2F, (y + lastY) / 2F)
            lastX = x
            lastY = y
        }
        postInvalidate()
        // Layout is requested because columnGridCount, and with it the measured width, may have
        // changed.
        requestLayout()
    }

    fun clearData() {
        convertedData = null
        lastData = null
        path.reset()
        postInvalidate()
    }

    private var gridLinePaint = Paint().apply {
        color = Color.parseColor("#e6e6e6")
        strokeWidth = 2F
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private var darkerGridLinePaint = Paint().apply {
        color = Color.parseColor("#cccccc")
        strokeWidth = 2F
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private var labelEnable: Boolean = true
    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#cccccc")
        style = Paint.Style.FILL
        strokeWidth = 3F
        textSize = UIKit.getDp(14F)
        isFilterBitmap = true
        textAlign = Paint.Align.LEFT
    }

    private var linePaint = Paint().apply {
        color = forColor(R.color.label_high)
        strokeWidth = UIKit.getDp(1.5F)
        strokeCap = Paint.Cap.SQUARE
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        isAntiAlias = true
    }

    private var clearPaint = Paint(Paint.DITHER_FLAG).apply {
        color = ResKit.forAttrColor(context, R.attr.windowBg_1)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
}
