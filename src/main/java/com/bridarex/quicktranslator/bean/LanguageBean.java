package com.bridarex.quicktranslator.bean;

import java.util.List;

/**
 * The languages of assets/support_languages.json.
 */
public class LanguageBean {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String en_name;
        /** The translate API's code of the language. */
        private String code;

        public String getEn_name() {
            return en_name;
        }

        public String getCode() {
            return code;
        }
    }
}
