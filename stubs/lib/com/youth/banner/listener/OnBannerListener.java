// Stand-in for the Banner 1.4 API used by this app: click callback for a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** Called with the index (into the list given to setImages) of the clicked page. */
    void OnBannerClick(int position);
}
