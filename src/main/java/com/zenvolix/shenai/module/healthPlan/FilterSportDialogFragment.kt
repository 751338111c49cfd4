/*
 * Shows a full-width, bottom-anchored dialog where the user picks a duration index and an
 * intensity grade string. Callers set selectedDuration and selectedIntensity before showing it,
 * and initialization checks the matching chips. Each chip change updates its field and reports
 * both values through onDone right away. The close button reports the current chip state once more
 * and then dismisses, so onDone can fire several times in one session.
 */
package com.zenvolix.shenai.module.healthPlan

import android.view.Gravity
import android.view.LayoutInflater
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.databinding.DialogFragmentFilterLibraryBinding

class FilterSportDialogFragment : CommonDialogFragment<DialogFragmentFilterLibraryBinding>() {
    /**
     * Receives the duration index first and the intensity second; when it is null, changes are
     * only kept in the fields.
     */
    var onDone: ((Int, String?) -> Unit)? = null
    /**
     * -1 means no duration chosen; values 0 to 4 map to chip_a through chip_e, and any other value
     * leaves the group unchecked.
     */
    var selectedDuration = -1
    /**
     * Null means no intensity chosen; a string outside the five grades leaves the group unchecked.
     */
    var selectedIntensity: String? = null
    override fun onStart() {
        super.onStart()
        // Back presses and outside taps cannot dismiss the dialog, so it closes only through
        // closeDialog, which reports the selection first.
        isCancelable = false
        dialog?.window?.apply {
            // Width comes from the screen width in GlobalVar; the height stays at the window's
            // current value.
            setLayout(GlobalVar.obtain().screenWith, attributes.height)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentFilterLibraryBinding = DialogFragmentFilterLibraryBinding.inflate(inflater)
    override fun initialization() {
        when (selectedIntensity) {
            "VERY_LOW_GRADE" -> binding.intensityGroup.check(R.id.chip_0)
            "LOW_GRADE" -> binding.intensityGroup.check(R.id.chip_1)
            "MED_GRADE" -> binding.intensityGroup.check(R.id.chip_2)
            "HIGH_GRADE" -> binding.intensityGroup.check(R.id.chip_3)
            "VERY_HIGH_GRADE" -> binding.intensityGroup.check(R.id.chip_4)
        }
        when (selectedDuration) {
            0 -> binding.durationGroup.check(R.id.chip_a)
            1 -> binding.durationGroup.check(R.id.chip_b)
            2 -> binding.durationGroup.check(R.id.chip_c)
            3 -> binding.durationGroup.check(R.id.chip_d)
            4 -> binding.durationGroup.check(R.id.chip_e)
        }
    }

    override fun bindEvent() {
        binding.closeDialog.setOnClickListener {
            // Reads the checked chips rather than the fields, so the report matches what is shown;
            // for example, chip_c checked with no intensity chip gives (2, null).
            onDone?.invoke(when (binding.durationGroup.checkedChipId) {
                R.id.chip_a -> 0
                R.id.chip_b -> 1
                R.id.chip_c -> 2
                R.id.chip_d -> 3
                R.id.chip_e -> 4
                else -> -1
            }, when (binding.intensityGroup.checkedChipId) {
                R.id.chip_0 -> "VERY_LOW_GRADE"
                R.id.chip_1 -> "LOW_GRADE"
                R.id.chip_2 -> "MED_GRADE"
                R.id.chip_3 -> "HIGH_GRADE"
                R.id.chip_4 -> "VERY_HIGH_GRADE"
                else -> null
            })
            dismiss()
        }
        // Reports the new intensity together with the current selectedDuration; unchecking every
        // chip yields null.
        binding.intensityGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedIntensity = when (checkedId) {
                R.id.chip_0 -> "VERY_LOW_GRADE"
                R.id.chip_1 -> "LOW_GRADE"
                R.id.chip_2 -> "MED_GRADE"
                R.id.chip_3 -> "HIGH_GRADE"
                R.id.chip_4 -> "VERY_HIGH_GRADE"
                else -> null
            }
            onDone?.invoke(selectedDuration, selectedIntensity)
        }
        // Reports the new duration together with the current selectedIntensity; unchecking every
        // chip yields -1.
        binding.durationGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedDuration = when (checkedId) {
                R.id.chip_a -> 0
                R.id.chip_b -> 1
                R.id.chip_c -> 2
                R.id.chip_d -> 3
                R.id.chip_e -> 4
                else -> -1
            }
            onDone?.invoke(selectedDuration, selectedIntensity)
        }
    }
}
