/*
 * Shows two sections of family relations in one RecyclerView: the list from /familyRelative/query
 * and the list from /familyRelative/mainUserList. doExtra loads both lists, rebuilds the list
 * models and tags each FamilyInfo with type 1 or 2, and the row binding and click handlers branch
 * on that tag. initialization fills the header and sets up the adapter, then reloads whenever an
 * "operateAction" fragment result arrives. Switching the viewed account writes UserMMKV.family and
 * restarts HomeActivity, while every successful unbind calls doExtra again.
 */
package com.zenvolix.shenai.module.family

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentRelateSumBinding
import com.zenvolix.shenai.databinding.ItemRvFamilyBinding
import com.zenvolix.shenai.databinding.ItemRvFamilyTitleBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.entity.FamilyInfo
import com.zenvolix.shenai.entity.FamilyType
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.ResKit
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showSuccessToast
import com.drake.brv.utils.addModels
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The opt-in covers the typeOf<...>().javaType calls that build the response parsers.
 */
@OptIn(ExperimentalStdlibApi::class)
class FamilyListFragment : CommonFragment<FragmentRelateSumBinding>() {

	override fun getViewBinding(
		inflater: LayoutInflater,
		container: ViewGroup?
	): FragmentRelateSumBinding = FragmentRelateSumBinding.inflate(inflater, container, false)

	override fun initialization() {
		setAppBarTitle(R.string.family_manage)
		with(binding) {
			ImageKit.with(this@FamilyListFragment).load(UserMMKV.user?.avatar_2).into(mainAvatar)
			// Produces the nickname followed by the "me" string in full-width parentheses.
			mainName.text = StringBuilder().append(UserMMKV.user?.nickName).append('（').append(forString(
				R.string.me
			)).append('）').toString()
			// The flag and the switch-back button are mutually exclusive, and doExtra sets them
			// again on each reload because UserMMKV.family can change.
			mainFlag.isVisible = UserMMKV.isUserSelf()
			mainSwitch.isVisible = UserMMKV.isUserSelf().not()
			//绑定适配器
			initAdapter()
		}
		// A result under this key from any screen triggers a full reload, and its bundle is
		// ignored.
		setFragmentResultListener("operateAction"){ _, _ ->
			doExtra()
		}
	}

	/**
	 * Holds the last /familyRelative/query result, whose rows doExtra tags as type 1, and
	 * bindEvent reads it for the add limit and the phone list.
	 */
	private var familyList1 = listOf<FamilyInfo>()
	/**
	 * Holds the last /familyRelative/mainUserList result, whose rows doExtra tags as type 2, and
	 * it only affects the empty state.
	 */
	private var familyList2 = listOf<FamilyInfo>()

	override fun bindEvent() {
		binding.addFamily.setOnClickListener {
			// The limit uses the last loaded list, so 19 entries open the add screen and 20
			// entries show the limit dialog.
			if (familyList1.size < 20) {
				launchFragment<FamilyAddFragment>(bundleOf(
					"arg1" to familyList1.map { item -> item.phone }))
			} else {
				AlertDialogFragment().apply { title = forString(R.string.alert_tip_title)
					content = forString(R.string.desc_family_bind_limit)
					showCancelBtn = false
					confirmStr = forString(R.string.got_it)
				}.show(parentFragmentManager, null)
			}
		}
		binding.mainSwitch.setOnClickListener {
			// Clearing family and restarting HomeActivity returns the app to the signed-in user's
			// own data.
			UserMMKV.family = null
			toHomeActivity()
		}
		binding.rvFamily.bindingAdapter.onClick(R.id.familySwitch) {
			val data = getModel<FamilyInfo>()
			// The same button has two meanings: type 1 rows switch to that relative, and type 2
			// rows cancel the binding.
			if (data.type == 1) {
				AlertDialogFragment().apply { content = forString(R.string.switch_member_hint)
					onConfirm = {
						UserMMKV.family = data
						toHomeActivity()
					}
				}.show(parentFragmentManager, null)
			} else {
				AlertDialogFragment().apply { content = forString(R.string.desc_after_unbind_family)
					onConfirm = {
						execute(this@FamilyListFragment.lifecycleScope, {
							postRequest("/familyRelative/unbind", HashMap<String, Any?>().apply {
								// Unlike the swipe unbind below, mainUserId is taken from the row
								// itself, and the request sends type 2.
								put("mainUserId", getModel<FamilyInfo>().mainUserId)
								put("familyUserId", getModel<FamilyInfo>().familyUserId)
								put("type", 2)
							}, false, false, CacheMode.ONLY_NETWORK)
								.toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
							showSuccessToast(R.string.unbind_success)
							this@FamilyListFragment.doExtra()
						}, null, {
							// The lambdas after null wrap the request with a progress dialog that
							// opens before it and closes after it.
							this@FamilyListFragment.showProgressDialog(R.string.operating)
						}, {
							this@FamilyListFragment.dismissProgressDialog()
						})
					}
				}.show(parentFragmentManager, null)
			}
		}
		// Swiping is enabled only on type 1 rows (see onBind), so this handler only runs for the
		// first section.
		binding.rvFamily.bindingAdapter.onClick(R.id.unbind) {
			AlertDialogFragment().apply { content = forString(R.string.desc_after_unbind_family_type1)
				onConfirm = {
					execute(this@FamilyListFragment.lifecycleScope, {
						postRequest("/familyRelative/unbind", HashMap<String, Any?>().apply {
							put("mainUserId", UserMMKV.user?.uid)
							put("familyUserId", getModel<FamilyInfo>().familyUserId)
							put("type", 1)
						}, false, false, CacheMode.ONLY_NETWORK)
							.toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
						showSuccessToast(R.string.unbind_success)
						// If the removed relative is the account currently being viewed, family is
						// cleared so the stored selection no longer points at a relation that was
						// removed.
						if(getModel<FamilyInfo>().familyUserId == UserMMKV.currentUserUid) {
							UserMMKV.family = null
						}
						this@FamilyListFragment.doExtra()
					}, null, {
						this@FamilyListFragment.showProgressDialog(R.string.operating)
					}, {
						this@FamilyListFragment.dismissProgressDialog()
					})
				}
			}.show(parentFragmentManager, null)
		}
	}

	override fun doExtra() {
		execute(lifecycleScope, {
			// Visibility is set again here because a switch or an unbind may have changed whose
			// data is shown.
			binding.mainSwitch.isVisible = UserMMKV.isUserSelf().not()
			binding.mainFlag.isVisible = UserMMKV.isUserSelf()
			// the same parameters are used for both queries
			val params = HashMap<String, Any?>().apply {
				put("familyUserId", UserMMKV.user?.uid)
				put("mainUserId", UserMMKV.user?.uid)
				put("oneself", 1)
			}
			// If the network request fails, this cache mode returns the cached response instead.
			getRequest("/familyRelative/query", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
				.toAwait(ResultBodyArrayParser<FamilyInfo>(typeOf<FamilyInfo>().javaType)).await()
				.apply { familyList1 = this }.let { list->
				binding.rvFamily.models = arrayListOf()
				// An empty or null result adds no rows at all, not even the title row.
				if (list.isNullOrEmpty().not()) {
					list.forEach { it.type = 1 }
					binding.rvFamily.addModels(listOf(FamilyType(
						R.string.my_bind_family, R.string.switch_family_to_check_data)))
					binding.rvFamily.addModels(list)
				}
			}
			getRequest("/familyRelative/mainUserList", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
				.toAwait(ResultBodyArrayParser<FamilyInfo>(typeOf<FamilyInfo>().javaType)).await()
				.apply { familyList2 = this }.let {
				if (it.isNullOrEmpty().not()) {
					it.forEach { item -> item.type = 2 }
					binding.rvFamily.addModels(listOf(FamilyType(R.string.family_bind_me, R.string
						.current_family_bind_you)))
					binding.rvFamily.addModels(it)
				}
			}
			// The empty layout is shown only when both lists are empty, and the RecyclerView is
			// visible exactly when the empty layout is gone.
			binding.noFamilyLayout.isVisible = familyList1.isEmpty() && familyList2.isEmpty()
			binding.rvFamily.isVisible = binding.noFamilyLayout.visibility == View.GONE
		}, null, {
			showProgressDialog(R.string.loading)
		}, {
			dismissProgressDialog()
		})
	}

	private fun initAdapter() = with(binding.rvFamily) {
		setup {
			// FamilyInfo rows and FamilyType section titles share one adapter, and each
			// getBindingOrNull call below only matches its own row type.
			addType<FamilyInfo>(R.layout.item_rv_family)
			addType<FamilyType>(R.layout.item_rv_family_title)
			onBind {
				getBindingOrNull<ItemRvFamilyBinding>()?.run {
					val model = getModel<FamilyInfo>()
					ImageKit.with(this@FamilyListFragment).load(model.getAutoAvatar()).into(avatar)
					name.text = model.name
					// Only type 1 rows expose the swipe unbind menu.
					familySwipeMenuLayout.setSwipeEnable(model.type == 1)
					when (model.type) {
						2 -> {
							currentFlag.isVisible = false
							familySwitch.isVisible = true
							familySwitch.setTextColor(forColor(R.color.label_high))
							familySwitch.setText(R.string.cancel_bind)
						}
						else -> {
							// For type 1 rows, the relative currently being viewed shows the flag
							// and every other relative shows the switch button.
							currentFlag.isVisible = UserMMKV.currentUserUid == model.familyUserId
							familySwitch.isVisible = UserMMKV.currentUserUid != model.familyUserId
							familySwitch.setTextColor(ResKit.forAttrColor(requireContext(), R.attr.themeColor))
							familySwitch.setText(R.string.action_switch)
						}
					}
				}
				getBindingOrNull<ItemRvFamilyTitleBinding>()?.run {
					val model = getModel<FamilyType>()
					familyTitle.setText(model.title)
					familySubtitle.setText(model.subtitle)
				}
			}
		}
	}

	internal fun toHomeActivity() {
		startActivity(Intent(requireContext(), HomeActivity::class.java).apply {
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task has every
			// activity above it finished.
			setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		})
	}
}
