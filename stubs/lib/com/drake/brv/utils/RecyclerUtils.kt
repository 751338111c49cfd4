/*
 * Stand-in for BRV (com.drake.brv): the RecyclerView extensions the app calls.
 */
package com.drake.brv.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

/** The BindingAdapter set by setup. */
val RecyclerView.bindingAdapter: BindingAdapter
    get() = adapter as? BindingAdapter ?: throw NullPointerException("RecyclerView without BindingAdapter")

var RecyclerView.models: List<Any?>?
    get() = bindingAdapter.models
    set(value) {
        bindingAdapter.models = value
    }

@JvmName("replaceModels")
fun RecyclerView.setModels(models: List<Any?>?) {
    bindingAdapter.models = models
}

val RecyclerView.mutable: ArrayList<Any?>
    get() = bindingAdapter.mutable

fun RecyclerView.addModels(models: List<Any?>?) = bindingAdapter.addModels(models)

fun RecyclerView.setDifferModels(models: List<Any?>?) = bindingAdapter.setDifferModels(models)

/** Gives the list a vertical layout (when it has none) and a BindingAdapter set up by block. */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter {
    // BRV's setup leaves the layout manager to the caller, who usually calls linear() or grid()
    // first. This stub adds a LinearLayoutManager itself, so a list set up without one still shows
    // rows.
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    val adapter = BindingAdapter()
    adapter.block(this)
    this.adapter = adapter
    return adapter
}

/** Draws the drawable between rows (under every row but the last). */
fun RecyclerView.divider(drawableRes: Int): RecyclerView {
    val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return this
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position in 0 until state.itemCount - 1) outRect.bottom = drawable.intrinsicHeight.coerceAtLeast(0)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                if (position < 0 || position >= state.itemCount - 1) continue
                val top = child.bottom
                drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight,
                    top + drawable.intrinsicHeight.coerceAtLeast(0))
                drawable.draw(c)
            }
        }
    })
    return this
}
