/*
 * Shows the signed-in user's profile in four RecyclerView sections and lets the user edit it. Each
 * section's adapter is bound directly to a mutable MineInfo list, so changing an item's content
 * and calling notifyDataSetChanged refreshes the row. doExtra seeds userLiveData from the UserMMKV
 * cache and fetches the ID-card data, and the observer in bindEvent copies User fields into the
 * lists. Row clicks are routed by title to an editing dialog. On confirm, editUserInfo posts the
 * change and loadUserInfo reloads the user, writes the cache and posts to userLiveData, which
 * redraws the rows. The avatar goes from camera or picker, through cropping, to an OSS upload,
 * then into the same edit path.
 */
package com.zenvolix.shenai.module.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.shenai.R
import com.zenvolix.shenai.camera.MedCameraActivity
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentUserInfoBinding
import com.zenvolix.shenai.databinding.ItemRvMineFunBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.dialog.DateSetDialogFragment
import com.zenvolix.shenai.dialog.InputDialogFragment
import com.zenvolix.shenai.dialog.InputIdCardDialogFragment
import com.zenvolix.shenai.dialog.ListDialogFragment
import com.zenvolix.shenai.dialog.RulerDialogFragment
import com.zenvolix.shenai.entity.IdCardType
import com.zenvolix.shenai.entity.MineInfo
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.entity.UserBasicInfo
import com.zenvolix.shenai.image.CropImgActivity
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.oss.OssKit
import com.zenvolix.shenai.tools.EditFilter
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.round
import com.zenvolix.shenai.tools.showSuccessToast
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.setup
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.util.Calendar
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

class UserInfoFragment : CommonFragment<FragmentUserInfoBinding>() {
    /**
     * Last step of the avatar chain: the cropper returns a file id in the "arg1" extra. The
     * upload's object key is then saved as "avatar" through editUserInfo, which reloads the user
     * and so refreshes the avatar image. Upload progress is ignored.
     */
    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
            val data = it.data ?: return@registerForActivityResult
            val cropFileId = data.getStringExtra("arg1") ?: return@registerForActivityResult
            // The data and extra checks come before the result code, so a result with no intent
            // returns early whatever its code.
            if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            lifecycleScope.launchX {
                val objectKey = OssKit.uploadFile(
                    OssKit.getUserAvatarFolder(),
                    OssKit.getUserAvatarName(),
                    cropFileId
                ) { progress -> }
                editUserInfo(hashMapOf("avatar" to objectKey))
            }
        }

    /**
     * The camera activity returns its file id in "arg1". It is parsed as a Uri and handed to the
     * cropper, so camera photos and picked images both reach cropLauncher the same way.
     */
    private val takePhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
            val data = it.data ?: return@registerForActivityResult
            val fileId = data.getStringExtra("arg1") ?: return@registerForActivityResult
            val intent =
                Intent(requireContext(), CropImgActivity::class.java).apply {
                    this.data = Uri.parse(fileId)
                }
            cropLauncher.launch(intent)
        }

    // Registers a photo picker activity launcher in single-select mode.
    private val pickMedia =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            val intent =
                Intent(requireContext(), CropImgActivity::class.java).apply {
                    // A null uri means the picker was closed. The return leaves the whole
                    // callback, so the cropper is not launched.
                    this.data = uri ?: return@registerForActivityResult
                }
            cropLauncher.launch(intent)
        }

    /**
     * Holds the profile shown on screen. It is set directly in doExtra and through postValue in
     * loadUserInfo.
     */
    private val userLiveData = MutableLiveData<User>()

    /**
     * Positions in these lists matter: the observer writes contents by index and onItemClick
     * matches on the title at a fixed index, so reordering entries means updating both.
     */
    private val infoList1 = mutableListOf(
        MineInfo(R.string.nick_name, ""),
        MineInfo(R.string.gender, ""),
        MineInfo(R.string.age, "")
    )

    private val infoList2 = mutableListOf(
        MineInfo(R.string.phone_num, "")
    )

    /**
     * Only the real-name content comes from User. The ID type and number rows are filled from
     * userBasicInfo in doExtra and editIdCard.
     */
    val infoList3 = mutableListOf(
        MineInfo(R.string.real_name, ""),
        MineInfo(R.string.id_type, ""),
        MineInfo(R.string.id_num, "")
    )

    private val infoList4 = mutableListOf(
        MineInfo(R.string.weight, ""),
        MineInfo(R.string.height, ""),
        MineInfo(R.string.m62, "")
    )

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentUserInfoBinding =
        FragmentUserInfoBinding.inflate(inflater, null, false)

    /**
     * The lists themselves become the adapters' models, so bindEvent and editIdCard can mutate
     * contents in place. The avatar is first drawn from the cached user before any network call.
     */
    override fun initialization() {
        ImageKit.with(this).load(UserMMKV.user?.getAvatarFull()).into(binding.avatar)
        setAdapter(binding.rvInfo1).models = infoList1
        setAdapter(binding.rvInfo2).models = infoList2
        setAdapter(binding.rvInfo3).models = infoList3
        setAdapter(binding.rvInfo4).models = infoList4
    }

    override fun bindEvent() {
        binding.appBack.setOnClickListener { dispatcher.onBackPressed() }
        userLiveData.observe(this) {
            // The avatar is read from UserMMKV rather than from the emitted value. loadUserInfo
            // writes the cache before posting, so both hold the same user.
            ImageKit.with(this).load(UserMMKV.user?.getAvatarFull()).into(binding.avatar)

            infoList1[0].content = it.nickName ?: ""
            infoList1[1].content = it.sexStr
            // The age is truncated, not rounded: an ageF of 29.8 shows as "29" followed by the age
            // unit.
            infoList1[2].content = "${it.ageF.toInt()}${forString(R.string.age_unit)}"

            infoList2[0].content = it.phone ?: ""

            infoList3[0].content = it.userName ?: ""

            infoList4[0].content = "${it.weight.round(1)}kg"
            infoList4[1].content = "${it.height.round(1)}cm"
            infoList4[2].content = "${it.m62.round(1)}cm"

            // Refreshes every section, because the observer has just rewritten contents in the
            // first, second, third and fourth lists.
            listOf(binding.rvInfo1, binding.rvInfo2, binding.rvInfo3, binding.rvInfo4).forEach {
                it.bindingAdapter.notifyDataSetChanged()
            }
        }

        // The dialog's callback receives the chosen position: 0 is the first string (take photo)
        // and 1 is the gallery.
        binding.avatarLayout.setOnClickListener {
            ListDialogFragment(
                mutableListOf(
                    R.string.take_photo,
                    R.string.gallery
                ),
                {
                    when (it) {
                        0 -> launchCameraWithPermission()
                        1 -> launchMediaWithPermission()
                    }
                },
                { forString(it) }
            ).show(this.parentFragmentManager, null)
        }

        // The when has only an else branch, so every row in every section delegates to onItemClick
        // with its title resource id.
        binding.rvInfo1.bindingAdapter.onClick(R.id.funLayout) {
            when (val itemData = getModel<MineInfo>()) {
                else -> onItemClick(itemData.title)
            }
        }

        // The phone section has no branch in onItemClick, so its clicks do nothing. setAdapter
        // also hides its arrow.
        binding.rvInfo2.bindingAdapter.onClick(R.id.funLayout) {
            when (val itemData = getModel<MineInfo>()) {
                else -> onItemClick(itemData.title)
            }
        }

        binding.rvInfo3.bindingAdapter.onClick(R.id.funLayout) {
            when (val itemData = getModel<MineInfo>()) {
                else -> onItemClick(itemData.title)
            }
        }

        binding.rvInfo4.bindingAdapter.onClick(R.id.funLayout) {
            when (val itemData = getModel<MineInfo>()) {
                else -> onItemClick(itemData.title)
            }
        }
    }

    /**
     * Launches the camera at once when CAMERA is granted. Otherwise it shows an explanation dialog
     * whose confirm action launches the same camera intent.
     */
    fun launchCameraWithPermission() {
        if (XXPermissions.isGranted(requireContext(), Manifest.permission.CAMERA)) {
            takePhoto.launch(Intent(requireContext(), MedCameraActivity::class.java))
        } else {
            AlertDialogFragment().also {
                it.content = forString(R.string.desc_request_camera_audio_permission)
                it.onConfirm = {
                    takePhoto.launch(Intent(requireContext(), MedCameraActivity::class.java))
                }
            }.show(this.parentFragmentManager, null)
        }
    }

    /**
     * Same pattern for READ_MEDIA_IMAGES. Both paths open the system picker restricted to images.
     */
    fun launchMediaWithPermission() {
        if (XXPermissions.isGranted(requireContext(), Permission.READ_MEDIA_IMAGES)) {
            pickMedia.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        } else {
            AlertDialogFragment().also {
                it.content = forString(R.string.desc_request_permission_for_image)
                it.onConfirm = {
                    pickMedia.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            }.show(this.parentFragmentManager, null)
        }
    }

    /**
     * Filled by doExtra from /user/info/getBasic. Until that returns it is null, and editIdCard
     * then opens with type 1 and an empty number.
     */
    var userBasicInfo: UserBasicInfo? = null

    /**
     * Matches the clicked title against fixed list entries. The ID-type and ID-number rows open
     * the same dialog, and any unmatched title, such as the phone number, is ignored.
     */
    private fun onItemClick(titleResId: Int) {
        when (titleResId) {
            infoList1[0].title -> editName()
            infoList1[1].title -> editGender()
            infoList1[2].title -> editBirthDate()
            infoList3[0].title -> editUserName()
            infoList3[1].title -> editIdCard()
            infoList3[2].title -> editIdCard()
            infoList4[0].title -> editWeight()
            infoList4[1].title -> editHeight()
            infoList4[2].title -> editM62()
        }
    }

    /**
     * Prefills from the cached user and applies the shared name length filter. The result is sent
     * as "nickName".
     */
    private fun editName() {
        InputDialogFragment().also {
            it.title = forString(R.string.nick_name)
            it.editSet = { et -> et.filters = EditFilter.userNameLimit }
            it.initContent = UserMMKV.user?.nickName ?: ""
            it.onConfirm = { newName ->
                editUserInfo(hashMapOf("nickName" to newName))
            }
        }.show(this.parentFragmentManager, null)
    }

    /**
     * The real name is stored under the "userName" key, separate from the nickname.
     */
    private fun editUserName() {
        InputDialogFragment().also {
            it.title = forString(R.string.real_name)
            it.editSet = { et -> et.filters = EditFilter.userNameLimit }
            it.initContent = UserMMKV.user?.userName ?: ""
            it.onConfirm = { newName ->
                editUserInfo(hashMapOf("userName" to newName))
            }
        }.show(this.parentFragmentManager, null)
    }

    /**
     * The chosen value is sent as "sex". As with the avatar dialog, the callback gets the
     * position, so woman sends 0 and man 1. This is the coding the ruler defaults below test with
     * sex == 0.
     */
    private fun editGender() {
        ListDialogFragment(
            mutableListOf(forString(R.string.woman), forString(R.string.man)),
            { userSex ->
                editUserInfo(hashMapOf("sex" to userSex))
            },
            { it }
        ).show(this.parentFragmentManager, null)
    }

    private fun editBirthDate() {
        DateSetDialogFragment().also {
            // A stored birthday in "yyyy-MM-dd" form is the default; without one the picker
            // opens on today.
            it.defaultDate = Calendar.getInstance().also { calendar ->
                UserMMKV.user?.birthday?.let { birthday ->
                    calendar.timeInMillis = TimeKit.changeTimeToStamp(birthday, "yyyy-MM-dd")
                }
            }
            it.title = forString(R.string.birth_date)
            // The chosen date is formatted with the same "yyyy-MM-dd" pattern used to parse the
            // default, so a saved birthday opens on itself next time.
            it.onSelectedDate = { date ->
                editUserInfo(hashMapOf("birthday" to TimeKit.toPatternString(date, "yyyy-MM-dd")))
            }
        }.show(this.parentFragmentManager, null)
    }

    /**
     * Starts the ruler at the current weight if it is positive. Otherwise it uses 50 for sex 0 and
     * 60 for anything else, including no user: weight 0 with sex 1 gives 60.
     */
    private fun editWeight() {
        val weight = userLiveData.value?.weight?.toFloat()?.takeIf { it > 0 }
            ?: if (userLiveData.value?.sex == 0) 50f else 60f
        RulerDialogFragment.showUserWeight(this.parentFragmentManager, weight) {
            editUserInfo(hashMapOf("weight" to it.toDouble()))
        }
    }

    /**
     * Same fallback rule for height: 160 for sex 0, otherwise 170.
     */
    private fun editHeight() {
        val height = userLiveData.value?.height?.toFloat()?.takeIf { it > 0 }
            ?: if (userLiveData.value?.sex == 0) 160f else 170f
        RulerDialogFragment.showUserHeight(this.parentFragmentManager, height) {
            editUserInfo(hashMapOf("height" to it.toDouble()))
        }
    }

    /**
     * A missing or non-positive card type opens the dialog on type 1.
     */
    private fun editIdCard() {
        val type = userBasicInfo?.cardType ?: 0
        val num = userBasicInfo?.idCard ?: ""
        InputIdCardDialogFragment().also {
            it.initType = if (type > 0) type else 1
            it.initNum = num
            it.onIdCardSet = { newType, newNum ->
                lifecycleScope.launchX {
                    // ID data goes to a different endpoint, keyed by uid, and is not reloaded
                    // afterwards. The rows and userBasicInfo are therefore updated locally once
                    // the request completes.
                    postRequest(
                        "/user/info/updateBasic", hashMapOf(
                            "uid" to UserMMKV.user?.uid,
                            "cardType" to newType,
                            "idCard" to newNum
                        ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                    ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
                    showSuccessToast(R.string.save_success)

                    // A type code with no IdCardType match is shown and stored as TYPE1.
                    val resultIdCardType =
                        IdCardType.entries.find { it.type == newType } ?: IdCardType.TYPE1

                    infoList3[1].content = resultIdCardType.typeName
                    infoList3[2].content = newNum

                    binding.rvInfo3.bindingAdapter.notifyDataSetChanged()

                    // Keeps the held info in step so the next dialog opens on the new values. If
                    // userBasicInfo is still null, nothing is stored.
                    userBasicInfo?.cardType = resultIdCardType.type
                    userBasicInfo?.idCard = newNum
                }
            }
        }.show(this.parentFragmentManager, null)
    }

    /**
     * Default ruler value for the m62 row: 60 for sex 0, otherwise 90, unless a positive value is
     * already set.
     */
    private fun editM62() {
        val m62 = userLiveData.value?.m62?.toFloat()?.takeIf { it > 0 }
            ?: if (userLiveData.value?.sex == 0) 60f else 90f
        RulerDialogFragment.showUserM62(this.parentFragmentManager, m62) {
            editUserInfo(hashMapOf("m62" to it.toDouble()))
        }
    }

    /**
     * Adds the current uid to the caller's map as both familyUserId and mainUserId. It then posts,
     * reloads and toasts in order. The third and fourth arguments show and dismiss a progress
     * dialog around the whole block.
     */
    fun editUserInfo(params: HashMap<String, Any?>) {
        lifecycleScope.execute(
            {
                params["familyUserId"] = UserMMKV.user?.uid
                params["mainUserId"] = UserMMKV.user?.uid
                postRequest(
                    "/family/updateFmBasic",
                    params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
                // The reload runs only after the post's await returns, so the refreshed user
                // already includes the change.
                loadUserInfo()
                showSuccessToast(R.string.save_success)
            },
            null,
            { showProgressDialog(R.string.operating) },
            { dismissProgressDialog() }
        )
    }

    /**
     * Does nothing when no user is cached. The fetched data is merged into the cached User object
     * rather than replacing it.
     */
    suspend fun loadUserInfo() {
        val user = UserMMKV.user ?: return
        getRequest(
            "/family/getFmBasic", hashMapOf(
                "familyUserId" to user.uid,
                "mainUserId" to user.uid
            ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<User>(typeOf<User>().javaType)).await().let { data ->
            user.updateInfo(data)
            // Assigning back is what writes the updated user to storage. postValue is used so the
            // update also works when this runs off the main thread.
            UserMMKV.user = user
            userLiveData.postValue(user)
        }
    }

    /**
     * Seeds userLiveData synchronously from the cache so the rows fill before any network reply.
     * The ID-card rows wait for getBasic.
     */
    override fun doExtra() {
        userLiveData.value = UserMMKV.user
        lifecycleScope.launchX {
            getRequest(
                "/user/info/getBasic", hashMapOf(
                    "uid" to UserMMKV.user?.uid
                ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(BaseRxHttp.wrapResultBodyDataParser<UserBasicInfo>(typeOf<UserBasicInfo>().javaType))
                .await().also { userBasicInfo = it }

            // Falls back to TYPE1 when the fetched card type is null or unknown, so the type row
            // always shows a name.
            val resultIdCardType = IdCardType.entries.find {
                it.type == userBasicInfo?.cardType
            } ?: IdCardType.TYPE1

            infoList3[1].content = resultIdCardType.typeName
            infoList3[2].content = userBasicInfo?.idCard ?: ""
            binding.rvInfo3.bindingAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the adapter built by setup so the caller can assign its models. Every row hides its
     * icon, and only the phone row, which has no edit action, hides its arrow.
     */
    private fun setAdapter(rv: RecyclerView) = rv.divider(R.drawable.shape_layout_divider_with_padding)
        .setup {
            addType<MineInfo>(R.layout.item_rv_mine_fun)
            onBind {
                val itemData = getModel<MineInfo>()
                val vb = getBinding<ItemRvMineFunBinding>()
                vb.icon.visibility = View.GONE
                vb.title.setText(itemData.title)
                vb.subtitle.text = itemData.content
                vb.arrowRight.visibility = if (itemData.title == R.string.phone_num) View.GONE else View.VISIBLE
            }
        }
}
