/*
 * Describes one car sold in the shop: id, name, price, remaining count, picture and icon paths,
 * level limit and usage period, all kept as Strings behind getters and setters. Field and accessor
 * names keep their underscores (car_name, getCar_name), so any code that fills this bean by name
 * depends on them.
 */
package com.ku6.show.ui.bean;

/**
 * 该类描述：商城座驾 bean
 */
public class ShopCar {

	/**
	 * Identifier of the car; like every other field it is a plain String, so no format or range is
	 * checked here.
	 */
	private String id;
	/** 座驾名称 */
	private String car_name;
	/** 价格 */
	private String price;
	/** 剩余数量 */
	private String car_number;
	/** 图片 */
	private String img_path;
	/** 图标 */
	private String logo_path;
	/** 等级限制 */
	private String level_limit;
	/** 使用期限 */
	private String use_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCar_number() {
		return car_number;
	}

	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}

	public String getLevel_limit() {
		return level_limit;
	}

	public void setLevel_limit(String level_limit) {
		this.level_limit = level_limit;
	}

	public String getUse_time() {
		return use_time;
	}

	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
}
