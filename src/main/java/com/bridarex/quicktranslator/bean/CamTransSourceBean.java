package com.bridarex.quicktranslator.bean;

/**
 * The picture server's answer; media holds the text-detection answer as JSON text.
 */
public class CamTransSourceBean {
    private Reptilian reptilian;

    public Reptilian getReptilian() {
        return reptilian;
    }

    public static class Reptilian {
        private String media;

        public String getMedia() {
            return media;
        }
    }
}
