package com.taldedor.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image. It blocks: the caller runs it off the main thread.
 */
public class ImageLoader {

    /** The bitmap at this url; null when there is no url or it can't be had. */
    public static Bitmap load(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtils.log("image " + url + ": " + e);
            return null;
        }
    }
}
