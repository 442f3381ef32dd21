/*
 * Stand-in for the outside string-hiding library behind Translator. By this project's rules no
 * decoder is written: it decodes nothing and hands back the text it was given.
 */
package com.translation.engine.core.api;

public class TranslationEngine {

    public String translate(String text, String label) {
        return text;
    }
}
