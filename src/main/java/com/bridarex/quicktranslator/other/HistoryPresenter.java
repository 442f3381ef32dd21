/*
 * Queries LitePal for saved translations, either all of them or only the starred ones, ordered by
 * id descending so the newest come first, and passes the list to the attached view.
 */
package com.bridarex.quicktranslator.other;

import com.bridarex.quicktranslator.base.BasePresenter;
import com.bridarex.quicktranslator.bean.HistoryBean;

import org.litepal.crud.DataSupport;

/**
 * Loads saved translations, newest first.
 */
public class HistoryPresenter extends BasePresenter<HistoryContract.HistoryView> {

    public void loadAll() {
        view.showHistory(DataSupport.order("id desc").find(HistoryBean.class));
    }

    public void loadStarred() {
        // The boolean star column is compared with "1", the stored form of true.
        view.showHistory(DataSupport.where("star = ?", "1").order("id desc").find(HistoryBean.class));
    }
}
