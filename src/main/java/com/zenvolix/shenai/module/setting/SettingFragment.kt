/*
 * Settings screen whose rows open sub-pages, clear cached data or sign the user out. Each
 * navigation row adds its target fragment over the container on the activity's fragment manager,
 * with slide and fade animations and a back-stack entry. The clear-cache and sign-out rows first
 * show a confirmation dialog, and only its confirm callback acts. The cache-size label is filled
 * when the screen opens and refreshed after clearCache finishes.
 */
package com.zenvolix.shenai.module.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.App
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentSettingBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.image.GlideApp
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.clearFileCache
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.getTotalCacheSize
import com.zenvolix.shenai.tools.showSuccessToast
import com.zenvolix.shenai.webview.AbsWebViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import rxhttp.RxHttpPlugins
import android.webkit.WebStorage

class SettingFragment: CommonFragment<FragmentSettingBinding>(){
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingBinding {
        // The container is not used as parent here, and the binding is not attached to it.
        return FragmentSettingBinding.inflate(inflater, null, false)
    }

    override fun initialization() {
        setAppBarTitle(R.string.setting)
    }

    override fun bindEvent() {
        binding.goal.setOnClickListener {
            val from: CommonFragment<*> = this
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            // Adding rather than replacing keeps this page beneath the goal page, so popping the
            // back stack shows it again.
            transaction.add(containerId, GoalSettingFragment::class.java, null)
            // a web view page underneath is held at STARTED
            if (from is AbsWebViewFragment) {
                transaction.setMaxLifecycle(from, Lifecycle.State.STARTED)
            }
            // A null back-stack name means back removes only this transaction's page.
            transaction.addToBackStack(null)
            transaction.commit()
        }
        binding.account.setOnClickListener {
            val from: CommonFragment<*> = this
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            transaction.add(containerId, AccountFragment::class.java, null)
            if (from is AbsWebViewFragment) {
                transaction.setMaxLifecycle(from, Lifecycle.State.STARTED)
            }
            transaction.addToBackStack(null)
            transaction.commit()
        }
        binding.notification.setOnClickListener {
            val from: CommonFragment<*> = this
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            transaction.add(containerId, NotifySetFragment::class.java, null)
            if (from is AbsWebViewFragment) {
                transaction.setMaxLifecycle(from, Lifecycle.State.STARTED)
            }
            transaction.addToBackStack(null)
            transaction.commit()
        }
        binding.cacheLayout.setOnClickListener {
            // The dialog goes to the manager holding this fragment, unlike the pages above, which
            // go to the activity's manager.
            val manager = parentFragmentManager
            // The dialog is built through its no-argument constructor, so that constructor must
            // exist, and content and callback are set before show.
            AlertDialogFragment::class.java.getDeclaredConstructor().newInstance().apply {
                setContent(forString(R.string.confirm_clear_cache))
                setOnConfirm {
                    clearCache()
                }
            }.show(manager, null)
        }
        binding.quit.setOnClickListener {
            val manager = parentFragmentManager
            AlertDialogFragment::class.java.getDeclaredConstructor().newInstance().apply {
                setContent(forString(R.string.confirm_logout))
                setOnConfirm {
                    (CommonApp.obtain() as App).onSignOut()
                }
            }.show(manager, null)
        }
    }

    override fun doExtra() {
        launchX(lifecycleScope) {
            // Shows the total cache size as text when the screen's extra setup runs.
            binding.cacheSize.text = getTotalCacheSize(requireContext())
        }
    }

    fun clearCache(){
        launchX(lifecycleScope) {
            // Clearing runs on the IO dispatcher because deleting disk caches, including Glide's,
            // must not block the main thread.
            withContext(Dispatchers.IO){
                WebStorage.getInstance().deleteAllData()
                GlideApp.get(CommonApp.obtain()).clearDiskCache()
                RxHttpPlugins.getCache().removeAll()
                clearFileCache(CommonApp.obtain())
                // Holding for one second keeps the success toast from appearing before one second
                // has passed.
                delay(1000L)
            }
            showSuccessToast(R.string.clear_success)
            // This runs after the IO block returns, so the size read here already reflects the
            // cleared caches.
            binding.cacheSize.text = getTotalCacheSize(requireContext())
        }
    }
}
