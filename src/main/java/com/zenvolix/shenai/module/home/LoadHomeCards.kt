/*
 * Loads the fragment's top card first, then its health card.
 */
package com.zenvolix.shenai.module.home

suspend fun loadHomeCards(fragment: HomeFragment) {
    fragment.loadTopCard()
    fragment.loadHealthCard()
}
