/*
 * Base feedback contract extended by the other OT view interfaces: messages by text or resource
 * id, progress in several title and message forms, and hiding progress.
 */
package com.ixsavan.android.mvp.view;

public interface OTView {

    void showMessage(String message);

    void showMessage(int resId);

    void showProgress();

    void showProgress(String message);

    void showProgress(int messageResId);

    void showProgress(String title, String message);

    void showProgress(int titleResId, int messageResId);

    void hideProgress();
}
