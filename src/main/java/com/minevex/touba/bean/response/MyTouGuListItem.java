/*
 * One row of the user's adviser list: id, photo path, name, employer, title and date.
 */
package com.minevex.touba.bean.response;

/**
 * 我的投顾帖子
 */
public class MyTouGuListItem{

	public int userid;
	public String photo;
	public String name;
	public String work_unit;
	public String position;
	public String createDataStr;
}
