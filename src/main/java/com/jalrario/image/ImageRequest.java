package com.jalrario.image;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The request builder that {@link GlideRequests} hands out. The options the app chains keep this
 * type, so {@link #noCache()} stays reachable after them.
 */
public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    ImageRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Loads from the source every time: neither the memory cache nor the disk cache is read or
     * written, so a changed image behind the same URL shows at once.
     */
    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> noCache() {
        return (ImageRequest<TranscodeType>) skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (ImageRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (ImageRequest<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> signature(@NonNull Key key) {
        return (ImageRequest<TranscodeType>) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (ImageRequest<TranscodeType>) super.transition(options);
    }
}
