/*
 * Fixes the inherited type at 1 for the pager's second, sport page.
 */
package com.zenvolix.shenai.module.healthPlan

class SportPlanFragment : HealthPlanFragment() {
    override val type: Int = 1

}
