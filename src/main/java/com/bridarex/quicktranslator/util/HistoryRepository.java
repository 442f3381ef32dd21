/*
 * Sets a history row's star flag and saves it, so LitePal updates the stored row.
 */
package com.bridarex.quicktranslator.util;

import com.bridarex.quicktranslator.bean.HistoryBean;

public class HistoryRepository {

    public static void updateHistory(HistoryBean history, boolean star) {
        history.setStar(star);
        history.save();
    }
}
