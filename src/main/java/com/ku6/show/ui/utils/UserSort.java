package com.ku6.show.ui.utils;

import android.text.TextUtils;

import com.ku6.show.ui.bean.RoomUser;

import java.util.Comparator;

public class UserSort implements Comparator<RoomUser> {

	@Override
	public int compare(RoomUser lhs, RoomUser rhs) {
		int flag = 0;
		// An empty sort value counts as the lowest, so it goes after every user that has one
		int firstAdminType = TextUtils.isEmpty(lhs.getSort()) ? Integer.MIN_VALUE : Integer.valueOf(lhs.getSort());
		int sencondAdminType = TextUtils.isEmpty(rhs.getSort()) ? Integer.MIN_VALUE : Integer.valueOf(rhs.getSort());
		if(firstAdminType > sencondAdminType){
			flag = -1;
		}else if(firstAdminType < sencondAdminType){
			flag = 1;
		}
		return flag;
	}
}
