package com.vivo.unionsdk.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a shortcut icon from its URL, synchronously; null when it cannot be loaded.
 */
public class IconLoader {

    public Bitmap load(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        try (InputStream in = new URL(iconUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LOG.e("IconLoader", "load icon failed: " + iconUrl, e);
            return null;
        }
    }
}
