// Stand-in for XBanner (com.stx.xhb.androidx.entity.BaseBannerInfo): what a banner model provides.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
