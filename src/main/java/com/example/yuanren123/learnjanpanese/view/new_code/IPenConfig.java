/*
 * Shared constants for the drawing pens: stroke width and color, step size, stroke type codes and
 * pressure-width tuning factors.
 */
package com.example.yuanren123.learnjanpanese.view.new_code;

import android.graphics.Color;

public interface IPenConfig {
    /**
     * 笔的宽度
     */
    int PEN_WIDTH = 60;
    /**
     * 笔的颜色
     */
    int PEN_CORLOUR = Color.parseColor("#FF4081");
    /**
     * 步长
     */
    int STEPFACTOR = 10;
    /**
     * 橡皮擦的类型
     */
    int STROKE_TYPE_ERASER = 0;
    /**
     * 毛笔书写的类型
     */
    int STROKE_TYPE_PEN = 1;
    /**
     * 毛笔刷子类型
     */
    int STROKE_TYPE_BRUSH = 2;
    /**
     * 毛笔的最大压感宽度
     */
    float WIDTH_THRES_MAX = 0.6f;
    /**
     * 毛笔速度变化对宽度的影响系数
     */
    float DIS_VEL_CAL_FACTOR = 0.02f;
}
