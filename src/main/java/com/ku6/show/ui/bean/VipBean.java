/*
 * Wraps the shop's VIP offers as an ArrayList of VipList entries, each with an id, a name and a
 * price held as Strings.
 */
package com.ku6.show.ui.bean;

import java.util.ArrayList;

/**
 * 该类描述：商城VIP bean
 */
public class VipBean {

	/**
	 * Stays null until setVipList is called; the getter returns the stored list itself, so changes
	 * made through it show up here.
	 */
	private ArrayList<VipList> vipList;

	public ArrayList<VipList> getVipList() {
		return vipList;
	}

	public void setVipList(ArrayList<VipList> vipList) {
		this.vipList = vipList;
	}

	/**
	 * Static, so entries can be created without an enclosing VipBean.
	 */
	public static class VipList {
		private String id;
		/** 名称 */
		private String name;
		/** 价格 */
		private String price;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
