/*
 * Turns each HealthCardData in the home list into one of several card layouts and fills that
 * layout's views. setHealthCardList registers the adapter, and onBind switches on the layout id to
 * hand the generated binding and the model to the matching build function. Every build function
 * follows the same pattern. It sets the title and an MM/dd date, decides from the card's values
 * whether a real reading exists, and shows either the plain cardSubName over the background image
 * or a spanned headline with an enlarged number and its unit. It then drives that card's indicator
 * bar, label or chart. Visibility is set in both branches on every bind, so a recycled holder
 * never keeps the previous card's state.
 */
package com.zenvolix.shenai.module.home

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.recyclerview.widget.RecyclerView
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
import com.zenvolix.shenai.entity.HealthCardData
import com.zenvolix.shenai.entity.PpgLevel
import com.zenvolix.shenai.entity.SportType
import com.zenvolix.shenai.entity.StepBar
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.isNullOrZero
import com.zenvolix.shenai.tools.round
import com.zenvolix.shenai.tools.toPatternString
import com.zenvolix.shenai.view.CusIndicatorBar
import com.drake.brv.utils.setup
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Binds every home health card in the list. The layout HealthCardTypeFactory gives each card is
 * both the item view type and the key that picks its build function, so a new card type needs a
 * layout id there and a branch in onBind.
 */
fun HomeFragment.setHealthCardList(rv: RecyclerView) {
    // setup builds the adapter for this RecyclerView; the blocks below are its type, create and
    // bind callbacks.
    rv.setup {
        // The layout resource id is the view type, so cards with the same layout share and
        // recycle the same view holders.
        addType<HealthCardData>(HealthCardTypeFactory)
        // onCreate runs once per new view holder, not on every bind, so the heart-rate chart's
        // fixed styling is applied only when its holder is inflated. buildHrCard relies on this
        // and never restyles the chart.
        onCreate {
            if (it == R.layout.item_rv_health_card_hr) {
                getBinding<ItemRvHealthCardHrBinding>().chart.setSimpleHrChartStyle()
            }
        }
        // A layout id with no branch here is inflated but left unbound, so its views keep their
        // XML defaults or a recycled holder's values.
        onBind {
            val model = getModel<HealthCardData>()
            // itemViewType is the layout resource id registered through HealthCardTypeFactory,
            // which lets it be matched directly against R.layout constants.
            when (itemViewType) {
                R.layout.item_rv_health_card_hrv -> buildHRVCard(getBinding<ItemRvHealthCardHrvBinding>(), model)
                R.layout.item_rv_health_card_ppg -> buildPPGCard(getBinding<ItemRvHealthCardPpgBinding>(), model)
                R.layout.item_rv_health_card_ecg -> buildECGCard(getBinding<ItemRvHealthCardEcgBinding>(), model)
                R.layout.item_rv_health_card_step -> buildStepCard(getBinding<ItemRvHealthCardStepBinding>(), model)
                R.layout.item_rv_health_card_weight -> buildWeightCard(getBinding<ItemRvHealthCardWeightBinding>(), model)
                R.layout.item_rv_health_card_bp -> buildBpCard(getBinding<ItemRvHealthCardBpBinding>(), model)
                R.layout.item_rv_health_card_sport_record -> buildSportRecordCard(getBinding<ItemRvHealthCardSportRecordBinding>(), model)
                R.layout.item_rv_health_card_bf -> buildBfCard(getBinding<ItemRvHealthCardBfBinding>(), model)
                R.layout.item_rv_health_card_bs -> buildBsCard(getBinding<ItemRvHealthCardBsBinding>(), model)
                R.layout.item_rv_health_card_temp -> buildTempCard(getBinding<ItemRvHealthCardTempBinding>(), model)
                R.layout.item_rv_health_card_stress -> buildStressCard(getBinding<ItemRvHealthCardStressBinding>(), model)
                R.layout.item_rv_health_card_sport -> buildSportCard(getBinding<ItemRvHealthCardSportBinding>(), model)
                R.layout.item_rv_health_card_spo2h -> buildSpo2hCard(getBinding<ItemRvHealthCardSpo2hBinding>(), model)
                R.layout.item_rv_health_card_sleep -> buildSleepCard(getBinding<ItemRvHealthCardSleepBinding>(), model)
                R.layout.item_rv_health_card_hr -> buildHrCard(getBinding<ItemRvHealthCardHrBinding>(), model)
            }
        }
    }
}

/**
 * Shows a level title in place of the subtitle once cardData exists. value5 is looked up among the
 * PpgLevel codes, and any code that matches none falls back to the UNKNOWN title. Text colour is
 * text_1 when value5 equals the NORMAL or UNKNOWN code and label_high otherwise. A value5 that
 * matches no code is therefore titled UNKNOWN but drawn in label_high.
 */
internal fun buildHRVCard(b: ItemRvHealthCardHrvBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.subtitle.text = data.cardSubName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    // INVISIBLE rather than GONE keeps the background image's layout space, so the card does not
    // change size between the empty and filled states.
    b.bgImg.visibility = if (data.cardData?.value5 != null) View.INVISIBLE else View.VISIBLE
    data.cardData?.let { card ->
        val pl = card.value5
        val level = PpgLevel.entries.find { it.code == pl } ?: PpgLevel.UNKNOWN
        b.subtitle.setTextColor(forColor(if (pl == PpgLevel.NORMAL.code || pl == PpgLevel.UNKNOWN.code) R.color.text_1 else R.color.label_high))
        b.subtitle.text = level.title
    }
}

/**
 * When cardData exists, replaces the subtitle with the whole analyseData text at twice the size,
 * in bold. It is coloured text_1 when value5 is 60000 or 63000 and label_high for any other value,
 * including null. The content line shows value1 as a whole number.
 */
internal fun buildPPGCard(b: ItemRvHealthCardPpgBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.subtitle.text = data.cardSubName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    b.bgImg.visibility = if (data.cardData?.value5 != null) View.INVISIBLE else View.VISIBLE
    data.cardData?.let { card ->
        val pl = card.value5
        b.subtitle.text = buildSpannedString {
            val spanForeground = ForegroundColorSpan(forColor(
                if (pl == 60000 || pl == 63000)   R.color.text_1 else R.color.label_high
            ))
            // The builder is still empty here, so all three start markers are 0 and each span
            // covers exactly the appended analyseData.
            val startPos = this.length
            val startBold = this.length
            val fontStart = this.length
            append(card.analyseData)
            // INCLUSIVE_EXCLUSIVE extends a span over text inserted at its start but not over text
            // appended after its end.
            setSpan(RelativeSizeSpan(2.0f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), startBold, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(spanForeground, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // toInt truncates toward zero, so a value1 of 72.9 is shown as 72.
        b.content.text = "平均心率${card.value1.toInt()}次/分"
    }
}

/**
 * Follows the same steps as the PPG card: value5 of 60000 or 63000 keeps analyseData in text_1,
 * anything else turns it label_high, and value1 is truncated into the content line.
 */
internal fun buildECGCard(b: ItemRvHealthCardEcgBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.subtitle.text = data.cardSubName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    b.bgImg.visibility = if (data.cardData?.value5 != null) View.INVISIBLE else View.VISIBLE
    data.cardData?.let { card ->
        val pl = card.value5
        b.subtitle.text = buildSpannedString {
            val spanForeground = ForegroundColorSpan(forColor(
                if (pl == 60000 || pl == 63000)   R.color.text_1 else R.color.label_high
            ))
            val startPos = this.length
            val startBold = this.length
            val fontStart = this.length
            append(card.analyseData)
            setSpan(RelativeSizeSpan(2.0f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), startBold, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(spanForeground, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        b.content.text = "平均心率${card.value1.toInt()}次/分"
    }
}

/**
 * A step reading exists only when dataStep is non-null. That single test hides the background and
 * shows the progress chart. The subtitle then shows the truncated total at 1.625x size, the unit,
 * a line break, and a plain target line, while the chart's max and progress take the truncated
 * target and total. For example, total 6543.7 and target 8000 give "6543" and a max of 8000.
 */
internal fun buildStepCard(b: ItemRvHealthCardStepBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.subtitle.text = data.cardSubName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    b.bgImg.visibility = if (data.cardData?.dataStep != null) View.INVISIBLE else View.VISIBLE
    b.chart.visibility = if (data.cardData?.dataStep != null) View.VISIBLE else View.GONE
    data.cardData?.let { card ->
        val s = card.dataStep ?: return@let
        b.subtitle.text = buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            append(s.totalStep.toInt().toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos2 = this.length
            append("步")
            // The newline falls inside textColor2's span, and the target line appended after it
            // carries no span at all, so it keeps the TextView's own colour and size.
            appendLine()
            setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("目标${s.targetStep.toInt()}步")
        }
        // Both values are truncated with toInt, so fractional step counts are dropped before they
        // reach the chart.
        b.chart.max = s.targetStep.toInt()
        b.chart.progress = s.totalStep.toInt()
    }
}

/**
 * A weight reading counts only when value1 (weight) and value5 (BMI code) are both above zero.
 * Missing cardData turns both into 0 and falls back to cardSubName. The weight is passed to round
 * with 1 and drawn at 1.625x with the unit left plain. The BMI code then picks the indicator
 * level.
 */
internal fun buildWeightCard(b: ItemRvHealthCardWeightBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val weight = data.cardData?.value1 ?: 0.0
    val bmi = data.cardData?.value5 ?: 0
    b.subtitle.text = if (weight <= 0 || bmi <= 0) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            // Only the number gets the size and colour spans; the kg appended next lies outside
            // both.
            append(round(weight, 1).toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("kg")
        }
    }
    // The same two-value test as the subtitle, so the image is hidden exactly when the spanned
    // weight is shown.
    b.bgImg.visibility = if (weight > 0 && bmi > 0) View.INVISIBLE else View.VISIBLE
    /**
     * 0:偏瘦  [thin]
     * 1:正常  [normal]
     * 2:警报1 [over weight]
     */
    val level = when (bmi) {
        // Codes 10003 through 10006 all share level 2. Any other code, including the 0 used for
        // missing data, gives -1, which is passed unchanged to setBarTheme.
        10001 -> 0
        10002 -> 1
        in 10003..10006 -> 2
        else  -> -1
    }
    // The same three-entry low, normal, warning2 list is built again in the blood-lipid and
    // blood-sugar cards; the level chooses which state the bar shows.
    b.indicatorBar.setBarTheme(listOf(
        StepBar(1, R.color.label_low, true),
        StepBar(2, R.color.label_normal, true),
        StepBar(1, R.color.label_warning2, true),
    ),level)
}

/**
 * bp1 comes from value2 and bp2 from value1, and both are truncated, so value2 120.6 with value1
 * 80.2 reads "120/80mmHg". Either value missing or at or below zero shows cardSubName instead. The
 * dataBp list, not these values, decides whether the label and indicator bar appear.
 */
internal fun buildBpCard(b: ItemRvHealthCardBpBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val bp1 = data.cardData?.value2?.toInt() ?: 0
    val bp2 = data.cardData?.value1?.toInt() ?: 0

    b.subtitle.text = if (bp1 <= 0 || bp2 <= 0) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            append("$bp1/$bp2")
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos2 = this.length
            append("mmHg")
            setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    b.bgImg.visibility = if (bp1 <= 0 || bp2 <= 0) View.VISIBLE else View.INVISIBLE
    // A null dataBp is treated as an empty list, which hides both the indicator bar and the label.
    val list = data.cardData?.dataBp ?: arrayListOf()
    b.indicatorBar.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    b.label.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    if (list.isNotEmpty()) {
        // Elvis only replaces a null analyseData. An empty string is shown as is, still at level
        // 0.
        val labelText = data.cardData?.analyseData ?: forString(R.string.normal)
        // Only the three exact analyseData strings below map to levels 1 to 3; every other text,
        // and null, gives level 0.
        val level = when (data.cardData?.analyseData) {
            "高血压1级" -> 1
            "高血压2级" -> 2
            "高血压3级" -> 3
            else        -> 0
        }
        b.label.setLabel(labelText, level)
        // The bar uses the shared bpTheme from CusIndicatorBar with the same level as the label,
        // so the two always agree.
        b.indicatorBar.setBarTheme(CusIndicatorBar.bpTheme, level)
    }
}

/**
 * A record exists only when both value5 (the sport type code) and value7 (the duration) are
 * non-null. The type is resolved separately and can be null for an unknown code. The subtitle
 * shows the duration split into hours and minutes or minutes alone, followed by the sport name
 * when the type is known. The icon falls back to the free-sport image.
 */
internal fun buildSportRecordCard(b: ItemRvHealthCardSportRecordBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val hasRecord = data.cardData?.value5 != null && data.cardData?.value7 != null
    val type = SportType.entries.find {
        // return@find leaves only the predicate lambda. A null value5 skips it and the following
        // false rejects every entry, so type ends up null.
        data.cardData?.value5?.let { value -> return@find it.code == value }
        false
    }
    if (!hasRecord) {
        b.subtitle.text = data.cardSubName
    } else {
        b.subtitle.text = buildSpannedString {
            val duration = data.cardData?.value7 ?: 0
            // value7 is divided by 3600 for the hour text and by 60 for minutes, so it is treated
            // as seconds. For example, 5400 gives "1小时30分钟" and a newline.
            if (duration >= 3600) {
                val textColor = ForegroundColorSpan(forColor(R.color.text_1))
                val startPos = this.length
                val fontStart = this.length
                append((duration / 3600).toString())
                setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
                val startPos2 = this.length
                append("小时")
                setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val textColorM = ForegroundColorSpan(forColor(R.color.text_1))
                val startPosM = this.length
                val fontStartM = this.length
                append(((duration % 3600) / 60).toString())
                setSpan(RelativeSizeSpan(1.625f), fontStartM, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textColorM, startPosM, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val textColorM2 = ForegroundColorSpan(forColor(R.color.text_1))
                val startPosM2 = this.length
                append("分钟")
                appendLine()
                setSpan(textColorM2, startPosM2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else if (duration > 60) {
                val textColor = ForegroundColorSpan(forColor(R.color.text_1))
                val startPos = this.length
                val fontStart = this.length
                append((duration / 60).toString())
                setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
                val startPos2 = this.length
                append("分钟")
                appendLine()
                setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Without a matched type the subtitle can hold only the duration, or stay empty for
            // short durations.
            if (type != null) {
                append(type.sportName)
            }
        }
    }
    // Any unknown or missing code shows FREE_SPORT's image.
    b.sportImg.setImageResource((type ?: SportType.FREE_SPORT).imgRes)
    // This uses the same hasRecord test as the subtitle, so the background shows only when
    // cardSubName does.
    b.bgImg.visibility = if (hasRecord) View.INVISIBLE else View.VISIBLE
}

/**
 * Checks three lipid values in a fixed order: total (value1), LDL (value3) and HDL (value2). Their
 * status codes come from value5, value8 and value7, each defaulting to 1. The first entry with a
 * positive value is displayed, and its status code becomes the bar level. For example, values 0,
 * 3.2 and 1.1 select LDL at index 1 with value8 as the level.
 */
internal fun buildBfCard(b: ItemRvHealthCardBfBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val labelList = listOf(forString(R.string.total_cholesterol), forString(R.string.ldl_cholesterol), forString(R.string.hdl_cholesterol))
    val valueList = listOf(data.cardData?.value1 ?: 0.0, data.cardData?.value3 ?: 0.0, data.cardData?.value2 ?: 0.0)
    val statusList = listOf(data.cardData?.value5 ?: 1, data.cardData?.value8 ?: 1, data.cardData?.value7 ?: 1)
    val index = run {
        var index = -1
        // Both tests break on the first positive value, so index ends up as the first position
        // whose value is above zero, or -1 when none is.
        for (i in 0 until 3) {
            if (statusList[i] != 1 && valueList[i] > 0) {
                index = i
                break
            }
            if (valueList[i] > 0) {
                index = i
                break
            }
        }
        index
    }
    // The Triple's declared type makes round's result here the display string; the status code is
    // passed through unchanged as the bar level.
    val displayData: Triple<String, String, Int>? = if (index < 0) null else Triple(labelList[index], round(valueList[index], 2), statusList[index])
    b.subtitle.text = if (displayData == null) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            // The colour span runs from the label name through the number, while only the number
            // is enlarged; the unit comes after both spans.
            append(displayData.first)
            val fontStart = this.length
            append(displayData.second)
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("mmol/L")
        }
    }
    b.bgImg.visibility = if (displayData == null) View.VISIBLE else View.INVISIBLE
    // Without a displayed value the function returns before the indicator bar is touched.
    if (displayData == null) return
    b.indicatorBar.setBarTheme(
        listOf(
            StepBar(1, R.color.label_low, true),
            StepBar(2, R.color.label_normal, true),
            StepBar(1, R.color.label_warning2, true),
        ),displayData.third)
}

/**
 * A glucose reading exists when value2 is above zero. value1, truncated, picks a measurement-time
 * prefix for codes 1 to 5, and any other code adds no prefix. The rounded value is enlarged, and
 * value5 maps 50001 to level 0, 50002 to level 1, and everything else, null included, to level 2.
 */
internal fun buildBsCard(b: ItemRvHealthCardBsBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val bs = data.cardData?.value2 ?: 0.0
    b.subtitle.text = if (bs <= 0) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            // value1 is truncated before matching, so 2.9 selects code 2.
            when (data.cardData?.value1?.toInt()) {
                1 -> {
                    append("空腹")
                }
                2 -> {
                    append("餐后2小时")
                }
                3 -> {
                    append("餐前")
                }
                4 -> {
                    append("随机")
                }
                5 -> {
                    append("动态")
                }
            }
            val fontStart = this.length
            append(round(bs, 2).toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // startPos was taken before the prefix, so the colour covers the prefix and the
            // number, while the size span covers only the number.
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("mmol/L")
        }
    }
    b.bgImg.visibility = if (bs > 0) View.INVISIBLE else View.VISIBLE
    if (bs <= 0) return
    val level = when (data.cardData?.value5?.toInt()) {
        50001 -> 0
        50002 -> 1
        else  -> 2
    }
    b.indicatorBar.setBarTheme(
        listOf(
            StepBar(1, R.color.label_low, true),
            StepBar(2, R.color.label_normal, true),
            StepBar(1, R.color.label_warning2, true),
        ),level)
}

/**
 * Returns 0 below, 1 within and 2 above the normal range for the given measurement type,
 * or -1 for an unknown type.
 */
private fun getTempLevel(type: Int, temp: Double): Int {
    // Both ends of each range are inclusive. For type 1, 36.05 gives 0, 37.0 gives 1 and 37.05
    // gives 2.
    return when (type) {
        0    ->
            if (temp in 36.0..37.0)
                1
            else if (temp < 36.0)
                0
            else 2
        1    ->
            if (temp in 36.1..37.0)
                1
            else if (temp < 36.1)
                0
            else 2
        2    ->
            if (temp in 36.3..37.2)
                1
            else if (temp < 36.3)
                0
            else 2
        3    ->
            if (temp in 36.9..37.9)
                1
            else if (temp < 36.9)
                0
            else 2
        else -> -1
    }
}

/**
 * Built once at file level and shared by every bound temperature card. Unlike the other bar lists,
 * each entry here passes false as its third argument.
 */
private val tempBarList = listOf(
    StepBar(1, R.color.label_low, false),
    StepBar(2, R.color.label_normal, false),
    StepBar(1, R.color.label_high, false),
)

/**
 * A temperature reading exists when value1 is above zero. It is passed to round with 1 and shown
 * with the degree unit. The level always comes from getTempLevel with type 1, so 36.8 gives 1 and
 * 37.3 gives 2.
 */
internal fun buildTempCard(b: ItemRvHealthCardTempBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val temp = data.cardData?.value1 ?: 0.0
    val type = data.cardData?.value5
    b.subtitle.text = if (temp <= 0) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            append(round(temp, 1).toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos2 = this.length
            append("℃")
            setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    b.bgImg.visibility = if (temp > 0) View.INVISIBLE else View.VISIBLE
    // Returning here leaves the indicator bar untouched when there is no reading.
    if (temp <= 0) return

    b.indicatorBar.setBarTheme(tempBarList, getTempLevel(1,temp))
}

/**
 * value1 is truncated into the stress score, and missing data becomes -1, which shows cardSubName.
 * The label text and tone come from the score. The label, chart and background visibility all
 * follow whether dataStress is empty, not the score itself.
 */
internal fun buildStressCard(b: ItemRvHealthCardStressBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    val stress = data.cardData?.value1?.toInt() ?: -1
    b.subtitle.text = if (stress < 0) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            append(stress.toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    when {
        // The ..< ranges exclude their upper end, so 30 falls into the second branch and 60 into
        // the third.
        stress in 0..<30   -> b.label.setLabel("放松", 0)
        stress in 30..<60  -> b.label.setLabel("正常", 0)
        stress in 60..<80  -> b.label.setLabel("中等", 1)
        else               -> b.label.setLabel("偏高", 2)
    }
    val stressList = data.cardData?.dataStress
    b.label.visibility = if (stressList.isNullOrEmpty()) View.GONE else View.VISIBLE
    b.chart.visibility = if (stressList.isNullOrEmpty()) View.GONE else View.VISIBLE
    // A non-null empty list is still passed to setStressList even though the chart is hidden.
    if (stressList != null) {
        b.chart.setStressList(stressList)
    }
    b.bgImg.visibility = if (stressList.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
}

/**
 * value1 and value2 are truncated into steps and target. The spanned headline appears only when
 * isNullOrZero is false for both. The background image is loaded only while it is visible, and the
 * chart's max and progress are set only when both values are present.
 */
internal fun buildSportCard(b: ItemRvHealthCardSportBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    val step = data.cardData?.value1?.toInt()
    val stepTarget = data.cardData?.value2?.toInt()
    b.subtitle.text = if (step.isNullOrZero() || stepTarget.isNullOrZero()) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            append(step.toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            append("步")
            appendLine()
            append("目标${stepTarget.toString()}步")
        }
    }
    b.bgImg.visibility = if (step.isNullOrZero() || stepTarget.isNullOrZero()) View.VISIBLE else View.INVISIBLE
    // Checking the visibility just set means no image request is made for a card that shows a
    // reading.
    if (b.bgImg.visibility == View.VISIBLE) {
        ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    }
    if (step.isNullOrZero() || stepTarget.isNullOrZero()) return
    // Reached only when isNullOrZero was false for both values, which is what the !! operators
    // depend on.
    b.chart.max = stepTarget!!
    b.chart.progress = step!!
}

/**
 * A reading exists when dataSpo2 is non-empty, and the headline then shows value1's Double text
 * with a percent sign, so 97.0 reads "97.0%". The chart takes the list, and the indicator bar is
 * hidden. The label is hidden when value1 is at or below zero and otherwise reads normal at 90 or
 * above and too-low below.
 */
internal fun buildSpo2hCard(b: ItemRvHealthCardSpo2hBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    val spo2 = data.cardData?.dataSpo2
    b.subtitle.text = if (spo2.isNullOrEmpty()) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            // The non-empty dataSpo2 check above implies cardData is non-null here.
            append(data.cardData!!.value1.toString())
            setSpan(RelativeSizeSpan(1.625f), startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos2 = this.length
            append("%")
            setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    b.bgImg.visibility = if (spo2.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    if (b.bgImg.visibility == View.VISIBLE) {
        ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    }
    if (spo2.isNullOrEmpty()) return
    b.indicatorBar.visibility = View.GONE
    b.chart.visibility = if (spo2.size > 0) View.VISIBLE else View.GONE
    b.chart.setSpo2List(spo2)
    b.label.visibility = if (data.cardData!!.value1 > 0) View.VISIBLE else View.GONE
    // The label text and colour are set even when the line above has hidden it.
    if ((data.cardData!!.value1 >= 90)) {
        b.label.setLabel(forString(R.string.normal), 0)
    } else {
        b.label.setLabel(forString(R.string.too_low), 1)
    }
}

/**
 * Uses only the first dataSleep entry. The reading test looks at totalSleepTime, but the displayed
 * time comes from totalSleepTime when type is 0 and from napTime for any other type, with a
 * missing napTime giving 0. Type 1 hides the stage chart and shows the nap image. The chart then
 * gets the deep, light, REM and wake durations in that order.
 */
internal fun buildSleepCard(b: ItemRvHealthCardSleepBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    val cardData = data.cardData?.dataSleep?.firstOrNull()
    val totalSleepTime = cardData?.totalSleepTime ?: 0
    b.subtitle.text = if (totalSleepTime <= 0) {
        data.cardSubName
    } else {
        buildSpannedString {
            // The type == 0 test can only pass for a non-null cardData, which lets the compiler
            // use totalSleepTime here without a safe call.
            val hour = if (cardData?.type == 0) cardData.totalSleepTime / 3600 else cardData?.napTime?.div(3600) ?: 0
            // For 27000 seconds this gives 27000 % 3600 = 1800, and 1800 / 60 = 30, shown as
            // "7小时30分钟".
            val min = if (cardData?.type == 0) cardData.totalSleepTime % 3600 / 60 else cardData?.napTime?.rem(3600)?.div(60) ?: 0
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            append(hour.toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos2 = this.length
            append("小时")
            setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor3 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos3 = this.length
            val fontStart3 = this.length
            append(min.toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart3, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor3, startPos3, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor4 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos4 = this.length
            append("分钟")
            setSpan(textColor4, startPos4, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    // The chart needs both a positive total and a type other than 1; a nap shows the image below
    // instead.
    b.chart.visibility = if (totalSleepTime <= 0 || cardData?.type == 1) View.GONE else View.VISIBLE
    b.imgNapSleep.visibility = if (cardData?.type == 1) View.VISIBLE else View.GONE
    b.bgImg.visibility = if (totalSleepTime <= 0) View.VISIBLE else View.INVISIBLE
    if (b.bgImg.visibility == View.VISIBLE) {
        ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    }
    // The null check is already implied by the total test but lets cardData be used without safe
    // calls below.
    if (totalSleepTime <= 0 || cardData == null) return
    b.chart.setBarTheme(
        mutableListOf(
            StepBar(cardData.deepSleepTime, R.color.sleep1, true),
            StepBar(cardData.lightSleepTime, R.color.sleep2, true),
            StepBar(cardData.remSleepTime, R.color.sleep3, true),
            StepBar(cardData.wakeTime, R.color.sleep4, true),
        ))
}

/**
 * Plots each dataHr entry with its index as x and its heart rate as y. The headline shows value1
 * truncated. An empty or missing list shows cardSubName, a single sample shows singleFlag with no
 * chart, and two or more samples draw the line chart. The chart's styling comes from
 * setSimpleHrChartStyle, applied when the holder is created.
 */
internal fun buildHrCard(b: ItemRvHealthCardHrBinding, data: HealthCardData) {
    b.title.text = data.cardName
    b.date.text = data.cardData?.recordTime?.toPatternString("MM/dd")
    val entryList = data.cardData?.dataHr?.mapIndexed { index, hr -> Entry(index.toFloat(), hr.heartRate.toFloat()) }?.toMutableList()
    b.subtitle.text = if (entryList.isNullOrEmpty()) {
        data.cardSubName
    } else {
        buildSpannedString {
            val textColor = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos = this.length
            val fontStart = this.length
            // A non-empty entryList implies both cardData and dataHr were present, which the !!
            // depends on.
            append(data.cardData!!.value1.toInt().toString())
            setSpan(RelativeSizeSpan(1.625f), fontStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(textColor, startPos, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val textColor2 = ForegroundColorSpan(forColor(R.color.text_1))
            val startPos2 = this.length
            append("次/分")
            setSpan(textColor2, startPos2, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    b.bgImg.visibility = if (entryList.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    if (b.bgImg.visibility == View.VISIBLE) {
        ImageKit.with(b.root).load(data.cardBg).placeholder(R.mipmap.img_home_card_bg).into(b.bgImg)
    }
    if (entryList.isNullOrEmpty()) {
        b.singleFlag.visibility = View.GONE
        b.chart.visibility = View.GONE
        return
    }

    b.singleFlag.visibility = if (entryList.size == 1) View.VISIBLE else View.GONE
    b.chart.visibility = if (entryList.size > 1) View.VISIBLE else View.GONE
    // One sample is shown only through singleFlag, since a line needs at least two points.
    if (entryList.size <= 1) return
    // The y axis runs from half the lowest sample to the highest plus 2, so samples of 60 to 90
    // give an axis from 30 to 92, leaving room for the filled area below the line.
    b.chart.axisLeft.axisMaximum = entryList.maxOf { it.y } + 2f
    b.chart.axisLeft.axisMinimum = entryList.minOf { it.y } * 0.5f

    val dataSet = LineDataSet(entryList, "")
    dataSet.circleHoleColor = forColor(R.color.hr_line)
    dataSet.setCircleColors(listOf(forColor(R.color.hr_line)))
    dataSet.setDrawCircleHole(false)
    dataSet.circleRadius = 2f
    // Circles are drawn only for a single-entry data set; with the two or more entries reached
    // here, only the line and fill appear.
    dataSet.setDrawCircles(dataSet.entryCount == 1)
    dataSet.setDrawValues(false)
    dataSet.lineWidth = 0.75f
    dataSet.color = forColor(R.color.label_high)
    // The gradient drawable is resolved from this card's context and used as the fill under the
    // line.
    dataSet.fillDrawable = ResKit.drawable(b.root.context, R.drawable.gradient_hr_chart_bg)
    dataSet.setDrawFilled(true)

    val lineData = LineData(dataSet)
    // The new data replaces the previous holder's, and notifyDataSetChanged followed by invalidate
    // makes the chart recompute with the new axis bounds and redraw.
    b.chart.data = lineData
    b.chart.notifyDataSetChanged()
    b.chart.invalidate()
}

/**
 * Sets the label text and picks a text colour with a matching background tint. Type 0 is normal, 1
 * is warning, 2 is warning2, and any other value falls to the high colours. Tinting keeps the
 * view's background drawable and its shape, changing only its colour.
 */
private fun TextView.setLabel(text: String, type: Int = 0) {
    this.text = text
    when (type) {
        1 -> {
            this.setTextColor(forColor(R.color.label_warning))
            this.backgroundTintList = ColorStateList.valueOf(forColor(R.color.label_warn_bg))
        }
        2 -> {
            this.setTextColor(forColor(R.color.label_warning2))
            this.backgroundTintList = ColorStateList.valueOf(forColor(R.color.label_warn2_bg))
        }
        0 -> {
            this.setTextColor(forColor(R.color.label_normal))
            this.backgroundTintList = ColorStateList.valueOf(forColor(R.color.label_normal_bg))
        }
        else -> {
            this.setTextColor(forColor(R.color.label_high))
            this.backgroundTintList = ColorStateList.valueOf(forColor(R.color.label_high_bg))
        }
    }
}

/**
 * Strips the chart down to its line and fill: no grid background, description, legend or axes.
 * Touch is disabled, and a zero minimum offset lets the plot reach the view's edges. It is called
 * once per heart-rate holder from onCreate.
 */
internal fun LineChart.setSimpleHrChartStyle() {
    setDrawGridBackground(false)
    setTouchEnabled(false)
    description.isEnabled = false
    legend.isEnabled = false
    axisRight.isEnabled = false
    minOffset = 0f
    axisLeft.isEnabled = false
    xAxis.isEnabled = false
}
