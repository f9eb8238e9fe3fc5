// Stand-in for ImageSlideshow's SlideModel (com.github.denzcoskun:ImageSlideshow): one slide, an image URL.
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

/**
 * Holds only an image URL and a scale type, both fixed at construction; the library's slide model
 * also carries a title.
 */
public class SlideModel {
    private final String imageUrl;
    private final ScaleTypes scaleType;

    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ScaleTypes getScaleType() {
        return scaleType;
    }
}
