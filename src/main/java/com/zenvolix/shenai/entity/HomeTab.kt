/*
 * Describes a home tab by its title and two Int icons, one for selected and one for unselected.
 */
package com.zenvolix.shenai.entity

data class HomeTab(
        val title: String,
        val selectIcon: Int,
        val unselectIcon: Int,
) {

}
