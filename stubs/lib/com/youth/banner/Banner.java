// Stand-in for the Banner 1.4 API used by this app: an image carousel. start() builds a ViewPager
// of ImageViews filled through the given ImageLoader, with an optional page transformer, an
// optional row of indicator dots that follows the current page, page clicks reported to an
// OnBannerListener, and auto-play that turns the page every few seconds.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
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

    /** setBannerStyle: no indicator. */
    private static final int STYLE_NONE = 0;
    /** setBannerStyle: a row of circle dots. */
    private static final int STYLE_CIRCLE_INDICATOR = 1;

    /** setIndicatorGravity values. */
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_CENTER = 6;
    private static final int GRAVITY_RIGHT = 7;

    private static final long AUTO_PLAY_DELAY_MS = 3000;

    private static final int DOT_SELECTED_COLOR = 0xFFFFFFFF;
    private static final int DOT_NORMAL_COLOR = 0x88FFFFFF;

    private int bannerStyle = STYLE_CIRCLE_INDICATOR;
    private int indicatorGravity = GRAVITY_CENTER;
    private boolean autoPlay = true;
    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private OnBannerListener bannerListener;
    private Class<? extends ViewPager.PageTransformer> transformerClass;

    private ViewPager viewPager;
    private LinearLayout indicator;
    private boolean started;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            ViewPager pager = viewPager;
            if (pager == null || pager.getAdapter() == null) {
                return;
            }
            int count = pager.getAdapter().getCount();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                // Wrapping back to the first page jumps rather than scrolling past every page.
                pager.setCurrentItem(next, next != 0);
            }
            scheduleAutoPlay();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- configuration ------------------------------------------------------------------------

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        this.transformerClass = transformer;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    // ---- building ------------------------------------------------------------------------------

    /** Builds (or rebuilds, replacing the old pages) the carousel from the current settings. */
    public Banner start() {
        stopAutoPlay();
        removeAllViews();
        viewPager = null;
        indicator = null;

        final List<Object> pages = new ArrayList<>(images);

        ViewPager pager = new ViewPager(getContext());
        pager.setId(View.generateViewId());
        pager.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewPager.PageTransformer transformer = createTransformer();
        if (transformer != null) {
            // Reverse drawing order: the page moving away is drawn above the one coming in.
            pager.setPageTransformer(true, transformer);
        }
        pager.setAdapter(new ImagePagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        addView(pager);
        viewPager = pager;

        if (bannerStyle == STYLE_CIRCLE_INDICATOR && pages.size() > 1) {
            indicator = buildIndicator(pages.size());
            addView(indicator);
            updateIndicator(0);
        }

        started = true;
        scheduleAutoPlay();
        return this;
    }

    private ViewPager.PageTransformer createTransformer() {
        if (transformerClass == null) {
            return null;
        }
        try {
            return transformerClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // A transformer without a public no-argument constructor: plain sliding instead.
            return null;
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private LinearLayout buildIndicator(int count) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int horizontal;
        switch (indicatorGravity) {
            case GRAVITY_LEFT:
                horizontal = Gravity.START;
                break;
            case GRAVITY_RIGHT:
                horizontal = Gravity.END;
                break;
            case GRAVITY_CENTER:
            default:
                horizontal = Gravity.CENTER_HORIZONTAL;
                break;
        }
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal);
        params.setMargins(dp(10), 0, dp(10), dp(8));
        row.setLayoutParams(params);

        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            dot.setLayoutParams(dotParams);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(DOT_NORMAL_COLOR);
            dot.setBackground(circle);
            row.addView(dot);
        }
        return row;
    }

    private void updateIndicator(int selected) {
        LinearLayout row = indicator;
        if (row == null) {
            return;
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            View dot = row.getChildAt(i);
            if (dot.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) dot.getBackground())
                        .setColor(i == selected ? DOT_SELECTED_COLOR : DOT_NORMAL_COLOR);
            }
        }
    }

    // ---- auto-play -----------------------------------------------------------------------------

    private void scheduleAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (started && autoPlay && viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_DELAY_MS);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic page turn while a finger is on the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    // ---- pages ---------------------------------------------------------------------------------

    private class ImagePagerAdapter extends PagerAdapter {
        private final List<Object> pages;

        ImagePagerAdapter(List<Object> pages) {
            this.pages = pages;
        }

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
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(container.getContext(), pages.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
