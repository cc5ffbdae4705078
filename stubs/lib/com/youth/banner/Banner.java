// Stand-in for the Banner 1.4 API used by this app: an image carousel. start() builds a ViewPager
// of ImageViews filled through the given ImageLoader, with an optional page transformer, an
// optional row of indicator dots that follows the current page, page clicks reported to an
// OnBannerListener, and auto-play that turns the page every few seconds.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private int bannerStyle = 1;
    private int indicatorGravity = 6;
    private boolean autoPlay = true;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener bannerListener;
    private Class<? extends ViewPager.PageTransformer> transformerClass;

    private ViewPager pager;
    private LinearLayout dots;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int next = (pager.getCurrentItem() + 1) % pager.getAdapter().getCount();
            // Wrapping back to the first page jumps rather than scrolling past every page.
            pager.setCurrentItem(next, next != 0);
            play();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1: a row of circle dots; 0: no indicator. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = new ArrayList<>(imageUrls);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        transformerClass = transformer;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    /** Where the dots sit along the bottom: 5 left, 6 centre, 7 right. */
    public Banner setIndicatorGravity(int type) {
        indicatorGravity = type;
        return this;
    }

    /** Builds (or rebuilds, replacing the old pages) the carousel from the current settings. */
    public Banner start() {
        removeAllViews();
        final List<?> pages = images;
        pager = new ViewPager(getContext());
        if (transformerClass != null) {
            try {
                // Reverse drawing order: the page moving away is drawn above the one coming in.
                pager.setPageTransformer(true, transformerClass.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Unusable page transformer", e);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(container.getContext(), pages.get(position), image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerListener != null) {
                            bannerListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        addView(pager);
        dots = null;
        if (bannerStyle == 1 && pages.size() > 1) {
            addDots(pages.size());
        }
        play();
        return this;
    }

    private void addDots(int count) {
        int side = indicatorGravity == 5 ? Gravity.START
                : indicatorGravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | side);
        params.setMargins(dp(10), 0, dp(10), dp(8));
        dots = new LinearLayout(getContext());
        for (int i = 0; i < count; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFFFFFFF);
            View dot = new View(getContext());
            dot.setBackground(circle);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, dotParams);
        }
        addView(dots, params);
        showDot(0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Full white for the current page's dot, half transparent for the others. */
    private void showDot(int selected) {
        for (int i = 0; dots != null && i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setAlpha(i == selected ? 1f : 0.5f);
        }
    }

    /** (Re)schedules the next automatic page turn, 3 s from now. */
    private void play() {
        removeCallbacks(nextPage);
        if (autoPlay && pager != null && pager.getAdapter().getCount() > 1) {
            postDelayed(nextPage, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
