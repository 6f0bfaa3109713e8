/*
 * Holds one reply, with its text, time and the replier's profile.
 */
package com.minevex.touba.bean.response;

public class ReplyListInfo{

	public String time;
	public String content;
	public String username;
	public String workUnit;
	public String position;
	public String avatar;
}
