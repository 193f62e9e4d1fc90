package com.example.yuanren123.learnjanpanese.util;

/**
 * The same network check as NetUtil, under the name most screens use.
 */
public class NetWorkUtils extends NetUtil {
}
