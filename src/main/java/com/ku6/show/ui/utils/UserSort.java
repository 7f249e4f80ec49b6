package com.ku6.show.ui.utils;

import android.text.TextUtils;

import com.ku6.show.ui.bean.RoomUser;

import java.util.Comparator;

public class UserSort implements Comparator<RoomUser> {

	@Override
	public int compare(RoomUser lhs, RoomUser rhs) {
		int flag = 0;
		if(!TextUtils.isEmpty(lhs.getSort()) && !TextUtils.isEmpty(rhs.getSort())){
			int firstAdminType = Integer.valueOf(lhs.getSort());
			int sencondAdminType = Integer.valueOf(rhs.getSort());
			if(firstAdminType > sencondAdminType){
				flag = -1;
			}else if(firstAdminType < sencondAdminType){
				flag = 1;
			}
		}
		return flag;
	}
}
