/*
 * Gives a holder its ItemRvHealthCardHrBinding, created once by reflection and then reused from
 * the holder, and styles its chart each time it runs.
 */
package com.zenvolix.shenai.module.home

import android.view.View
import com.zenvolix.shenai.databinding.ItemRvHealthCardHrBinding
import com.drake.brv.BindingAdapter
import java.lang.reflect.InvocationTargetException

/**
 * The position argument is unused; every row gets the same handling.
 */
object HealthCardOnCreate :Function2<BindingAdapter.BindingViewHolder,Int, Unit> {
    /**
     * The binding class matches item_rv_health_card_hr, the layout HealthCardTypeFactory picks for
     * Heart cards.
     */
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Bind lazily via the generated static bind(View) and cache it on the holder
        val binding = if (holder.viewBinding == null) {
            // Only an InvocationTargetException thrown by bind is caught, leaving the holder
            // unbound and skipping chart styling.
            try {
                (ItemRvHealthCardHrBinding::class.java.getMethod("bind", View::class.java)
                    .invoke(null, holder.itemView) as? ItemRvHealthCardHrBinding)
                    .also { holder.viewBinding = it }
            } catch (e: InvocationTargetException) {
                null
            }
        } else {
            // If a binding of another type is cached, the cast yields null.
            holder.viewBinding as? ItemRvHealthCardHrBinding
        }
        // Styling is reapplied on every bind.
        binding?.chart?.setSimpleHrChartStyle()
    }

}
