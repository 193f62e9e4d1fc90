/*
 * Holds one day's clock-in state, the value SignView reads to choose the disc, ring or plain
 * style.
 */
package com.example.yuanren123.learnjanpanese.view.signview;

/** One day of the month: dayType 0 clocked in, 1 not clocked in, 2 today. */
public class SignEntity {
    private int dayType;

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }
}
