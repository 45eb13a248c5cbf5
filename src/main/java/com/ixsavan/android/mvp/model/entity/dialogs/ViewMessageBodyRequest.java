/*
 * Carries one string, sel, which stays null until setSel is called.
 */
package com.ixsavan.android.mvp.model.entity.dialogs;

public class ViewMessageBodyRequest {

    private String sel;

    public String getSel() {
        return sel;
    }

    public void setSel(String sel) {
        this.sel = sel;
    }
}
