package com.jalrario.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options {@link GlideRequests} keeps as its defaults; it wraps any other
 * {@link RequestOptions} in one of these.
 */
public final class ImageOptions extends RequestOptions {
}
