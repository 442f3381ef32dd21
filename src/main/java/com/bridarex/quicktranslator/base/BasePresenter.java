/*
 * Holds one view reference between attachView and detachView; isViewAttached reports whether it is
 * set.
 */
package com.bridarex.quicktranslator.base;

public abstract class BasePresenter<T extends BaseView> {
    protected T view;

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView(T view) {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
