/*
 * View contract that adds showing a list of users to the base OTView feedback methods.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.User;

import java.util.List;

public interface OTContactsView extends OTView {
    void showUsersList(List<User> users);
}
