/*
 * Holds one banner image, a Volley NetworkImageView found by the iv_banner id, so its picture can
 * come from a URL.
 */
package com.solvivan.viewholder;

import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.solvivan.R;

public class ListingBannerViewHolder extends MainViewHolder {
    public NetworkImageView ivBanner;

    public ListingBannerViewHolder(View view) {
        super(view);
        ivBanner = (NetworkImageView) view.findViewById(R.id.iv_banner);
    }
}
