package com.dravivan.component.img;

import android.net.Uri;

/**
 * Where SubsamplingScaleImageView takes its picture from: a file (path or uri) or a drawable
 * resource.
 */
public final class ImageSource {

    private final Uri uri;
    private final int resource;

    private ImageSource(Uri uri, int resource) {
        // A uri source always has resource 0, and a resource source always has a null uri.
        this.uri = uri;
        this.resource = resource;
    }

    /**
     * @param uri a file path, or a uri with its scheme (file://, content://)
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        // Any string without "://" is taken as a file path, including a relative one.
        if (!uri.contains("://")) {
            // A bare path is a local file.
            return new ImageSource(Uri.fromFile(new java.io.File(uri)), 0);
        }
        return new ImageSource(Uri.parse(uri), 0);
    }

    public static ImageSource resource(int resId) {
        // The null uri is what decode() uses to pick the resource branch.
        return new ImageSource(null, resId);
    }

    Uri getUri() {
        return uri;
    }

    int getResource() {
        return resource;
    }
}
