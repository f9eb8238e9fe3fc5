// Stand-in for ImageSlideshow's ImageSlider (com.github.denzcoskun:ImageSlideshow): shows the slides one at a
// time in an ImageView, loaded with Glide; startSliding moves to the next slide every period (posted on the view, on
// the main looper, and stopped when the view leaves the window).
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {
    private final ImageView imageView;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) {
                position = (position + 1) % slides.size();
                showSlide();
            }
            postDelayed(this, period);
        }
    };
    private List<SlideModel> slides = new ArrayList<>();
    private ScaleTypes scaleType;
    private int position;
    private long period;

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> list, ScaleTypes scaleType) {
        slides = new ArrayList<>(list);
        this.scaleType = scaleType;
        position = 0;
        showSlide();
    }

    public void startSliding(long period) {
        this.period = period;
        removeCallbacks(next);
        postDelayed(next, period);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showSlide() {
        if (slides.isEmpty()) return;
        SlideModel slide = slides.get(position);
        imageView.setScaleType((slide.getScaleType() != null ? slide.getScaleType() : scaleType).getScaleType());
        Glide.with(this).load(slide.getImageUrl()).into(imageView);
    }
}
