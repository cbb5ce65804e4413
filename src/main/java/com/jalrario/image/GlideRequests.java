/*
 * Extends Glide's RequestManager so that the request builders it hands out are ImageRequest
 * objects and the options passed to setRequestOptions are stored as ImageOptions. Each overridden
 * RequestManager method forwards to a named method, which calls the superclass version and casts
 * the result. typedRequest is the one place an ImageRequest is built directly, and as() forwards
 * to it. The casts hold only while the superclass creates its builders through as(). The named
 * methods must call super rather than the override, or each pair would call itself in a loop.
 */
package com.jalrario.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * Takes the same four arguments as RequestManager and adds no state; everything else here is
     * overrides and the named methods they forward to.
     */
    public GlideRequests(@NonNull Glide glide,
            @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Bitmap> bitmapRequest() {
        // The cast succeeds because super.asBitmap() builds its builder through as(), which this
        // class overrides to return an ImageRequest.
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (ImageRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadFile(@Nullable File file) {
        return (ImageRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    public <ResourceType> ImageRequest<ResourceType> typedRequest(@NonNull Class<ResourceType> resourceClass) {
        // Passes this manager as the owner, so the new builder is tied to this manager's
        // lifecycle, with the glide and context fields inherited from RequestManager.
        return new ImageRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        // Returns ImageRequest, and the override load(Integer) below keeps that narrower type, as
        // load(String) does; the other load overrides declare only RequestBuilder.
        return (ImageRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadObject(@Nullable Object model) {
        return (ImageRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadString(@Nullable String string) {
        return (ImageRequest<Drawable>) super.load(string);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @CheckResult
    public ImageRequest<Drawable> loadUrl(@Nullable URL url) {
        // Deprecated to match the superclass load(URL) it calls; the warning suppression covers
        // that call.
        return (ImageRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (ImageRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequests applyOptions(@NonNull RequestOptions requestOptions){
        // Calls super directly because calling applyDefaultRequestOptions here would reenter the
        // override below, which calls back here, and recurse forever.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Overridden so that a caller holding only a RequestManager reference still ends up in
        // applyOptions.
        return applyOptions(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed builder the superclass creates through as() comes from here, which is what
        // lets the named methods cast to ImageRequest.
        return typedRequest(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Bitmap> asBitmap() {
        return bitmapRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> asDrawable() {
        return drawableRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> asFile() {
        return fileRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<GifDrawable> asGif() {
        return gifRequest();
    }

    @NonNull
    @CheckResult
    public ImageRequest<GifDrawable> gifRequest() {
        return (ImageRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    public ImageRequest<File> downloadObject(@Nullable Object model) {
        // Same routing as the other named methods: super.download gets its builder through the
        // overridden factories, so the cast to ImageRequest of File holds.
        return (ImageRequest<File>) super.download(model);
    }

    @NonNull
    public GlideRequests setOptions(@NonNull RequestOptions requestOptions){
        // Must call super for the same reason as applyOptions; the override
        // setDefaultRequestOptions forwards here.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    public ImageRequest<Drawable> drawableRequest() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public ImageRequest<File> downloadFileRequest() {
        // Relies on super.downloadOnly obtaining its builder through the overridden factories,
        // like the other named methods.
        return (ImageRequest<File>) super.downloadOnly();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> download(@Nullable Object model) {
        return downloadObject(model);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> downloadOnly() {
        return downloadFileRequest();
    }

    @NonNull
    @CheckResult
    public ImageRequest<File> fileRequest() {
        return (ImageRequest<File>) super.asFile();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequest<Drawable> load(@Nullable String string) {
        return loadString(string);
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Overridden so that a caller holding only a RequestManager reference still reaches
        // setOptions.
        return setOptions(requestOptions);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // An ImageOptions is stored as it is; any other RequestOptions is applied onto a new
        // ImageOptions. For example, a plain RequestOptions becomes a fresh ImageOptions that
        // carries its settings.
        super.setRequestOptions(
                toSet instanceof ImageOptions
                        ? toSet : new ImageOptions().apply(toSet));
    }
}
