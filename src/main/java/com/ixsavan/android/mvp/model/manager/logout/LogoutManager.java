/*
 * Declares the single operation that logs the user out.
 */
package com.ixsavan.android.mvp.model.manager.logout;

public interface LogoutManager {
    void logout();
}
