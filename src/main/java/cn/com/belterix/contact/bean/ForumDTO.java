/*
 * Holds a forum record that Android components can pass through a Parcel and that search code can
 * match by the pinyin of its name through the Word interface. Parceling carries eight fields in a
 * fixed order, and the pinyin values are worked out from name on first request and then cached.
 * Equality and hashing depend on id and fieldId alone. toUser copies the record into a User tagged
 * "forum".
 */
package cn.com.belterix.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.belterix.search.bean.Word;
import cn.com.belterix.util.PinYinUtils;

public class ForumDTO implements Parcelable,Word{
	
	private long forumId;
    private long id;
    private boolean success;
    private String name;
    private String msg;
    private String groupId;
    private int total;
    private String userId;
	private String memberType;
	private String nameQuanPin;
	private String namePinYin;
	private int set;
	private String fullPinYin;
	private String headerPinyin;
	private String splitLin;
	private long fieldId;
	
	
	
	public int getSet() {
		return set;
	}

	public void setSet(int set) {
		this.set = set;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	



	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setNamePinYin(String namePinYin) {
		this.namePinYin = namePinYin;
	}
	
	
	

	public void setNameQuanPin(String nameQuanPin) {
		this.nameQuanPin = nameQuanPin;
	    
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in createFromParcel field for field. success,
	 * userId, set and the pinyin caches are not written, so a copy made from a Parcel starts with
	 * false, null or 0 for them, and its pinyin is recomputed.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(fieldId);
		dest.writeLong(forumId);
		dest.writeString(groupId);
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(msg);
		dest.writeInt(total);
		dest.writeString(memberType);
	}

	public static final Parcelable.Creator<ForumDTO> CREATOR = new Parcelable.Creator<ForumDTO>() {

		public ForumDTO[] newArray(int size) {
			return new ForumDTO[size];
		}

		public ForumDTO createFromParcel(Parcel source) {
			ForumDTO bean = new ForumDTO();
			bean.setFieldId(source.readLong());
			bean.setForumId(source.readLong());
			bean.setGroupId(source.readString());
			bean.setId(source.readLong());
			bean.setName(source.readString());
			bean.setMsg(source.readString());
			bean.setTotal(source.readInt());
			bean.setMemberType(source.readString());
			return bean;
		}
	};

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
	
	public User toUser(){
		User user = new User();
		user.setId(this.getId());
		user.setFieldId(this.getFieldId());
		user.setForumId(this.getId());
		user.setName(this.getName());
		user.setMsg(this.getMsg());
		user.setType("forum");
		return user;
	}

	@Override
	public String toString() {
		return "ForumDTO [fieldId=" + fieldId + ", id=" + id + ", name="
				+ name + ", total=" + total + "]";
	}

	/**
	 * A null or empty name returns "#" and caches nothing. Otherwise the head characters are
	 * computed once and kept in namePinYin, which setNamePinYin can also fill in advance.
	 */
	public String getNamePinYin() {
		if(TextUtils.isEmpty(name)){
			return "#";
		}
		if(namePinYin==null){
			namePinYin = PinYinUtils.getPinYinHeadChar(name);
		}
		return namePinYin;
	}

	/**
	 * Works like getNamePinYin but caches the full pinyin from PinYinUtils.getPingYin in
	 * nameQuanPin, with the same "#" result for a missing name.
	 */
	public String getNameQuanPin() {
		if(TextUtils.isEmpty(name)){
			return "#";
		}
		if(nameQuanPin==null){
			nameQuanPin = PinYinUtils.getPingYin(name);
		}
		return nameQuanPin;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		ForumDTO other = (ForumDTO) o;
		if (fieldId != other.getFieldId() || id != other.getId()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Matches equals by hashing the same two fields, so equal records land in the same bucket: id
	 * 5 and fieldId 7 hash the string "5:7".
	 */
	@Override
	public int hashCode() {
		String value = id + ":" + fieldId;
		return value.hashCode();
	}

	/**
	 * One getFullPinResult call fills both fullPinYin (element 0) and splitLin (element 1). A null
	 * result caches empty strings in both, so later calls skip the lookup.
	 */
	@Override
	public String getFullPinYin() {
		if(fullPinYin != null){
			return fullPinYin;
		}
		String[] callback = PinYinUtils.getFullPinResult(getName());
		if(callback == null){
			fullPinYin = "";
			splitLin = "";
		}else{
			fullPinYin = callback[0];
			splitLin = callback[1];
		}
		return fullPinYin;
	}

	@Override
	public String getHeaderPinYin() {
		if(headerPinyin != null){
			return headerPinyin;
		}
		headerPinyin = PinYinUtils.getPinYinHeadChar(getName());
		return headerPinyin;
	}

	@Override
	public String getSplitLin() {
		if(splitLin != null){
			return splitLin;
		}
		String[] callback = PinYinUtils.getFullPinResult(getName());
		if(callback == null){
			fullPinYin = "";
			splitLin = "";
		}else{
			fullPinYin = callback[0];
			splitLin = callback[1];
		}
		return splitLin;
	}
	
}
