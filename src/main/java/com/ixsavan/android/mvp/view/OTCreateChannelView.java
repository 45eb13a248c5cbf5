/*
 * Channel creation view: each boolean method toggles the visibility of one validation or payment
 * hint, and openWeb opens a URL.
 */
package com.ixsavan.android.mvp.view;

public interface OTCreateChannelView extends OTView {
    void openWeb(String url);
    void taxLimit(boolean visibility);
    void paymentAvailability(boolean visibility);
    void minimumFee(boolean visibility);
    void moreThan10Symbols(boolean visibility);

    void insertAllFields(boolean visibility);

}
