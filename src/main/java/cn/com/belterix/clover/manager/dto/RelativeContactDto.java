/*
 * Turns a name and a user string into a ContactItem: the pinyin fields come from the name, the raw
 * user string becomes the status, and the id is the part of user after its first colon.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;

public class RelativeContactDto {

	private String name;
	private String user;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	
	public ContactItem toContact(){
		ContactItem c = new ContactItem();
		c.setName(name);
		c.setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(name));
		// Takes the first head character, so this throws if the head-character string for name is
		// empty.
		c.setNameFirstPinYin(c.getNamePinYinHeadChar().substring(0, 1));
		c.setNameQuanPin(PinYinUtils.getPingYin(name));
		c.setNamePinyin(PinYinUtils.getPinYinHeadChar(name));
		
		c.setStatus(user);
		
		
		c.setId(getUserID());
		
		FoxBitmap fb = new FoxBitmap();
		fb.setId(c.getId());
		c.setPhoto(fb);
		
		return c;
	}
	

	public String getUserID(){
		String result = "-1";
		// For "u:42" the id is "42" and for "a:b:c" it is "b:c"; a null, empty or colon-free user
		// yields "-1".
		if(!StringUtils.isEmpty(user) && user.contains(":")){
			result = user.substring(user.indexOf(":") + 1);
		}
		return result;
	}
}
