/*
 * Holds colour ints shared app-wide; each stays 0, a fully transparent colour, until the
 * application assigns it.
 */
package com.minevex.touba;

/**
 * 全局常量，颜色值在 MyApplication.initColors() 中赋值
 */
public class Constants {
	public static int RED;
	public static int GREEN;
	public static int ORANGE;
	public static int LIGHT_BLUE;
	public static int DEEP_BLUE;
	public static int GRAY;
	public static int LAYOUT_BG;
	public static int BLACK;
}
