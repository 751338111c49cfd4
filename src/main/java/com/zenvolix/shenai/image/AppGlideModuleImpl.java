/*
 * Glide app module from which the annotation processor generates GlideApp.
 */
package com.zenvolix.shenai.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide配置，注解处理器据此生成 GlideApp
 */
@GlideModule
public final class AppGlideModuleImpl extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for legacy module entries.
        return false;
    }
}
