/*
 * Carries one attachment record as received and derives display data from it. The file kind comes
 * either from the type field or from a suffix taken from resSuffix, or from type when resSuffix is
 * empty. getText builds and caches a file name from name plus that suffix. toAttachment and
 * toWeikLink copy the record into an Attachment, and toAttachment also maps document and archive
 * suffixes onto Attachment.Type.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.bean.WeiKeDTO;

import java.io.Serializable;

public class AttachmentDTO implements Serializable{

	private String id;
	private String name;
	private String type;
	private float size;
	private long duration;
	private int clicks;
	private String text;
	private String url;
	private String uid;
	private String resPath;
	private String resName;
	private String resSuffix;
	private String thumbSuffix;
	private String resModuleId;
	private String authorName;
	/**
	 * Kept apart from lovedCount; nothing in this class links the two.
	 */
	private int loved;
	private long lovedCount;
	private WeiKeDTO micro;
	public static final String IMAGE = "image";
	public static final String LINK = "link";
	public static final String AUDIO = "audio";
	public static final String VIDEO = "video";
	public static final String OFFICE = "office";
	public static final String M_7Z = "7z";
	public static final String RAR = "rar";
	public static final String ZIP = "zip";
	public static final String DOC = "doc";
	public static final String DOCX = "docx";
	public static final String PPT = "ppt";
	public static final String PPTX = "pptx";
	public static final String XLS = "xls";
	public static final String XLSX = "xlsx";
	public static final String TXT = "txt";
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getResPath() {
		return resPath;
	}
	public void setResPath(String resPath) {
		this.resPath = resPath;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getResSuffix() {
		return resSuffix;
	}
	public void setResSuffix(String resSuffix) {
		this.resSuffix = resSuffix;
	}
	public String getThumbSuffix() {
		return thumbSuffix;
	}
	public void setThumbSuffix(String thumbSuffix) {
		this.thumbSuffix = thumbSuffix;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getResModuleId() {
		return resModuleId;
	}
	public void setResModuleId(String resModuleId) {
		this.resModuleId = resModuleId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public float getSize() {
		return size;
	}
	/**
	 * Takes a boxed Float that is unboxed on assignment, so passing null throws
	 * NullPointerException; setClicks behaves the same way with Integer.
	 */
	public void setSize(Float size) {
		this.size = size;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public int getClicks() {
		return clicks;
	}
	public void setClicks(Integer clicks) {
		this.clicks = clicks;
	}
	public String getText() {
		// The text is built only while the field is empty and is then stored, so later changes to
		// name or resSuffix do not alter a text already returned.
		if(StringUtils.isEmpty(text)){
			String suffix = StringUtils.isEmpty(resSuffix) ? type : resSuffix;
			// A dot is added only when the suffix has none, so resSuffix "pdf" and ".pdf" both
			// give name "notes" the text "notes.pdf"; a null suffix adds nothing.
			if(!StringUtils.isEmpty(suffix) && !suffix.contains(".")){
				suffix = "." + suffix;
			}
			text = name + (suffix == null ? "" : suffix);
		}
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * isImage, isAudio, isVideo, isOfficeFile and isLink test the type field, while the document
	 * and archive checks below test getSuffix(); both kinds of comparison ignore case.
	 */
	public boolean isImage(){
		return IMAGE.equalsIgnoreCase(type);
	}
	
	public boolean isAudio(){
		return AUDIO.equalsIgnoreCase(type);
	}
	
	public boolean isVideo(){
		return VIDEO.equalsIgnoreCase(type);
	}
	
	public boolean isOfficeFile(){
		return OFFICE.equalsIgnoreCase(type);
	}
	public boolean isDoc(){
		return DOC.equalsIgnoreCase(getSuffix()) || DOCX.equalsIgnoreCase(getSuffix());
	}
	
	public boolean isPPT(){
		return PPT.equalsIgnoreCase(getSuffix()) || PPTX.equalsIgnoreCase(getSuffix());
	}
	
	public boolean isXls(){
		return XLS.equalsIgnoreCase(getSuffix()) || XLSX.equalsIgnoreCase(getSuffix());
	}
	public boolean isTxt(){
		return TXT.equalsIgnoreCase(getSuffix());
	}
	
	public boolean isLink(){
		return LINK.equalsIgnoreCase(type);
	}
	/**
	 * Matches the suffix against a fixed list without regard to case, so "MP4" counts while an
	 * empty or null suffix does not.
	 */
	public boolean isBelongVideo(){
		String suffix = getSuffix();
		return "mp4".equalsIgnoreCase(suffix) ||
				"wav".equalsIgnoreCase(suffix) ||
				"avi".equalsIgnoreCase(suffix) ||
				"mov".equalsIgnoreCase(suffix) ||
				"wmv".equalsIgnoreCase(suffix) ||
				"rmvb".equalsIgnoreCase(suffix) ||
				"rm".equalsIgnoreCase(suffix) ||
				"3gp".equalsIgnoreCase(suffix);
	}
	
	public boolean isZip(){
		return ZIP.equalsIgnoreCase(getSuffix()) || RAR.equalsIgnoreCase(getSuffix()) || M_7Z.equalsIgnoreCase(getSuffix());
	}
	public String getSuffix() {
		// Prefers resSuffix and falls back to type; every dot is removed, not only a leading one,
		// so ".DOCX" becomes "DOCX" and "tar.gz" becomes "targz".
		String suffix = StringUtils.isEmpty(getResSuffix()) ? getType() : getResSuffix();
		if(!StringUtils.isEmpty(suffix) && suffix.contains(".")){
			suffix = suffix.replaceAll("\\.", "");
		}
		return suffix;
	}
	
	public Attachment toAttachment(){
		Attachment a = new Attachment();
		a.setClicks(this.getClicks());
		a.setDuration(this.getDuration());
		a.setId(this.getId());
		a.setName(this.getName());
		a.setResModuleId(this.getResModuleId());
		a.setSize(this.getSize());
		a.setText(this.getText());
		a.setSuffix(this.getSuffix());
		// The checks run in this order and the first match wins; when none matches, as for images
		// or video, no type is set and the Attachment keeps whatever default it has.
		if(isDoc()){
			a.setType(Attachment.Type.DOC);
		}else if(isPPT()){
			a.setType(Attachment.Type.PPT);
		}else if(isXls()){
			a.setType(Attachment.Type.XLS);
		}else if(isTxt()){
			a.setType(Attachment.Type.TXT);
		}else if(isZip()){
			a.setType(Attachment.Type.ZIP);
		}
		a.setUrl(this.getUrl());
		return a;
	}
	
	/**
	 * Copies only the suffix and URL; the URL is a plain join of resPath and resName, so resPath
	 * must already end with any separator needed.
	 */
	public Attachment toWeikLink(){
		Attachment a = new Attachment();
		a.setSuffix(type);
		a.setUrl(resPath + resName);
		return a;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public WeiKeDTO getMicro() {
		return micro;
	}
	public void setMicro(WeiKeDTO micro) {
		this.micro = micro;
	}
	public int getLoved() {
		return loved;
	}
	public void setLoved(int loved) {
		this.loved = loved;
	}
	public long getLovedCount() {
		return lovedCount;
	}
	public void setLovedCount(long lovedCount) {
		this.lovedCount = lovedCount;
	}
}
