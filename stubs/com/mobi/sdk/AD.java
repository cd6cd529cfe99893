// Stand-in for the Alta ad SDK's AD: one native ad's texts and image addresses.
package com.mobi.sdk;

public class AD {
    private final String mTitle;
    private final String mDesc;
    private final String mIconUrl;
    private final String mCoverUrl;

    AD(String title, String desc, String iconUrl, String coverUrl) {
        mTitle = title;
        mDesc = desc;
        mIconUrl = iconUrl;
        mCoverUrl = coverUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getIcon_url() {
        return mIconUrl;
    }

    public String getCover_url() {
        return mCoverUrl;
    }
}
