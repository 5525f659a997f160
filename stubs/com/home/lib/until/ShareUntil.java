// Stand-in for the maker's ad-config library (com.home.lib), which is not served: it hands no ad
// ids, so the screens run without ads.
package com.home.lib.until;

import android.content.Context;

import com.home.lib.item.ItemAdm;

public class ShareUntil {

    public ShareUntil(Context context) {
    }

    public ItemAdm getItem() {
        return null;
    }
}
