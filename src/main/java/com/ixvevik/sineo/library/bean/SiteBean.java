/*
 * Data holder for one site: ids, name, city, phone, address, from and to times kept as strings, a
 * location, lists of promotion activities, car types and icon tags, and a mark with a hide flag.
 * Each field has a plain getter and setter with no checks. toString prints every field, and it
 * prints nested beans and lists through their own toString.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;
import java.util.ArrayList;
import java.util.List;

public class SiteBean extends BaseBean {

	private static final long serialVersionUID = 8676682320411725300L;
	private String siteid;
	private String name;
	private String city;
	private String cityid;
	private String phone;
	private String address;
	/**
	 * The times stay raw strings, and nothing here parses them or compares from_time with to_time.
	 */
	private String from_time;
	private String to_time;
	private LocationBean location;
	/**
	 * The list getters return the stored list itself, so a caller that edits it edits this bean; a
	 * list never set stays null.
	 */
	private ArrayList<PromotionActivityBean> activities;
	private ArrayList<CarTypeBean> car_types;
	private List<String> icon_tags;
	private MarkBean mark;
	/**
	 * Boxed, so an absent value stays null and is told apart from any number.
	 */
	private Integer mark_hide; // 1 隐藏评分

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The accessors keep the underscore, so the bean property names equal the field names.
	 */
	public String getFrom_time() {
		return from_time;
	}

	public void setFrom_time(String from_time) {
		this.from_time = from_time;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public LocationBean getLocation() {
		return location;
	}

	public void setLocation(LocationBean location) {
		this.location = location;
	}

	public ArrayList<PromotionActivityBean> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<PromotionActivityBean> activities) {
		this.activities = activities;
	}

	public ArrayList<CarTypeBean> getCar_types() {
		return car_types;
	}

	public void setCar_types(ArrayList<CarTypeBean> car_types) {
		this.car_types = car_types;
	}

	public List<String> getIcon_tags() {
		return icon_tags;
	}

	public void setIcon_tags(List<String> icon_tags) {
		this.icon_tags = icon_tags;
	}

	public MarkBean getMark() {
		return mark;
	}

	public void setMark(MarkBean mark) {
		this.mark = mark;
	}

	public Integer getMark_hide() {
		return mark_hide;
	}

	public void setMark_hide(Integer mark_hide) {
		this.mark_hide = mark_hide;
	}

	@Override
	public String toString() {
		return "SiteBean{siteid=" + siteid + ", name=" + name + ", city=" + city + ", cityid=" + cityid + ", phone=" + phone + ", address=" + address + ", from_time=" + from_time + ", to_time=" + to_time + ", location=" + location + ", activities=" + activities + ", car_types=" + car_types + ", icon_tags=" + icon_tags + ", mark=" + mark + ", mark_hide=" + mark_hide + '}';
	}
}
