// Stand-in for the Alta ad SDK's ADListener; the String is the placement id.
package com.mobi.sdk;

import java.util.List;

public interface ADListener {
    void onLoaded(List<AD> adList, String placementId);

    void onError(ADError adError, String placementId);

    void onClick(AD ad, String placementId);

    void onShowed(AD ad, String placementId);
}
