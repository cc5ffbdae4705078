// Stand-in for the Banner 1.4 API used by this app: a depth effect for pages. The page leaving
// to the left slides away normally; the page coming in from the right stays in place behind it,
// growing from 75 % size and fading in as it becomes current.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    public DepthPageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f || position >= 1f) {
            // Current page moving out to the left, or a page off screen: ordinary slide, drawn
            // normally.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Next page: cancel the slide so it stays put, and fade / grow it in.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
