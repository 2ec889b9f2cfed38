/*
 * Builds the drawables and Picasso transformations that the screens share. Sizes come from
 * BaseApplication.width and the pixel density from BaseApplication.Instance, so these helpers work
 * only after the application's onCreate has run. Each transformation crops or scales a bitmap and
 * hands the result to Picasso, recycling the source whenever a new bitmap was made.
 */
package com.talrimex.myplayer.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;

import com.squareup.picasso.Transformation;
import com.talrimex.myplayer.BaseApplication;

/**
 * Backgrounds, sizes and image transformations shared by the screens. Sizes follow the screen
 * width in BaseApplication.width.
 */
public class GraphicsUtils {

    /**
     * A state list of solid shapes: pressed, focused, then the normal colour. Rounded gives 2dp
     * corners.
     */
    public static Drawable createBackground(int normal, int pressed, int focused, boolean rounded) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable takes the first matching entry, so pressed wins over focused, and the
        // empty state set, which matches anything, must come last.
        states.addState(new int[]{android.R.attr.state_pressed}, createShape(pressed, rounded));
        states.addState(new int[]{android.R.attr.state_focused}, createShape(focused, rounded));
        states.addState(new int[]{}, createShape(normal, rounded));
        return states;
    }

    private static Drawable createShape(int color, boolean rounded) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        if (rounded) {
            shape.setCornerRadius(convertDpToPx(2));
        }
        return shape;
    }

    public static int convertDpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 2dp at density 1.5 gives 3.5 and
        // becomes 3, while at density 1.3 it gives 3.1, also 3, rounded up from 2.6.
        return (int) (dp * BaseApplication.Instance.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width and height of an image kind: 0 a list image, 1 a show's list image, 2 the subpage's
     * image, 3 the play button.
     */
    public static Pair<Integer, Integer> getImageViewSize(int kind) {
        int width = BaseApplication.width;
        // Integer division: at a width of 1080 the kinds give 270x270, 360x202 and 1080x540, and
        // 216x216 for kind 3 or any other value.
        switch (kind) {
            case 0:
                return Pair.create(width / 4, width / 4);
            case 1:
                return Pair.create(width / 3, width * 3 / 16);
            case 2:
                return Pair.create(width, width / 2);
            default:
                return Pair.create(width / 5, width / 5);
        }
    }

    /**
     * Crops the centre square of the image.
     */
    public static Transformation getTransformationForOptimizedSquare() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // The shorter side sets the square; for an 800x600 image the size is 600 and the
                // crop starts at x 100, y 0.
                int size = Math.min(source.getWidth(), source.getHeight());
                return replace(source, Bitmap.createBitmap(source,
                        (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size));
            }

            @Override
            public String key() {
                // Picasso uses the key when it caches results, so it must differ between
                // transformations that change the image differently; it is fixed here because the
                // crop has no parameters.
                return "square";
            }
        };
    }

    /**
     * Scales the image to the size of the given kind.
     */
    public static Transformation getTransformationForOptimizedScale(final int kind) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Pair<Integer, Integer> size = getImageViewSize(kind);
                return replace(source, Bitmap.createScaledBitmap(source, size.first, size.second, true));
            }

            @Override
            public String key() {
                // The kind is part of the key, as each kind scales to a different size.
                return "scale" + kind;
            }
        };
    }

    private static Bitmap replace(Bitmap source, Bitmap result) {
        // createBitmap can return the source itself when nothing changes; only a different bitmap
        // lets the source be recycled, as Picasso expects when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
