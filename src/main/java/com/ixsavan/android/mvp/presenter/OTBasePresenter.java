/*
 * Base for screen presenters. It binds a view between attachView and detachView, collects the Rx
 * subscriptions made while attached and cancels them together on detach. It also lazily starts a
 * dedicated background thread whose looper backs a scheduler, which destroy shuts down. Subclasses
 * react to attach and detach through the two abstract hooks.
 */
package com.ixsavan.android.mvp.presenter;

import androidx.annotation.NonNull;

import com.ixsavan.android.mvp.view.OTView;
import com.ixsavan.android.util.BackgroundThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class OTBasePresenter<VIEW extends OTView> {

    protected VIEW view;
    protected CompositeSubscription compositeSubscription;
    protected Scheduler scheduler;
    private BackgroundThread backgroundThread;

    public void attachView(@NonNull VIEW view) {
        this.view = view;
        // A fresh container is needed on each attach, because an RxJava CompositeSubscription that
        // has been unsubscribed cancels anything added to it later.
        compositeSubscription = new CompositeSubscription();
        onViewAttached();
    }

    public void detachView() {
        // The hook runs while the view and subscriptions are still live, so subclasses can still
        // use them.
        onViewDetached();
        compositeSubscription.unsubscribe();
        compositeSubscription.clear();
        view = null;
    }

    /**
     * Quits the background thread of getSchedulerInstance once the presenter is no longer used.
     */
    public void destroy() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            scheduler = null;
        }
    }

    /**
     * True when the two lists share at least one category. A null or empty feature list counts as
     * ["General"]. For example, features [] and results ["General", "News"] give true.
     * resultsCategories must not be null.
     */
    protected boolean checkPermission(List<String> featureCategories, List<String> resultsCategories) {

        if (featureCategories == null) featureCategories = new ArrayList<>();

        if (featureCategories.size() == 0) {
            featureCategories.add("General");
        }

        HashSet<String> featureSet = new HashSet<>(featureCategories);
        HashSet<String> resultsSet = new HashSet<>(resultsCategories);

        featureSet.retainAll(resultsSet);

        return featureSet.size() > 0;
    }

    /**
     * The scheduler is null both before first use and after destroy, so calling this after destroy
     * starts a new thread.
     */
    public Scheduler getSchedulerInstance() {
        // One background thread per presenter, started on first use and then reused until destroy.
        if (scheduler == null) {
            backgroundThread = new BackgroundThread();
            backgroundThread.start();
            scheduler = AndroidSchedulers.from(backgroundThread.getLooper());
        }
        return scheduler;
    }

    abstract void onViewAttached();

    abstract void onViewDetached();
}
