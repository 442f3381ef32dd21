/*
 * Gson model of the text-detection answer carried as JSON in CamTransSourceBean.media: a list of
 * responses, each with the whole recognised text and bounding boxes of its annotations.
 */
package com.bridarex.quicktranslator.bean;

import java.util.List;

/**
 * The text-detection answer: the first text annotation is the whole text, then one per word.
 */
public class TransResponse {
    private List<ResponsesBean> responses;

    public List<ResponsesBean> getResponses() {
        return responses;
    }

    public static class ResponsesBean {
        /**
         * Index 0 spans the whole text and each later entry is one word, so word boxes start at
         * index 1.
         */
        private List<TextAnnotationsBean> textAnnotations;
        /**
         * Its text holds all the detected text as one string.
         */
        private FullTextAnnotationBean fullTextAnnotation;

        public List<TextAnnotationsBean> getTextAnnotations() {
            return textAnnotations;
        }

        public FullTextAnnotationBean getFullTextAnnotation() {
            return fullTextAnnotation;
        }

        public static class FullTextAnnotationBean {
            private String text;

            public String getText() {
                return text;
            }
        }

        public static class TextAnnotationsBean {
            private BoundingPolyBean boundingPoly;

            public BoundingPolyBean getBoundingPoly() {
                return boundingPoly;
            }

            /**
             * Four vertices: top left, top right, bottom right, bottom left.
             */
            public static class BoundingPolyBean {
                /**
                 * Read in the order top left, top right, bottom right, bottom left, as the class
                 * comment gives.
                 */
                private List<VerticesBean> vertices;

                public List<VerticesBean> getVertices() {
                    return vertices;
                }

                public static class VerticesBean {
                    /**
                     * Pixel coordinates in the picture sent; Gson leaves 0 when a vertex omits x
                     * or y.
                     */
                    private int x;
                    private int y;

                    public int getX() {
                        return x;
                    }

                    public int getY() {
                        return y;
                    }
                }
            }
        }
    }
}
