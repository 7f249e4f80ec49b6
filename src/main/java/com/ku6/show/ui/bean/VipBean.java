package com.ku6.show.ui.bean;

/**
 * 该类描述：商城VIP bean
 */
public class VipBean {

	public static class VipList {
		/** 名称 */
		private String name;
		/** 价格 */
		private String price;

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
