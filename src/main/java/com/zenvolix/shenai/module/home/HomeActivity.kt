/*
 * Hosts the app's main pages in a ViewPager2 whose bottom tabs use a custom view. fragmentList and
 * tabList must stay index-aligned, because the adapter reads the first by page position and the
 * tab callbacks read the second by tab position. initialization trims both lists for the preview
 * version, then wires the back-press handler, the adapter and the mediator. doExtra then binds the
 * push account and either shows the upgrade dialog or fetches member rights for a rights dialog.
 */
package com.zenvolix.shenai.module.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.dialog.RightsDialogFragment
import com.zenvolix.shenai.dialog.UpgradeDialogFragment
import com.zenvolix.shenai.databinding.ActivityHomeBinding
import com.zenvolix.shenai.entity.HomeTab
import com.zenvolix.shenai.entity.MemberRight
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.push.PushHelp
import com.zenvolix.shenai.tools.PackageKit
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.ToastKit
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.forString
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import rxhttp.tryAwait
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class HomeActivity : CommonActivity<ActivityHomeBinding>(), TabLayout.OnTabSelectedListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }

    private lateinit var callback: OnBackPressedCallback
    /**
     * Time of the previous back press, starting at 0. The first press therefore always gives a
     * large gap and only shows the toast.
     */
    private var callbackTime: Long = 0L

    /**
     * Order here matches tabList entry by entry. Being lazy, the list is built when first used,
     * which is in initialization.
     */
    internal val fragmentList: MutableList<CommonFragment<out ViewBinding>> by lazy {
        mutableListOf(
            HomeFragment(),
            AIHealthFragment(),
            ServiceFragment(),
            MineFragment(),
        )
    }

    private val tabList = mutableListOf(
        HomeTab(
            forString(R.string.home_page),
            R.drawable.ic_tab_home_check,
            R.drawable.ic_tab_home
        ),
        HomeTab(
            forString(R.string.ai_health),
            R.drawable.ic_tab_ai_check,
            R.drawable.ic_tab_ai
        ),
        HomeTab(
            forString(R.string.service),
            R.drawable.ic_tab_service_check,
            R.drawable.ic_tab_service
        ),
        HomeTab(
            forString(R.string.mine),
            R.drawable.ic_tab_person_check,
            R.drawable.ic_tab_person
        )
    )

    override fun getViewBinding(): ActivityHomeBinding {
        return ActivityHomeBinding.inflate(LayoutInflater.from(this))
    }

    override fun initialization() {
        if (AppConfigMMKV.isPreviewVersion) {
            // Removing index 1 twice drops AIHealthFragment, after which ServiceFragment shifts
            // into index 1 and is dropped too. Only Home and Mine remain. tabList is cut the same
            // way so positions still match.
            fragmentList.removeAt(1) // 移除AI页面
            fragmentList.removeAt(1) // 移除服务页面
            tabList.removeAt(1) // 移除AI页面
            tabList.removeAt(1) // 移除服务页面
        }
        // Double-press exit: two presses within 2000 ms disable this callback and re-dispatch, so
        // the next handler (by default, finishing the activity) runs. Example: presses at 10000
        // and 11500 differ by 1500, so the app exits; presses at 10000 and 13000 only show the
        // toast again.
        callback = onBackPressedDispatcher.addCallback {
            val currentTimeMillis = System.currentTimeMillis()
            val result = currentTimeMillis - callbackTime
            callbackTime = currentTimeMillis
            if (result >= 2000L) {
                ToastKit.show(forString(R.string.quit_if_again) + forString(R.string.app_name))
            } else {
                callback.isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
        binding.homeVp.apply {
            // A limit equal to the page count keeps every page created once visited nearby,
            // instead of recreating it when scrolled away.
            offscreenPageLimit = fragmentList.size
            // Swiping is off, so pages change only through the tabs.
            isUserInputEnabled = false
            adapter = object : FragmentStateAdapter(this@HomeActivity) {
                override fun getItemCount(): Int = fragmentList.size
                override fun createFragment(position: Int): CommonFragment<out ViewBinding> {
                    return fragmentList[position]
                }
            }
        }
        binding.homeTabLayout.addOnTabSelectedListener(this)
        // Each tab starts with the unselected icon and title. The selected look is applied later
        // in onTabSelected, which uses the same position index into tabList.
        TabLayoutMediator(binding.homeTabLayout, binding.homeVp, true, false) { tab, position ->
            tab.setCustomView(R.layout.view_home_tab)
            val tabIcon = tab.customView?.findViewById<ImageView>(R.id.tabIcon)
            val tabTitle = tab.customView?.findViewById<TextView>(R.id.tabTitle)
            tabIcon?.setImageResource(tabList[position].unselectIcon)
            tabTitle?.text = tabList[position].title
        }.attach()
        binding.homeTabLayout.selectTab(binding.homeTabLayout.getTabAt(0))
    }

    override fun doExtra() {
        lifecycleScope.launchX {

        }
        // 绑定推送账号
        PushHelp.bindAccount(this, UserMMKV.user?.uid)
        // 检测更新
        val versionCode = PackageKit.versionCode(CommonApp.obtain())
        // Without a stored newVersion the target is 0, so no upgrade dialog is shown. Example:
        // installed 12 against config 13 shows the dialog, while 13 against 13 goes to the rights
        // check.
        val configVersionCode = AppConfigMMKV.newVersion?.versionCode ?: 0L
        if (versionCode < configVersionCode) { // 需要升级
            // Builds the dialog through its no-argument constructor.
            val dialogFragment = UpgradeDialogFragment::class.java.getDeclaredConstructor().newInstance()
            dialogFragment.show(supportFragmentManager, null)
        } else { // 不需要升级时才能获取升级权益
            lifecycleScope.launchX { // 获取升级权益&商城跳转
                checkRights()
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun checkRights() {
        if (AppConfigMMKV.isPreviewVersion) {
            return // 预览版不查询会员权益
        }
        val uid = UserMMKV.user?.uid
        // tryAwait yields null on a failed request or parse, and the method then returns without a
        // dialog. A null uid is still sent as the map value.
        val result: MemberRight = getRequest("/shenAi/mine/qyRecommendByUid", hashMapOf("uid" to uid))
            .toAwait(BaseRxHttp.wrapResultBodyDataParser<MemberRight>(typeOf<MemberRight>().javaType))
            .tryAwait() ?: return
        val dialogFragment = RightsDialogFragment::class.java.getDeclaredConstructor().newInstance()
        dialogFragment.rights = result
        // The preview version already returned above, so all four tabs exist here and index 2 is
        // the service page.
        dialogFragment.onBtnClick = {
            binding.homeTabLayout.selectTab(binding.homeTabLayout.getTabAt(2))
        }
        dialogFragment.show(supportFragmentManager, null)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

    /**
     * A negative position means the tab is not attached to a layout, so there is no tabList entry
     * to read.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) return
        val position = tab.position
        if (position < 0) return
        val tabIcon = tab.customView?.findViewById<ImageView>(R.id.tabIcon)
        val tabTitle = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        tabIcon?.setImageResource(tabList[position].selectIcon)
        tabTitle?.text = tabList[position].title
        tabTitle?.setTextColor(forColor(R.color.md_theme_primary))
    }

    /**
     * Restores the unselected icon and the themed text colour from the text_1 attribute, undoing
     * onTabSelected.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab == null) return
        val position = tab.position
        if (position < 0) return
        val tabIcon = tab.customView?.findViewById<ImageView>(R.id.tabIcon)
        val tabTitle = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        tabIcon?.setImageResource(tabList[position].unselectIcon)
        tabTitle?.text = tabList[position].title
        tabTitle?.setTextColor(ResKit.forAttrColor(this, R.attr.text_1))
    }

}
