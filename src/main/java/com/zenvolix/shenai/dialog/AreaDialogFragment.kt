/*
 * Builds a three-wheel cascading region picker whose options come from the region endpoint, keyed
 * by parent id. levels[i] holds the Region objects behind wheel i in the same order as its
 * displayed names, so a wheel index maps straight to a Region. Loading starts at parent id "0" and
 * cascades: each finished load fills its wheel, empties the deeper wheels and loads the children
 * of its first entry. Selecting in the first two wheels reloads the levels below, and confirm
 * joins the chosen names.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentAreaSetBinding
import com.zenvolix.shenai.databinding.ViewPickerViewAreaBinding
import com.zenvolix.shenai.entity.Region
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.forString
import com.contrarywind.view.WheelView
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode

/**
 * 地区选择：省、市、区三级，选中后回调拼接的地区名
 */
@OptIn(ExperimentalStdlibApi::class)
class AreaDialogFragment : CommonDialogFragment<DialogFragmentAreaSetBinding>() {

    private var onAreaSelected: ((String) -> Unit)? = null
    private lateinit var picker: ViewPickerViewAreaBinding
    /**
     * The position in this list equals the wheel index. Each load replaces a level's contents
     * wholesale.
     */
    private val levels = listOf(mutableListOf<Region>(), mutableListOf(), mutableListOf())

    fun setOnAreaSelectedListener(listener: (String) -> Unit) {
        onAreaSelected = listener
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentAreaSetBinding {
        return DialogFragmentAreaSetBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.title.text = forString(R.string.area)
        picker = ViewPickerViewAreaBinding.inflate(layoutInflater, binding.pickerContainer, true)
        picker.optionspicker.orientation = android.widget.LinearLayout.HORIZONTAL
    }

    override fun bindEvent() {
        // This reads picker, so initialization must already have run, or the lateinit access
        // throws.
        val wheels = listOf(picker.options1, picker.options2, picker.options3)
        wheels.forEachIndexed { level, wheel ->
            if (level < 2) {
                wheel.setOnItemSelectedListener { index ->
                    levels[level].getOrNull(index)?.let { load(level + 1, it.id, wheels) }
                }
            }
        }
        binding.cancel.setOnClickListener { dismiss() }
        binding.confirm.setOnClickListener {
            // Names are joined with no separator. A wheel with nothing at its current position
            // adds nothing, so an empty third level yields just the first two names.
            val area = wheels.mapIndexedNotNull { level, wheel -> levels[level].getOrNull(wheel.currentItem)?.name }
                .joinToString("")
            onAreaSelected?.invoke(area)
            dismiss()
        }
    }

    override fun doExtra() {
        load(0, "0", listOf(picker.options1, picker.options2, picker.options3))
    }

    /**
     * 加载某级的选项，并依次加载下一级的第一项的子项
     */
    private fun load(level: Int, parentId: String, wheels: List<WheelView>) {
        lifecycleScope.launchX {
            val list = getRequest(
                "/region/by/parent", hashMapOf("parentId" to parentId),
                cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(ResultBodyArrayParser<Region>(typeOf<Region>().javaType)).await()
            levels[level].clear()
            levels[level].addAll(list)
            wheels[level].setItems(list.map { it.name })
            // Deeper levels are emptied at once so a stale child list is never shown under a new
            // parent. The cascade below refills them.
            for (next in level + 1 until levels.size) {
                levels[next].clear()
                wheels[next].setItems(emptyList())
            }
            // The recursion stops at the last level or when a level returns no entries.
            if (level < 2 && list.isNotEmpty()) load(level + 1, list[0].id, wheels)
        }
    }
}
