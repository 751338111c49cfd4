/*
 * Glide's annotation processor turns each static @GlideOption method here into a chainable option
 * on the generated request builders, so a load can apply a fixed placeholder and error image, plus
 * a circle crop for avatars.
 */
package com.zenvolix.shenai.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.BaseRequestOptions;
import com.zenvolix.shenai.R;

/**
 * 图片加载的常用选项：GlideApp请求上的 avatar()、placeHolder()
 */
@GlideExtension
public final class ImageOptions {

    /**
     * Glide requires extension classes to be final with a private empty constructor.
     */
    private ImageOptions() {
    }

    /**
     * 头像：圆形，加载中与失败时显示默认头像
     */
    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> avatar(@NonNull BaseRequestOptions<?> options) {
        return options.placeholder(R.mipmap.ic_avatar_male)
                .error(R.mipmap.ic_avatar_male)
                .circleCrop();
    }

    /**
     * 普通图片：加载中与失败时显示占位色块
     */
    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> placeHolder(@NonNull BaseRequestOptions<?> options) {
        return options.placeholder(R.color.windowBg_1)
                .error(R.color.windowBg_1);
    }
}
