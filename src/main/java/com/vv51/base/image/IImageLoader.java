/*
 * Defines how images are loaded into an ImageView, from either a URL string or an arbitrary model
 * object, with Options carrying rendering hints. CIRCLE_OPTIONS is one shared instance with radius
 * 12. Because the setters mutate it, any change affects every user.
 */
package com.vv51.base.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IImageLoader {

    Options CIRCLE_OPTIONS = createCircleOptions();

    void load(ImageView imageView, String url, Options options);

    void load(ImageView imageView, Object model, Options options);

    static Options createCircleOptions() {
        return new Options().setRadius(12);
    }

    /**
     * Only radius and blur can be set. The filter, thumb and ext stay null, and size stays -1.
     */
    class Options {
        private boolean blurred;
        private String imageFilter;
        private Drawable thumb;
        private String ext;
        private long size = -1;
        private int radius;

        public Options() {
            radius = 0;
        }

        public Options setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Options setBlurred(boolean blurred) {
            this.blurred = blurred;
            return this;
        }

        public boolean isBlurred() {
            return blurred;
        }

        public String getImageFilter() {
            return imageFilter;
        }

        public Drawable getThumb() {
            return thumb;
        }

        public String getExt() {
            return ext;
        }

        public long getSize() {
            return size;
        }

        public int getRadius() {
            return radius;
        }
    }
}
