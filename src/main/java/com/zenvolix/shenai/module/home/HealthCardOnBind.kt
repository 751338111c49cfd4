/*
 * Binds one health card row. It reads the row's HealthCardData, maps the cardType string to a
 * generated view binding class, and keeps that binding on the holder so later binds of the same
 * holder reuse it. It then passes the typed binding to the matching build function. Unknown card
 * types fall back to a generic patient-data card. That card is bound through reflection, and only
 * its background image, title and subtitle are filled in.
 */
package com.zenvolix.shenai.module.home

import android.view.View
import androidx.viewbinding.ViewBinding
import com.zenvolix.shenai.R
import com.zenvolix.shenai.databinding.ItemRvHealthCardBfBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardBpBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardBsBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardEcgBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardHrBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardHrvBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardPpgBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardSleepBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardSpo2hBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardSportBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardSportRecordBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardStepBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardStressBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardTempBinding
import com.zenvolix.shenai.databinding.ItemRvHealthCardWeightBinding
import com.zenvolix.shenai.databinding.ItemRvPatientHealthDataBinding
import com.zenvolix.shenai.entity.HealthCardData
import com.zenvolix.shenai.image.ImageKit
import com.drake.brv.BindingAdapter
import java.lang.reflect.InvocationTargetException

object HealthCardOnBind : Function1<BindingAdapter.BindingViewHolder, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        // getModel casts the holder's current item; HealthCardListSetup only registers
        // HealthCardData, so the cast matches every item this adapter holds.
        val healthCardData = holder.getModel<HealthCardData>()
        // Matching is exact and case-sensitive on whole strings, so "Heart" does not also catch
        // "HeartPPG" or "HeartHRV", and "weight" must stay lowercase while "Step" stays
        // capitalised. Any other value, including an empty string, gives null.
        val itemViewBinding: ViewBinding? = when (healthCardData.cardType) {
            "HeartPPG" -> {
                // The binding is created from itemView only on the holder's first bind; after that
                // the stored one is reused, avoiding a fresh view lookup on every scroll.
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardPpgBinding.bind(holder.itemView)
                }
                // This cast relies on each holder always showing one cardType. For example, a
                // holder first bound as "Step" and later handed a "Sleep" model would hold a Step
                // binding and fail here.
                holder.viewBinding as ItemRvHealthCardPpgBinding
            }
            "HeartECG" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardEcgBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardEcgBinding
            }
            "HeartHRV" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardHrvBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardHrvBinding
            }
            "Heart" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardHrBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardHrBinding
            }
            "weight" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardWeightBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardWeightBinding
            }
            "bf" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardBfBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardBfBinding
            }
            "sport" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardSportBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardSportBinding
            }
            "sport_single" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardSportRecordBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardSportRecordBinding
            }
            "SpO2" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardSpo2hBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardSpo2hBinding
            }
            "Step" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardStepBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardStepBinding
            }
            "Sleep" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardSleepBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardSleepBinding
            }
            "Stress" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardStressBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardStressBinding
            }
            "BloodSugar" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardBsBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardBsBinding
            }
            "BloodPressure" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardBpBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardBpBinding
            }
            "Temperature" -> {
                if (holder.viewBinding == null) {
                    holder.viewBinding = ItemRvHealthCardTempBinding.bind(holder.itemView)
                }
                holder.viewBinding as ItemRvHealthCardTempBinding
            }
            else -> null
        }

        // Dispatch goes by binding class rather than by the string again, so each build function
        // gets a typed binding and the string table above is the only place a cardType is mapped.
        when (itemViewBinding) {
            is ItemRvHealthCardPpgBinding -> buildPPGCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardEcgBinding -> buildECGCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardHrvBinding -> buildHRVCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardHrBinding -> buildHrCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardWeightBinding -> buildWeightCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardBfBinding -> buildBfCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardSportBinding -> buildSportCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardSportRecordBinding -> buildSportRecordCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardSpo2hBinding -> buildSpo2hCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardStepBinding -> buildStepCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardSleepBinding -> buildSleepCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardStressBinding -> buildStressCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardBsBinding -> buildBsCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardBpBinding -> buildBpCard(itemViewBinding, healthCardData)
            is ItemRvHealthCardTempBinding -> buildTempCard(itemViewBinding, healthCardData)
            else -> {
                // A holder that already holds some binding skips this block; the safe cast below
                // then decides whether anything is drawn.
                if (holder.viewBinding == null) {
                    // A failing bind leaves the generic card unbound instead of crashing
                    try {
                        // bind(View) is static on generated bindings, so invoke gets a null
                        // receiver. The as? cast stores null if the return value is not an
                        // ItemRvPatientHealthDataBinding.
                        holder.viewBinding = ItemRvPatientHealthDataBinding::class.java
                            .getMethod("bind", View::class.java)
                            .invoke(null, holder.itemView) as? ItemRvPatientHealthDataBinding
                    } catch (e: InvocationTargetException) {
                    }
                }
                (holder.viewBinding as? ItemRvPatientHealthDataBinding)?.also {
                    // The load is tied to the item's root view and falls back to the home card
                    // background mipmap as its placeholder.
                    ImageKit.with(it.root).load(healthCardData.cardBg)
                        .placeholder(R.mipmap.img_home_card_bg).into(it.bgImg)
                    // Title and subtitle are written on every bind, so a recycled row never keeps
                    // the text of the card it showed before.
                    it.title.text = healthCardData.cardName
                    it.subtitle.text = healthCardData.cardSubName
                }
            }
        }
    }
}
