/*
 * Date parts held as strings; YearAdapter displays the year field.
 */
package com.minevex.touba.bean.response;

/** 时间实体类
 */
public class TimeInfos {
	public String year;
	public String month;
	public String weekOfMonth;
	public String weekDate;
}
