/*
 * Stores a role and two privacy values in server form and converts them on every read. Setters
 * take server values but getters return converted ones, so feeding a getter's result back to a
 * setter changes what is stored.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.PrivacySetting;

public class PrivacySettingDTO extends ServerResult {
	private String role;
	private int messagePrivacy;
	private int spacePrivacy;
	
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
	public int getMessagePrivacy() {
		return privacyValueServer2Native(messagePrivacy, role);
	}
	public void setMessagePrivacy(int messagePrivacy) {
		this.messagePrivacy = messagePrivacy;
	}
	
	
	
	public int getSpacePrivacy() {
		return privacyValueServer2Native(spacePrivacy, role);
	}
	public void setSpacePrivacy(int spacePrivacy) {
		this.spacePrivacy = spacePrivacy;
	}
	
	
	
	public static int privacyValueNative2Server(int privacyValue, String role){
		// Inverse of the method below: v becomes 3 - v, except that a parent's 2 becomes 0; so for
		// a parent 2 goes to 0 and back to 2, and for other roles 2 goes to 1 and back to 2.
		return "parent".equals(role) && privacyValue == 2 ? 0 : (3 - privacyValue);
	}
	
	public static int privacyValueServer2Native(int privacyValue, String role){
		return "parent".equals(role) && privacyValue == 0 ? 2 : (3 - privacyValue);
	}
	
	public PrivacySetting toPrivacySetting(){
		PrivacySetting p = new PrivacySetting();
		p.setMessagePrivacy(getMessagePrivacy());
		p.setRole(getRole());
		p.setSpacePrivacy(getSpacePrivacy());
		return p;
	}
}
