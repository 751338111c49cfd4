/*
 * Hosts two health plan pages in a ViewPager2 with tabs from a TabLayout. start passes an int
 * under "arg1", and a value of 2 opens on the sport tab. Swiping is turned off, so tapping a tab
 * is the only way to switch pages.
 */
package com.zenvolix.shenai.module.healthPlan

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityHealthPlanBinding
import com.google.android.material.tabs.TabLayoutMediator

class HealthPlanActivity : CommonActivity<ActivityHealthPlanBinding>() {

    companion object {
        /**
         * A type of 2 opens on the second tab; any other value leaves the first tab selected.
         */
        fun start(context: Context, type: Int) {
            Intent(context, HealthPlanActivity::class.java).apply {
                putExtra("arg1", type)
            }.run {
                context.startActivity(this)
            }
        }
    }

    /**
     * Falls back to 0 when the extra is missing; it is read lazily, on first use in
     * initialization.
     */
    private val type by lazy { intent.getIntExtra("arg1", 0) }

    override fun getViewBinding(): ActivityHealthPlanBinding = ActivityHealthPlanBinding.inflate(LayoutInflater.from(this))

    /**
     * List order sets the page order: index 0 gets the diet label and index 1 the sport label.
     * createFragment hands back these same instances.
     */
    val fragmentList = mutableListOf(EditPlanFragment(), SportPlanFragment())

    override fun initialization() {
        setAppBarTitle(R.string.health_plan)
        binding.healthPlanVp.isUserInputEnabled = false
        binding.healthPlanVp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragmentList.size
            override fun createFragment(position: Int): HealthPlanFragment = fragmentList.get(position)
        }
        // autoRefresh is true and smoothScroll is false, so a tab tap jumps to its page without
        // animation.
        TabLayoutMediator(binding.healthPlanTabLayout, binding.healthPlanVp, true, false) { tab, position ->
            tab.setText(when (position) {
                0 -> R.string.diet_plan
                else -> R.string.sport_plan
            })
        }.attach()
        // Runs after attach, so the tab at index 1 already exists when it is selected.
        if (type == 2) {
            binding.healthPlanTabLayout.selectTab(binding.healthPlanTabLayout.getTabAt(1))
        }
    }
}
