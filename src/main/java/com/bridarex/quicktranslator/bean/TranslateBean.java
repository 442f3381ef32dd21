/*
 * Holds the text-translation reply as nested data: a TranslateData with a list of TranslateText
 * entries, each carrying one translated string. CamTranslatePresenter.translateText reads only the
 * first entry, through getData().getTranslations().get(0).getTranslatedText().
 */
package com.bridarex.quicktranslator.bean;

import java.util.List;

public class TranslateBean {
    private TranslateData data;

    public TranslateData getData() {
        return data;
    }

    public void setData(TranslateData data) {
        this.data = data;
    }

    public class TranslateData{
        private List<TranslateText> translations;

        public List<TranslateText> getTranslations() {
            return translations;
        }

        public void setTranslations(List<TranslateText> translations) {
            this.translations = translations;
        }
    }

    public class TranslateText{
        /**
         * Starts as an empty string, so the getter returns "" rather than null until a value is
         * set.
         */
        private String translatedText = "";

        public String getTranslatedText() {
            return translatedText;
        }

        public void setTranslatedText(String translatedText) {
            this.translatedText = translatedText;
        }
    }

}
