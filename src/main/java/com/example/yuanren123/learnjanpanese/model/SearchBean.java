/*
 * Holds a list of RvBean results, each with eight string fields: text, type, image,
 * wordTranslation, exampleText, exampleTranslate and two sound strings. All accessors read or
 * replace the field directly, so the bean only carries values from the code that fills it to the
 * code that reads it.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class SearchBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String text;
        /**
         * type is a String, so code that chooses behaviour by type compares text and must allow
         * for null.
         */
        private String type;
        private String image;
        private String wordTranslation;
        private String exampleText;
        private String exampleTranslate;
        /**
         * wordsound and exampleSound are independent, and either may be null while the other is
         * set, so each needs its own check before use.
         */
        private String wordsound;
        private String exampleSound;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getWordTranslation() {
            return wordTranslation;
        }

        public void setWordTranslation(String wordTranslation) {
            this.wordTranslation = wordTranslation;
        }

        public String getExampleText() {
            return exampleText;
        }

        public void setExampleText(String exampleText) {
            this.exampleText = exampleText;
        }

        public String getExampleTranslate() {
            return exampleTranslate;
        }

        public void setExampleTranslate(String exampleTranslate) {
            this.exampleTranslate = exampleTranslate;
        }

        public String getWordsound() {
            return wordsound;
        }

        public void setWordsound(String wordsound) {
            this.wordsound = wordsound;
        }

        public String getExampleSound() {
            return exampleSound;
        }

        public void setExampleSound(String exampleSound) {
            this.exampleSound = exampleSound;
        }
    }
}
