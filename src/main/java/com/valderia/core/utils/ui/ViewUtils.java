package com.valderia.core.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.valderia.core.config.ApplicationContextHolder;

/**
 * Themed backgrounds and icons for views.
 */
public class ViewUtils {

    /** Gives the view a rounded-rectangle background drawn from the stats. */
    public static void setShapeProperties(View view, ShapeStats stats) {
        if (view == null || stats == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(stats.color);
        if (stats.strokeWidth > 0) {
            drawable.setStroke(stats.strokeWidth, stats.strokeColor);
        }
        if (stats.radii != null) {
            drawable.setCornerRadii(stats.radii);
        } else {
            drawable.setCornerRadius(stats.radius);
        }
        view.setBackground(drawable);
    }

    /** dp to px for the context's screen density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * Stacks the drawables (first at the bottom) and tints the first one with color; the others
     * keep their own colors (e.g. a white tick over a themed circle). Sets the result on the
     * image view when one is given, and returns it.
     */
    public static Drawable setVectorDrawableLayerColors(ImageView imageView, int[] drawableIds, int color) {
        if (drawableIds == null || drawableIds.length == 0) {
            return null;
        }
        Context context = imageView != null ? imageView.getContext() : ApplicationContextHolder.get();
        Drawable[] layers = new Drawable[drawableIds.length];
        for (int i = 0; i < drawableIds.length; i++) {
            layers[i] = context.getResources().getDrawable(drawableIds[i], context.getTheme()).mutate();
        }
        layers[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        Drawable result = layers.length == 1 ? layers[0] : new LayerDrawable(layers);
        if (imageView != null) {
            imageView.setImageDrawable(result);
        }
        return result;
    }

    /** The color with its alpha set to alpha (0..1) times 255. */
    public static int getAlphaColor(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A background: fill color, stroke color, stroke width in px (0 = none), and corner radius in
     * px or eight radii (x, y pairs from top-left clockwise, as GradientDrawable takes them).
     */
    public static class ShapeStats {
        final int color;
        final int strokeColor;
        final int strokeWidth;
        final float radius;
        final float[] radii;

        public ShapeStats(int color, int strokeColor, int strokeWidth, float radius) {
            this.color = color;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.radius = radius;
            this.radii = null;
        }

        public ShapeStats(int color, int strokeColor, int strokeWidth, float[] radii) {
            this.color = color;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.radius = 0;
            this.radii = radii;
        }
    }
}
