/*
 * Pairs a lessonId with an int count, both filled by the only constructor. Because there is no
 * no-argument constructor, new LessonWordNumberBean() does not compile.
 */
package com.example.yuanren123.learnjanpanese.model;

public class LessonWordNumberBean {

    /**
     * 课组id
     */
    private String lessonId;
    /**
     * 单词数量
     */
    private int number;

    /**
     * Stores both values exactly as given, and a null lessonId is accepted without a check.
     */
    public LessonWordNumberBean(String lessonId, int number){
        this.lessonId = lessonId;
        this.number = number;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
