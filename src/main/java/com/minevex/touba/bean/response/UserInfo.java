/*
 * Holds a user account record as a nested Detail object on top of BaseResult.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

public class UserInfo extends BaseResult{
	
	public Detail detail;

	public class Detail {
		public String photo;
		public int professionAuth;
		public String mobile;
		public int gender;
		/**
		 * workCity is an int here, while MineInfo.Detail stores workCity as a String.
		 */
		public int workCity;
		public int realNameAuth;
		public String pwd;
		public String name;
		public String id;
		public int role;
	}
}
