/*
 * Holds a user profile as nested Serializable classes: MineInfo wraps Detail, which wraps UserExt.
 * Serializing a MineInfo walks this whole chain.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

import java.io.Serializable;

public class MineInfo extends BaseResult implements Serializable{
	/**
	 * Each of the three classes pins its own serialVersionUID so that saved data stays readable
	 * after compatible edits.
	 */
	private static final long serialVersionUID = -4626732862292536061L;
	
	public Detail detail;

	/**
	 * Detail is a non-static inner class, so every instance keeps a hidden reference to its
	 * enclosing MineInfo. Serializing a Detail therefore also writes that MineInfo, which works
	 * only because MineInfo is Serializable too.
	 */
	public class Detail implements Serializable{
		private static final long serialVersionUID = 7446463280724237079L;

		public UserExt userExt;
		public String add;
		public int userId;
		public String workCity;
		public int role;
		public String username;
		public String avatar;
		public String mobile;
		public int gender;
		public int isVerify;
		public int isAuth;
		/** 点赞数 */
		public int voteNum;
		/** 粉丝（关注）数 */
		public int guanzhuNum;
		
		/**
		 * UserExt is also non-static, so it keeps a hidden reference to the Detail that encloses
		 * it. Creating one requires an existing Detail instance.
		 */
		public class UserExt implements Serializable{
			private static final long serialVersionUID = -3894426880217266922L;

			public int id;
    		public String position;
    		public int messageAccept;
    		public String workUnit;
		}
	}
	
}
