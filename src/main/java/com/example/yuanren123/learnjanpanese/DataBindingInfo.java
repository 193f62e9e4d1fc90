package com.example.yuanren123.learnjanpanese;

/**
 * 用于注册dataBinding的类
 */
public class DataBindingInfo {
}
