/*
 * Custom view that draws a row of colored segments with fixed gaps between them, each segment's
 * width proportional to its StepBar ratio. Above the segment at index level it draws a downward
 * triangle in the same color. setBarTheme replaces the data and redraws. onMeasure reserves height
 * for the arrow, a gap and the bar, so the triangle always fits above the bars. A level of -1, or
 * any index outside the list, draws no arrow.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zenvolix.shenai.R
import com.zenvolix.shenai.entity.StepBar
import com.zenvolix.shenai.tools.forColor

/**
 * 分段指示条：各段按比例分宽、各有颜色，level所在段的中间画一个三角指示；level超出范围时不画指示
 */
class CusIndicatorBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var bars: List<StepBar> = emptyList()
    private var level = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * All sizes are fixed in dp: a 6dp bar, a 2dp gap, and 5dp for both the arrow's height and its
     * half-width.
     */
    private val density = resources.displayMetrics.density
    private val barHeight = 6 * density
    private val gap = 2 * density
    private val arrowSize = 5 * density

    fun setBarTheme(bars: List<StepBar>, level: Int = -1) {
        this.bars = bars
        this.level = level
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2 this is 12 + 4 + 10 = 26px plus vertical padding; toInt drops any fraction.
        val height = (barHeight + gap + arrowSize).toInt() + paddingTop + paddingBottom
        // The width comes entirely from the parent's spec; the height honors an exact or at-most
        // spec through resolveSize.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bars.isEmpty()) return
        // coerceAtLeast(1) avoids division by zero when every ratio is 0; in that case every
        // segment ends up zero wide.
        val total = bars.sumOf { it.ratio }.coerceAtLeast(1)
        // The gaps between segments are subtracted first. Example: four ratio-1 bars in 330px of
        // content at density 2 leave 330 - 12 = 318px, so each bar is 79.5px wide.
        val width = (width - paddingLeft - paddingRight - gap * (bars.size - 1)).coerceAtLeast(0f)
        // The bars start below the arrow and gap.
        val top = paddingTop + arrowSize + gap
        var left = paddingLeft.toFloat()
        bars.forEachIndexed { index, bar ->
            val w = width * bar.ratio / total
            // The color is resolved on every draw through the application context.
            paint.color = forColor(bar.colorRes)
            val rect = RectF(left, top, left + w, top + barHeight)
            // A corner radius of half the bar height gives pill-shaped ends.
            if (bar.isRoundRect) canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint) else canvas.drawRect(rect, paint)
            if (index == level) {
                val center = left + w / 2
                // The flat base, 2 × arrowSize wide, lies on the top padding line, and the tip
                // points down toward the segment's center.
                val arrow = Path().apply {
                    moveTo(center - arrowSize, paddingTop.toFloat())
                    lineTo(center + arrowSize, paddingTop.toFloat())
                    lineTo(center, paddingTop + arrowSize)
                    close()
                }
                // Drawn with the paint still set to this segment's color, so the arrow matches its
                // segment.
                canvas.drawPath(arrow, paint)
            }
            // Advancing past the width and the gap keeps the last segment ending at the right
            // padding.
            left += w + gap
        }
    }

    /**
     * Blood pressure theme: four equal, rounded segments from normal through grade three.
     */
    companion object {
        /**
         * 血压：正常、1级、2级、3级
         */
        val bpTheme: List<StepBar> = listOf(
            StepBar(1, R.color.label_normal, true),
            StepBar(1, R.color.label_warning, true),
            StepBar(1, R.color.label_warning2, true),
            StepBar(1, R.color.label_high, true),
        )
    }
}
