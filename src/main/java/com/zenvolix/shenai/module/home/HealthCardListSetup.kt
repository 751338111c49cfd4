/*
 * Sets up a BindingAdapter for the health card list. HealthCardData items are registered through
 * HealthCardTypeFactory, and HealthCardOnCreate and HealthCardOnBind handle each row when it is
 * created and when it is bound.
 */
package com.zenvolix.shenai.module.home

import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.shenai.entity.HealthCardData
import com.drake.brv.BindingAdapter

internal object HealthCardListSetup : Function2<BindingAdapter, RecyclerView, Unit> {
    override fun invoke(setup: BindingAdapter, recyclerView: RecyclerView) {
        // The model type is fixed to HealthCardData here, so HealthCardOnBind can read every model
        // as that type.
        setup.addType<HealthCardData>(HealthCardTypeFactory)
        setup.onCreate(HealthCardOnCreate)
        setup.onBind(HealthCardOnBind)
    }
}
