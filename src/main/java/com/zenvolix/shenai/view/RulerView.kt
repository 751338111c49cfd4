/*
 * Horizontal ruler picker: the indicator line stays fixed at the view's horizontal center and the
 * ticks slide beneath it as the user drags. Values lie on the grid minValue + n × gradationUnit.
 * snap keeps currentValue on that grid and within range, and both setValue and dragging go through
 * it. onTouchEvent turns finger travel into whole ticks of gradationGap pixels each, and onDraw
 * draws only the ticks that can be on screen around the current one. Style comes from the
 * RulerView attributes, which are read once in init.
 */
package com.zenvolix.shenai.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zenvolix.shenai.R
import kotlin.math.roundToInt

/**
 * 刻度尺：左右拖动选值，中间的指示线对准当前值，值按gradationUnit取整
 */
class RulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var minValue = 0f
    private var maxValue = 100f
    private var currentValue = 50f
    /**
     * The value of one tick. It must be non-zero, since snap and onDraw divide by it.
     */
    private var gradationUnit = 0.1f
    /**
     * Every numberPerCount-th tick, counted from minValue, is long and labeled. It must not be 0,
     * since onDraw uses it with %.
     */
    private var numberPerCount = 10
    /**
     * The pixel distance between ticks, which is also the finger travel needed for one step.
     */
    private var gradationGap: Float
    private var gradationNumberGap: Float
    private var shortGradationLen: Float
    private var longGradationLen: Float
    private var shortLineWidth: Float
    private var longLineWidth: Float
    private var indicatorLineLen: Float
    private var indicatorLineWidth: Float
    private var gradationColor = Color.LTGRAY
    private var indicatorLineColor = Color.GREEN
    private var textColor = Color.BLACK
    private var bgColor = Color.TRANSPARENT
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The x position up to which finger travel has already been turned into steps, not the last
     * event's x.
     */
    private var lastX = 0f

    /**
     * 值变化时回调
     */
    var onValueChange: ((Float) -> Unit)? = null

    init {
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.RulerView)
        bgColor = a.getColor(R.styleable.RulerView_bgColor, bgColor)
        gradationColor = a.getColor(R.styleable.RulerView_gradationColor, gradationColor)
        indicatorLineColor = a.getColor(R.styleable.RulerView_indicatorLineColor, indicatorLineColor)
        textColor = a.getColor(R.styleable.RulerView_textColor, textColor)
        minValue = a.getFloat(R.styleable.RulerView_minValue, minValue)
        maxValue = a.getFloat(R.styleable.RulerView_maxValue, maxValue)
        // The value from XML is used as given until the first setValue or drag snaps it.
        currentValue = a.getFloat(R.styleable.RulerView_currentValue, currentValue)
        gradationUnit = a.getFloat(R.styleable.RulerView_gradationUnit, gradationUnit)
        numberPerCount = a.getInt(R.styleable.RulerView_numberPerCount, numberPerCount)
        // The dimension defaults are given in dp and converted to pixels with density.
        gradationGap = a.getDimension(R.styleable.RulerView_gradationGap, 8 * density)
        gradationNumberGap = a.getDimension(R.styleable.RulerView_gradationNumberGap, 8 * density)
        shortGradationLen = a.getDimension(R.styleable.RulerView_shortGradationLen, 16 * density)
        longGradationLen = a.getDimension(R.styleable.RulerView_longGradationLen, 28 * density)
        shortLineWidth = a.getDimension(R.styleable.RulerView_shortLineWidth, 1 * density)
        longLineWidth = a.getDimension(R.styleable.RulerView_longLineWidth, 2 * density)
        indicatorLineLen = a.getDimension(R.styleable.RulerView_indicatorLineLen, 36 * density)
        indicatorLineWidth = a.getDimension(R.styleable.RulerView_indicatorLineWidth, 3 * density)
        // The text size is set on the shared paint, which both the lines and the labels use.
        paint.textSize = a.getDimension(R.styleable.RulerView_textSize, 12 * density)
        a.recycle()
    }

    val value: Float
        get() = currentValue

    /**
     * 设置当前值与范围（unit为一格代表的值）
     */
    fun setValue(current: Float, min: Float, max: Float, unit: Float) {
        minValue = min
        maxValue = max
        gradationUnit = unit
        // Snapping after the new range is set clamps the value into the new bounds.
        currentValue = snap(current)
        // onValueChange is not invoked here; only user drags notify the listener.
        invalidate()
    }

    private fun snap(value: Float): Float {
        // Example: min 30, unit 0.5 and value 42.3 give 12.3 / 0.5 = 24.6, which rounds to 25
        // steps and yields 42.5.
        val steps = ((value.coerceIn(minValue, maxValue) - minValue) / gradationUnit).roundToInt()
        // The second clamp matters when the range is not a multiple of the unit. For min 0, max
        // 10, unit 4, the value 10 gives 2.5 steps, rounded to 3, which is 12 and gets clamped
        // back to 10.
        return (minValue + steps * gradationUnit).coerceIn(minValue, maxValue)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Finger travel to the left is positive, which raises the value as the ticks move
                // left. toInt truncates, so partial ticks wait until a full gap is reached. With a
                // 16px gap, 40px of travel gives 2 steps.
                val steps = ((lastX - event.x) / gradationGap).toInt()
                if (steps != 0) {
                    // Only the consumed distance is taken off, so in that example the remaining
                    // 8px carries into the next move.
                    lastX -= steps * gradationGap
                    val newValue = snap(currentValue + steps * gradationUnit)
                    // At either end snap returns the same value, so there is no callback and no
                    // redraw.
                    if (newValue != currentValue) {
                        currentValue = newValue
                        onValueChange?.invoke(currentValue)
                        invalidate()
                    }
                }
            }
        }
        // Runs on every event and keeps a scrolling parent from taking over the gesture; returning
        // true keeps the view receiving the whole gesture.
        parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(bgColor)
        val center = width / 2f
        // first is the index of the current tick, and total is the index of the last tick.
        val first = ((currentValue - minValue) / gradationUnit).roundToInt()
        val total = ((maxValue - minValue) / gradationUnit).roundToInt()
        // This is the number of ticks that fill half the width, plus one at the edge. With a 360px
        // width and a 16px gap, half is 12, so with first at 25, ticks 13 to 37 are drawn, limited
        // to 0..total.
        val half = (center / gradationGap).toInt() + 1
        for (i in (first - half).coerceAtLeast(0)..(first + half).coerceAtMost(total)) {
            // Positions are measured from the center, so the current tick lands under the
            // indicator.
            val x = center + (i - first) * gradationGap
            // Example: with min 30, unit 0.1 and numberPerCount 10, a long tick appears at every
            // whole value.
            val long = i % numberPerCount == 0
            paint.color = gradationColor
            paint.strokeWidth = if (long) longLineWidth else shortLineWidth
            canvas.drawLine(x, 0f, x, if (long) longGradationLen else shortGradationLen, paint)
            if (long) {
                paint.color = textColor
                val text = formatValue(minValue + i * gradationUnit)
                // The label is centered on its tick, with its baseline below the long tick by the
                // gap plus the text size.
                canvas.drawText(text, x - paint.measureText(text) / 2, longGradationLen + gradationNumberGap + paint.textSize, paint)
            }
        }
        paint.color = indicatorLineColor
        paint.strokeWidth = indicatorLineWidth
        // The indicator is drawn last, so it lies over the ticks.
        canvas.drawLine(center, 0f, center, indicatorLineLen, paint)
    }

    /**
     * Whole numbers are shown when the unit is 1 or more; otherwise values get one decimal,
     * formatted with the default locale.
     */
    private fun formatValue(value: Float): String =
        if (gradationUnit >= 1f) value.roundToInt().toString() else String.format("%.1f", value)
}
