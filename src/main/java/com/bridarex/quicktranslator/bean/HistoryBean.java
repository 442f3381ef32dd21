/*
 * One saved translation row, written and read through LitePal's DataSupport; EnterTextActivity
 * saves one per translation, and star marks favourites.
 */
package com.bridarex.quicktranslator.bean;

import org.litepal.crud.DataSupport;

/**
 * A saved translation, stored through LitePal.
 */
public class HistoryBean extends DataSupport {
    /**
     * Filled by LitePal on save or load; HistoryPresenter sorts by it descending to list the
     * newest first.
     */
    private long id;
    private String source;
    private String target;
    private boolean star;

    public HistoryBean() {
    }

    public HistoryBean(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public long getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }
}
