/*
 * Function object mapping a home top card item to its diseaseName text.
 */
package com.zenvolix.shenai.module.home

import com.zenvolix.shenai.entity.HomeTopCardItem

object NormalNameSelector : (HomeTopCardItem) -> CharSequence {
    override fun invoke(item: HomeTopCardItem): CharSequence = item.diseaseName
}
