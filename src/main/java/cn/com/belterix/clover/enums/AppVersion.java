/*
 * Maps each of two authentication types to a lowercase name; valueOfName returns null for null,
 * the matching constant, and otherwise CLOVER.
 */
package cn.com.belterix.clover.enums;

public enum AppVersion {

	CLOVER("clover"),
	I_FLY_TEK("changyan");

	private String name;

	public String getName() {
		return name;
	}

	public static AppVersion valueOfName(String value) {
		if (value == null)
			return null;
		for (AppVersion type : values()) {
			if (type.name.equals(value))
				return type;
		}
		return CLOVER;
	}

	AppVersion(String name) {
		this.name = name;
	}

}
