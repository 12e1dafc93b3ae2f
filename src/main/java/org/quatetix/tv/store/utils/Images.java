/*
 * Loads images into ImageViews through Glide with rounded-corner options chosen by image category,
 * and clears Glide's caches. The corner radii are read from dimension resources once, on the first
 * call that needs them, and the resulting RequestOptions stay in static fields shared by later
 * loads. getRequestOptions maps an ImageType to one of these options, and both loadImage overloads
 * use it, falling back to a bundled default icon when the URL is blank.
 */
package org.quatetix.tv.store.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Tasks;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.api.support.ApiUrls;

public class Images {
    private static final String TAG = "【Image】";

    /**
     * Set only after every size and option field is assigned, so those fields are built once per
     * process.
     */
    private static boolean initialize = false;

    /**
     * Pixel sizes from getDimensionPixelSize, so they follow the screen density.
     */
    private static int corners_size_a;
    private static int corners_size_b;
    private static int corners_size_c;

    private static RequestOptions A_CORNERS_OPTIONS;
    private static RequestOptions B_CORNERS_OPTIONS;
    private static RequestOptions C_CORNERS_OPTIONS;
    /**
     * Has no transform, and is built in the static block so it exists before init has run.
     */
    private static final RequestOptions DEFAULT_OPTIONS;

    static {
        DEFAULT_OPTIONS = new RequestOptions();
    }

    public enum ImageType {
        ANY(),
        HOME_APP_LIST_ICON(),
        HOME_REC_LIST_ICON(),
        HOME_ADV_BANNER(),
        HOME_ADV_ICON(),
        ADV_POSTER(),
        APP_POSTER(),
        DETAIL_IMAGE(),
        ;
    }

    /**
     * Synchronized so that concurrent first calls cannot build the options twice.
     */
    public static synchronized void init(Context context) {
        if (!initialize) {
            corners_size_a = context.getResources().getDimensionPixelSize(R.dimen.image_corners_size_a);
            corners_size_b = context.getResources().getDimensionPixelSize(R.dimen.image_corners_size_b);
            corners_size_c = context.getResources().getDimensionPixelSize(R.dimen.image_corners_size_c);

            A_CORNERS_OPTIONS = RequestOptions.bitmapTransform(new RoundedCorners(corners_size_a));
            B_CORNERS_OPTIONS = RequestOptions.bitmapTransform(new RoundedCorners(corners_size_b));
            C_CORNERS_OPTIONS = RequestOptions.bitmapTransform(new RoundedCorners(corners_size_c));

            initialize = true;
        }
    }

    /**
     * Calls init first, so callers never need to initialise the class themselves. Both list-icon
     * types get radius B, while both poster types and HOME_ADV_ICON get A. HOME_ADV_BANNER, ANY,
     * DETAIL_IMAGE and any other type get no rounding.
     */
    public static RequestOptions getRequestOptions(Context context, ImageType type) {
        init(context);
        if (type == ImageType.HOME_APP_LIST_ICON) {
            return B_CORNERS_OPTIONS;
        } else if (type == ImageType.HOME_REC_LIST_ICON) {
            return B_CORNERS_OPTIONS;
        } else if (type == ImageType.HOME_ADV_BANNER) {
            return DEFAULT_OPTIONS;
        } else if (type == ImageType.ADV_POSTER || type == ImageType.APP_POSTER) {
            return A_CORNERS_OPTIONS;
        } else if (type == ImageType.HOME_ADV_ICON) {
            return A_CORNERS_OPTIONS;
        } else {
            return DEFAULT_OPTIONS;
        }
    }

    /**
     * Glide.with(activity) ties the load to that activity's lifecycle. A null view makes this a
     * no-op, and a non-blank URL is passed through ApiUrls.fixResUrl first. Exceptions, such as
     * Glide rejecting a destroyed activity, are logged and dropped.
     */
    public static void loadImage(Activity activity, ImageType imageType, ImageView imageView, String src_url) {
        if (imageView != null) {
            try {
                RequestOptions options = getRequestOptions(activity, imageType);

                if (Strs.isNotBlank(src_url)) {
                    Glide.with(activity)
                            .load(ApiUrls.fixResUrl(src_url))
                            .apply(options)
                            .into(imageView);
                } else {
                    Glide.with(activity)
                            .load(R.mipmap.store_app_icon_default)
                            .apply(options)
                            .into(imageView);
                }

            } catch (Exception e) {
                Logs.error(e, TAG, "loadAppIconImage");
            }
        }
    }

    /**
     * Behaves like the Activity overload, with Glide choosing the lifecycle scope from the given
     * Context.
     */
    public static void loadImage(Context context, ImageType imageType, ImageView imageView, String src_url) {
        if (imageView != null) {
            try {
                RequestOptions options = getRequestOptions(context, imageType);

                if (Strs.isNotBlank(src_url)) {
                    Glide.with(context)
                            .load(ApiUrls.fixResUrl(src_url))
                            .apply(options)
                            .into(imageView);
                } else {
                    Glide.with(context)
                            .load(R.mipmap.store_app_icon_default)
                            .apply(options)
                            .into(imageView);
                }

            } catch (Exception e) {
                Logs.error(e, TAG, "loadAppIconImage");
            }
        }
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so the first is
     * posted with runOnUiThread and the second is handed to Tasks.add.
     */
    public static void clearAll(Activity activity) {
        try {
            activity.runOnUiThread(() -> Glide.get(activity).clearMemory());
            Tasks.add(() -> Glide.get(activity).clearDiskCache());
        } catch (Exception e) {
            Logs.error(e, TAG, "clearAll");
        }
    }
}
