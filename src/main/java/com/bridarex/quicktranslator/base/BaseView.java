/*
 * Empty marker interface that bounds the view type a BasePresenter holds.
 */
package com.bridarex.quicktranslator.base;

public interface BaseView {
}
