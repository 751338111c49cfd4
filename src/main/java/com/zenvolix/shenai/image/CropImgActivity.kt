/*
 * Takes the image at intent.data, cuts out its centred square and shrinks it to at most MAX_SIZE
 * per side. On confirm, it writes the square as JPEG into the image cache directory and returns
 * the file path under "arg1". If there is no data or the image fails to decode, it shows an error
 * and finishes.
 */
package com.zenvolix.shenai.image

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.databinding.ActivityCropImgBinding
import com.zenvolix.shenai.tools.showErrorToast
import java.io.File
import kotlin.math.min

/**
 * 图片裁剪：把intent.data的图片裁成居中的正方形（最大512px），确认后以"arg1"（文件路径）返回
 */
class CropImgActivity : CommonActivity<ActivityCropImgBinding>() {

    private var cropped: Bitmap? = null

    override fun getViewBinding(): ActivityCropImgBinding {
        return ActivityCropImgBinding.inflate(LayoutInflater.from(this))
    }

    override fun initialization() {
        val source = intent.data?.let { uri ->
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
        // Covers both a null intent.data and a stream that cannot be opened or decoded.
        if (source == null) {
            showErrorToast(R.string.unknown_error)
            finish()
            return
        }
        val size = min(source.width, source.height)
        // For a 1200x800 image, size is 800 and the square starts at x 200, y 0.
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // The 800 square from that example becomes 512x512. A square of 512 or smaller is kept as
        // is.
        cropped = if (size > MAX_SIZE) Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) else square
        binding.cropImage.setImageBitmap(cropped)
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener { finish() }
        binding.confirm.setOnClickListener {
            // If nothing was cropped, confirm does nothing.
            val bitmap = cropped ?: return@setOnClickListener
            // The timestamp keeps each crop in its own file.
            val file = File(GlobalVar.obtain().imgCachePath, "crop_${System.currentTimeMillis()}.jpg")
            // The image is written at JPEG quality 90, and use closes the stream.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra("arg1", file.absolutePath))
            finish()
        }
    }

    companion object {
        private const val MAX_SIZE = 512
    }
}
