/*
 * Contact-list entry built from a group member, a user or a notice receiver. Each constructor
 * copies the id and name, then derives the pinyin fields from the name through PinYinUtils. The
 * User and receiver constructors also point the photo at an avatar URL under the given base. The
 * role string becomes a numeric type that the is-role checks read, and getSortLetters turns the
 * full pinyin into the index letter BaseSort sorts by.
 */
package cn.com.belterix.contact.bean;

import android.text.TextUtils;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.lechat.core.entity.Contact;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;

public class ContactItem extends Contact implements BaseSort{

	private static final long serialVersionUID = 1L;
	private boolean selected = false;
	private FoxBitmap photo;
	private String groupName;
	/**
	 * Transient, so Java serialization leaves it out; it is filled only through setUser, never by
	 * a constructor.
	 */
	private transient User user;
	private int total;
	private String sortLetters;
	public transient Object obj;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public ContactItem() {
		super();
	}
	public ContactItem(Members members){
		setId(members.getUid());
		setName(members.getName());
		setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(getName()));
		String pyChar = getNamePinYinHeadChar();
		// An empty head-char pinyin files the entry under "#"; otherwise its first char is used,
		// e.g. "zs" gives "z".
		if(StringUtils.isEmpty(pyChar)){
			setNameFirstPinYin("#");
		}else{
			setNameFirstPinYin(pyChar.substring(0, 1));
		}
		setNameQuanPin(PinYinUtils.getPingYin(getName()));
		setNamePinyin(PinYinUtils.getPinYinHeadChar(getName()));
		setRole(members.getRole());
	}
	public ContactItem(User user,String baseUrl,String groupName){
		// With a type present the record's own id becomes the entry id, otherwise the user id; uid
		// below always takes the user id.
		if(user.getType()!=null){
			setId(String.valueOf(user.getId()));
		}else{
			setId(String.valueOf(user.getUserId()));
		}
		setUid(String.valueOf(user.getUserId()));
		setFieldId(String.valueOf(user.getFieldId()));
		setForumId(String.valueOf(user.getForumId()));
		setName(user.getName());
		setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(getName()));
		String pyChar = getNamePinYinHeadChar();
		if(StringUtils.isEmpty(pyChar)){
			setNameFirstPinYin("#");
		}else{
			setNameFirstPinYin(pyChar.substring(0, 1));
		}
		setNameQuanPin(PinYinUtils.getPingYin(getName()));
		setNamePinyin(PinYinUtils.getPinYinHeadChar(getName()));
		setMsg(user.getMsg());
		FoxBitmap photo = new FoxBitmap();
		photo.setId(String.valueOf(user.getUserId()));
		photo.setDownloadState(0);
		// With baseUrl "b/" and user id 12 this gives "b/account/12/avatar".
		photo.setUrl(baseUrl+"account/"+user.getUserId()+"/avatar" );
		setPhoto(photo);
		if(user.getType()!=null){
			setStatus(user.getType());
		}else{
			setStatus(null);
		}
		// Role codes: teacher 4, parent 5, student 6, admin/system/district 7; an empty role
		// counts as teacher, and any other role leaves the type as it was.
		if(!StringUtils.isEmpty(user.getRole())){
			if(user.getRole().equals("teacher")){
				setType(4);
			}else if(user.getRole().equals("student")){
				setType(6);
			}else if(user.getRole().equals("parent")){
				setType(5);
			}else if(user.getRole().equals("admin")||user.getRole().equals("system")||user.getRole().equals("district")){
				setType(7);
			}
		}else{
			setType(4);
		}
		setGroupName(groupName);
		// Writes back into the passed User, so the caller's object gains the group name and
		// head-char pinyin.
		user.setGname(groupName);
		user.setHeaderPinyin(PinYinUtils.getPinYinHeadChar(getName()));
	}

	public ContactItem(ClassNoticeReceiver receiver,String baseUrl,String groupName){
		setId(String.valueOf(receiver.getId()));
		setName(receiver.getName());
		setNamePinYinHeadChar(PinYinUtils.getPinYinHeadChar(getName()));
		String pyChar = getNamePinYinHeadChar();
		if(StringUtils.isEmpty(pyChar)){
			setNameFirstPinYin("#");
		}else{
			setNameFirstPinYin(pyChar.substring(0, 1));
		}
		setNameQuanPin(PinYinUtils.getPingYin(getName()));
		setNamePinyin(PinYinUtils.getPinYinHeadChar(getName()));
		FoxBitmap photo = new FoxBitmap();
		String id = receiver.getId();
		// Only the avatar id drops colon-separated prefixes, e.g. "a:b:42" becomes "42"; the entry
		// id keeps the full string.
		if(id != null && id.indexOf(":") != -1){
			id = id.substring(id.lastIndexOf(":") + 1, id.length());
		}
		photo.setId(id);
		photo.setDownloadState(0);
		photo.setUrl(baseUrl+"account/"+id+"/avatar" );
		setPhoto(photo);
		setGroupName(groupName);
	}
	
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public FoxBitmap getPhoto() {
	    return photo;
	}
	public String getGroupName() {
	    return groupName;
	}

	public void setGroupName(String groupName) {
	    this.groupName = groupName;
	}
	public void setPhoto(FoxBitmap photo) {
	    this.photo = photo;
	}
	
	public boolean isTeacher() {
		// Type 7 counts as teacher too, so an admin answers true to both isTeacher and isAdmin.
		return getType() == 4 || isAdmin();
	}

	public boolean isParent() {
		return getType() == 5;
	}

	public boolean isStudent() {
		return getType() == 6;
	}
	
	public boolean isAdmin(){
		return getType() == 7;
	}
	
	@Override
	public int hashCode() {
		// Folds the name into the parent's hash to match equals, which needs both Contact equality
		// and equal names.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactItem other = (ContactItem) obj;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		return true;
	}
	
	@Override
	public String getSortLetters() {
		// Cached after the first call, so later changes to the pinyin fields are not reflected.
		if(!TextUtils.isEmpty(sortLetters)){
			return sortLetters;
		}
		if(TextUtils.isEmpty(getNameQuanPin())){
			sortLetters = "#";
			return sortLetters;
		}
		// Only the first letter of the full pinyin counts: "zhangsan" yields "Z", while a leading
		// digit or symbol falls back to "#".
		sortLetters = getNameQuanPin().substring(0, 1).toUpperCase();
		if(sortLetters.matches("[A-Z]")){
			return sortLetters;
		}else{
			sortLetters = "#";
			return sortLetters;
		}
	}
	
	
}
