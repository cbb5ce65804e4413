package com.velnevio.query;

import android.graphics.Bitmap;

/** A captcha: its image, the prompt shown above it, and the attach token sent back with the answer. */
public class CaptchaResult {
	public String attach;
	public String message;
	public Bitmap image;
}
