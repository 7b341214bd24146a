/*
 * Callback for a click on a purchase item, given the clicked view.
 */
package com.callafen.adastra.util;

import android.view.View;

public interface MainMenu {
    void onPurchaseItemClick(View view);
}
