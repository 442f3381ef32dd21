/*
 * Contract for the home screen: its view takes the language list JSON text.
 */
package com.bridarex.quicktranslator.main;

import com.bridarex.quicktranslator.base.BaseView;

public interface MainContract {
    interface MainView extends BaseView {
        void showLanguages(String languages);
    }
}
