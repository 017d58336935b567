/*
 * Serializable bean for a single medal on the honour wall, holding its name, image and
 * description.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * 一枚荣誉勋章。
 */
public class ProfileHonourModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * A string returned as stored.
	 */
	private String img;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
