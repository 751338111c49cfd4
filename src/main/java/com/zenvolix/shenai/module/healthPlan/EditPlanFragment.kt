/*
 * Fixes the inherited type at 0 for the pager's first health plan page.
 */
package com.zenvolix.shenai.module.healthPlan

class EditPlanFragment : HealthPlanFragment() {
    override val type: Int = 0

}
