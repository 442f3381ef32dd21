/*
 * One static TranslationEngine serves every call, and translate always passes the word with a
 * fixed label as the second argument.
 */
package com.bridarex.quicktranslator;

public final class Translator {

    private static final com.translation.engine.core.api.TranslationEngine translator = new com.translation.engine.core.api.TranslationEngine();

    public static String translate(String word) {
        return translator.translate(word, "Quick Translator");
    }

}
