/*
 * The view side of the history screen: HistoryPresenter hands it the loaded saved translations.
 */
package com.bridarex.quicktranslator.other;

import com.bridarex.quicktranslator.base.BaseView;
import com.bridarex.quicktranslator.bean.HistoryBean;

import java.util.List;

public interface HistoryContract {
    interface HistoryView extends BaseView {
        void showHistory(List<HistoryBean> result);
    }
}
