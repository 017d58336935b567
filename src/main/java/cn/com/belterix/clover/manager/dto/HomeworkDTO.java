/*
 * Holds one homework record and turns it into a TweetItem for display. toTweet joins the share
 * target names, picks the owner name and title, and sorts each resource into an image thumbnail,
 * the audio clip or a generic attachment. Resource URLs are built by appending fixed paths to the
 * host passed in, and getDateline converts the stored value to milliseconds.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.homework.bean.HomeworkAttachmentDTO;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxAudio;
import com.media.FoxBitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomeworkDTO {

	private String id;
	private String courseId;
	private String questionId;
	private long dateline;
	private String name;
	private String title;
	private String content;
	private String notificationId;
	private int released;
	private List<HomeworkAttachmentDTO> resList;

	public String getId() {
		return id;
	}
	private List<HomeWorkShareClass> shareTargets;
	public List<HomeWorkShareClass> getShareTargets() {
		return shareTargets;
	}
	public void setShareTargets(List<HomeWorkShareClass> shareTargets) {
		this.shareTargets = shareTargets;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public long getDateline() {
		// A zero dateline stands for unset and yields the current time; otherwise the stored
		// seconds are scaled to milliseconds, so 1500 gives 1500000.
		if(dateline == 0){
			return new Date().getTime();
		}
		return dateline * 1000;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	public int getReleased() {
		return released;
	}
	public void setReleased(int released) {
		this.released = released;
	}
	public List<HomeworkAttachmentDTO> getResList() {
		return resList;
	}
	public void setResList(List<HomeworkAttachmentDTO> resList) {
		this.resList = resList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public TweetItem toTweet(String host){
		List<FoxBitmap> pictures = new ArrayList<FoxBitmap>();
		TweetItem tweetItem = new TweetItem();
		String classesName = "";
		if(!CollectionUtils.isEmpty(shareTargets)){
			for (int i = 0; i < shareTargets.size(); i++) {
				HomeWorkShareClass homeWorkShareClass = shareTargets.get(i);
				classesName+=homeWorkShareClass.getName();
				// A comma goes between names but not after the last, so targets "A" and "B" give
				// "A,B"; a null or empty list leaves the text empty.
				if(i<shareTargets.size()-1){
					classesName+=",";
				}
			}
		}
		tweetItem.setClassesName(classesName);
		tweetItem.setCreateDate(new Date(getDateline()));
		tweetItem.setId(getId());
		// With a title, the title becomes the owner name and name becomes the tweet title; without
		// one, name is the owner name and no title is set.
		if(!StringUtils.isEmpty(getTitle())){
			tweetItem.setOwenerName(getTitle());
			tweetItem.setTitle(getName());
		}else{
			tweetItem.setOwenerName(getName());
		}
		if(!StringUtils.isEmpty(courseId)){
			tweetItem.setCourseId(courseId);
		}
		FoxAudio audio = null;
		List<Attachment> attachments = new ArrayList<Attachment>();
		if (!CollectionUtils.isEmpty(resList)) {
			Iterator<HomeworkAttachmentDTO> itr = resList.iterator();
			while(itr.hasNext()){
				HomeworkAttachmentDTO item = itr.next();
				if (item.isImage()) {

					FoxBitmap fs = new FoxBitmap();
					fs.setId(item.getResourceId());
					// The host is joined directly to the path, so it must end with a separator;
					// images use the resource id, while audio below uses the item id.
					fs.setUrl(host + "resource/view/img_thumb/" + item.getResourceId() +"?size=m");
					pictures.add(fs);

				} else if (item.isAudio()) {
					// Each audio item replaces the previous one, so only the last audio resource
					// in the list ends up on the tweet.
					audio = new FoxAudio();
					audio.setDownloadState(0);
					audio.setId(item.getId());
					audio.obj = item.getId();
					audio.setSuffix("amr");
					audio.setUrl(host + "resource/"+ item.getId() +"/download");
				} else {
					attachments.add(item.toAttachment());
				}

			}

			// Pictures and voice are set only when resList has entries, while attachments is
			// always set, possibly as an empty list.
			tweetItem.setPictures(pictures);
			tweetItem.setVoice(audio);
		}

		tweetItem.setAttachments(attachments);
		tweetItem.setWords(getContent());
		return tweetItem;
	}
}
