/*
 * Only HealthCardData items can pass through here. The returned layout id selects both the row
 * view and, through view binding, its binding class; for example, Heart gives
 * item_rv_health_card_hr, which HealthCardOnCreate binds as ItemRvHealthCardHrBinding.
 */
package com.zenvolix.shenai.module.home

import com.zenvolix.shenai.R
import com.zenvolix.shenai.entity.HealthCardData

/**
 * Maps a card's type string to the item layout used to render it; the position argument is
 * ignored, so the layout depends only on the card.
 */
object HealthCardTypeFactory : Function2<Any, Int, Int> {
    /**
     * The cast is not checked at compile time, so any other item type throws ClassCastException; a
     * cardType matching none of the strings gets the fallback.
     */
    override fun invoke(card: Any, position: Int): Int {
        // Matching is exact and case-sensitive, so "Sport" would not match "sport"; any unlisted
        // type falls back to the generic patient health data layout.
        return when ((card as HealthCardData).cardType) {
            "Temperature" -> R.layout.item_rv_health_card_temp
            "BloodSugar" -> R.layout.item_rv_health_card_bs
            "sport" -> R.layout.item_rv_health_card_sport
            "Sleep" -> R.layout.item_rv_health_card_sleep
            "Heart" -> R.layout.item_rv_health_card_hr
            "Step" -> R.layout.item_rv_health_card_step
            "SpO2" -> R.layout.item_rv_health_card_spo2h
            "bf" -> R.layout.item_rv_health_card_bf
            "BloodPressure" -> R.layout.item_rv_health_card_bp
            "weight" -> R.layout.item_rv_health_card_weight
            "Stress" -> R.layout.item_rv_health_card_stress
            "sport_single" -> R.layout.item_rv_health_card_sport_record
            "HeartHRV" -> R.layout.item_rv_health_card_hrv
            "HeartPPG" -> R.layout.item_rv_health_card_ppg
            "HeartECG" -> R.layout.item_rv_health_card_ecg
            else -> R.layout.item_rv_patient_health_data
        }
    }
}
