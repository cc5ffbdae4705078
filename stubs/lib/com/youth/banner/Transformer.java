// Stand-in for the Banner 1.4 API used by this app: named page transformers for
// Banner.setBannerAnimation.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage =
            DepthPageTransformer.class;
}
