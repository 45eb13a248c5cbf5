/*
 * Declares the dialog-list operations: fetching Dialogs and portal settings with a token as RxJava
 * Observables, plus getCachedDialogs, which returns a List directly without subscribing.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.dialogs.Dialog;
import com.ixsavan.android.mvp.model.entity.dialogs.Dialogs;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;

import java.util.List;

import rx.Observable;

public interface OTDialogsDataManager {
    Observable<Dialogs> getDialogs(String token);
    Observable<PortalSettings> getPortalSettings(String token);
    List<Dialog> getCachedDialogs();
}
