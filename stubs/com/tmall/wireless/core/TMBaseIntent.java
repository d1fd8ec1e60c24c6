/*
 * Stand-in for the maker's page intent: an Intent that opens a page of the app by its page URL.
 */
package com.tmall.wireless.core;

import android.content.Intent;
import android.net.Uri;

public class TMBaseIntent extends Intent {

    public TMBaseIntent(Uri pageUrl) {
        super(ACTION_VIEW, pageUrl);
    }
}
