/*
 * Row container in which child 0 is the content and every later visible child is a menu item laid
 * out just outside the view's bounds. Swiping scrolls the whole view horizontally to reveal the
 * menu. onMeasure adds up the menu widths into menuWidth, which clamp uses as the scroll limit.
 * onInterceptTouchEvent takes the gesture only after horizontal travel beyond the touch slop,
 * leaving taps to the children. onTouchEvent then follows the finger and, on release, snaps fully
 * open or closed. With leftSwipe, scrollX runs from 0 to menuWidth; otherwise it runs from
 * -menuWidth to 0.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.zenvolix.shenai.R
import kotlin.math.abs

/**
 * 侧滑菜单：第一个子View是内容，占满宽度；其余子View是菜单，排在内容旁边，横向拖动露出。
 * leftSwipe为true时菜单在右侧、向左滑出；swipeEnable为false时不能滑动
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    private var swipeEnable = true
    private var leftSwipe = true
    /**
     * The minimum travel in pixels before a move counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    /**
     * The total width of the visible menu children, recomputed on every measure.
     */
    private var menuWidth = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, 0).apply {
            swipeEnable = getBoolean(R.styleable.SwipeMenuLayout_swipeEnable, true)
            leftSwipe = getBoolean(R.styleable.SwipeMenuLayout_leftSwipe, true)
            recycle()
        }
    }

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        // Disabling the swipe also snaps the menu closed.
        if (!enable) scrollTo(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        menuWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Only the content child is measured here; its height then sets the height of every
            // menu. If the content is GONE, the height stays 0.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                height = child.measuredHeight
            }
        }
        // 菜单与内容等高
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams
            // A menu child with a positive fixed width gets exactly that width. MATCH_PARENT and
            // WRAP_CONTENT are negative values, so both are measured unconstrained and end up
            // wrapping their content.
            val widthSpec = if (lp.width > 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            child.measure(widthSpec, menuHeightSpec)
            // Example: menus measuring 80px and 120px give a menuWidth of 200, the farthest the
            // view can scroll.
            menuWidth += child.measuredWidth
        }
        setMeasuredDimension(
            resolveSize(getChildAt(0)?.measuredWidth ?: 0, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val content = getChildAt(0) ?: return
        content.layout(0, paddingTop, measuredWidth, paddingTop + content.measuredHeight)
        // With leftSwipe, the menus start at the right edge and run rightward. Otherwise each one
        // is placed leftward from x 0, at negative x.
        var left = if (leftSwipe) measuredWidth else 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (leftSwipe) {
                child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
                left += child.measuredWidth
            } else {
                left -= child.measuredWidth
                child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When disabled, the view never intercepts, so the children get every event.
        if (!swipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Reset for each gesture. Returning false on DOWN lets the children still receive
                // it.
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            // Once past the slop, the parent is told not to intercept, so a scrolling list cannot
            // take over the swipe.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        // Returning true takes over the rest of the gesture; the children get a CANCEL.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, touches get the default View handling.
        if (!swipeEnable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // lastX still holds the down position on the first move after interception, so the
                // slop distance already traveled is applied at once. Finger travel to the left
                // raises scrollX, which reveals a right-side menu.
                scrollTo(clamp(scrollX + (lastX - event.x).toInt()), 0)
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 拖过菜单一半则展开，否则收起
                val open = abs(scrollX) > menuWidth / 2
                // scrollTo jumps directly to the final position, with no animation.
                scrollTo(if (open) clamp(if (leftSwipe) menuWidth else -menuWidth) else 0, 0)
                dragging = false
            }
        }
        return true
    }

    /**
     * Keeps scrollX within the range that matches the menu side.
     */
    private fun clamp(x: Int): Int = if (leftSwipe) x.coerceIn(0, menuWidth) else x.coerceIn(-menuWidth, 0)
}
