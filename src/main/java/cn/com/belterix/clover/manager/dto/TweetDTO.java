/*
 * Holds one feed post's data (counters, read and receipt state, attachments, comments, share and
 * reply previews, an optional class activity, a vote and a decoration) and converts it into the
 * TweetItem the app displays. toTweetItem holds nearly all the logic. It copies plain fields and
 * turns comments, links and attachments into item objects. It then sorts attachments into
 * pictures, an emotion id, a voice clip or generic attachments, and lets decoration, content and
 * activity, in that order, decide the shown words and title. getModule and getModuleId supply
 * fallbacks from the alternate module_type fields, and createDate turns the seconds timestamp into
 * a Date.
 */
package cn.com.belterix.clover.manager.dto;

import android.text.TextUtils;

import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.LikeUser;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetCommentItem;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxAudio;
import com.media.FoxBitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TweetDTO {

    private String id;
    private String module;
    /**
     * Alternate source for the module, read by getModule only when module is empty.
     */
    private String module_type;
    private String moduleId;
    /**
     * Alternate source for the module id, read by getModuleId only when moduleId is empty.
     */
    private String module_type_id;
    private String uid;
    private String name;
    private String content;
    private String message;
    private String title;
    private int likeCount;
    private int commentCount;
    /**
     * Creation time in seconds, not milliseconds; 0 makes createDate fall back to the current
     * time.
     */
    private long dateline;
    private List<AttachmentDTO> attachments;
    private List<TweetCommentDTO> comments;
    /**
     * Starts at -1 and is passed unchanged to TweetItem.setVisual, so a post whose perm was never
     * set arrives there as -1.
     */
    private int perm = -1;
    private String limitTitle;
    /**
     * Defaults to true, so a DTO that never receives a value reports success.
     */
    private boolean success = true;
    private ShareDTO share;
    private ShareDTO reply;
    private int totalCount;
    private LessonDTO lesson;
    private String role;
    private boolean more;
    private String className;
    /**
     * When present, its description and title overwrite the item's words and title in toTweetItem,
     * and a non-empty cover id adds an image attachment.
     */
    private ClassActivity activity;
    private boolean love;
    private List<LinkDTO> links;
    /**
     * Defaults to true and is copied as is into the item's hasSent flag.
     */
    private boolean hasSent = true;
    private String type;
    private int readCount;
    private int notReadCount;
    private int receipt;
    private int readStatus;
    private List<UpdateData> updateData; //:"更新数据，每个数组代表一条更新"
    private long updateTime;
    private int receiptStatus;
    private List<LikeUser> likeUsers;
    private String noticeId;
    private String msg;
    private int receiptCount;
    private int notReceiptCount;
    private String relation;
    private String typeId;
    /**
     * When set, the item's words can come only from its description, and content is never used,
     * even if its image URL is empty.
     */
    private DecorationDTO decoration;
    private Map<String, String> extras;//总体扩展位

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getReceiptCount() {
        return receiptCount;
    }

    public void setReceiptCount(int receiptCount) {
        this.receiptCount = receiptCount;
    }

    public int getNotReceiptCount() {
        return notReceiptCount;
    }

    public void setNotReceiptCount(int notReceiptCount) {
        this.notReceiptCount = notReceiptCount;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public List<LikeUser> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(List<LikeUser> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public List<UpdateData> getUpdateData() {
        return updateData;
    }

    public void setUpdateData(List<UpdateData> updateData) {
        this.updateData = updateData;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    private Vote vote;
    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public int getPerm() {
        return perm;
    }

    public void setPerm(int perm) {
        this.perm = perm;
    }

    public String getLimitTitle() {
        return limitTitle;
    }

    public void setLimitTitle(String limitTitle) {
        this.limitTitle = limitTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back from module to module_type and then to the literal "feed", so with both empty the
     * result is "feed".
     */
    public String getModule() {
        if(!StringUtils.isEmpty(module)) {
            return module;
        } else if(!StringUtils.isEmpty(module_type)) {
            return module_type;
        } else {
            return "feed";
        }
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Same fallback order as getModule but with no default: if both ids are empty, moduleId is
     * returned as it is, which may be null.
     */
    public String getModuleId() {
        if(!StringUtils.isEmpty(moduleId)) {
            return moduleId;
        } else if(!StringUtils.isEmpty(module_type_id)) {
            return module_type_id;
        } else {
            return moduleId;
        }
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDTO> attachments) {
        this.attachments = attachments;
    }

    public List<TweetCommentDTO> getComments() {
        return comments;
    }

    public void setComments(List<TweetCommentDTO> comments) {
        this.comments = comments;
    }

    public LessonDTO getLesson() {
        return lesson;
    }

    public void setLesson(LessonDTO lesson) {
        this.lesson = lesson;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    /**
     * A dateline of 1500 becomes new Date(1500000); 0 yields the current time instead of the
     * epoch.
     */
    public Date createDate() {
        // dateline 以秒为单位
        return dateline == 0 ? new Date() : new Date(dateline * 1000);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ShareDTO getShare() {
        return share;
    }

    public void setShare(ShareDTO share) {
        this.share = share;
    }

    public ShareDTO getReply() {
        return reply;
    }

    public void setReply(ShareDTO reply) {
        this.reply = reply;
    }

    public List<LinkDTO> getLinks() {
        return links;
    }

    public void setLinks(List<LinkDTO> links) {
        this.links = links;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    /**
     * Builds a new TweetItem on each call; on this DTO it changes only the attachments list, when
     * a cover is added, and the activity's uid. Later steps overwrite earlier ones, so order
     * decides the result: decoration or content sets words first, then an activity overwrites
     * words and title.
     */
    public TweetItem toTweetItem() {
        TweetItem tweetItem = new TweetItem();

        // Comment items and the comment count are set only when there is at least one comment;
        // otherwise the item keeps its own defaults for both.
        if(!CollectionUtils.isEmpty(comments)) {
            List<TweetCommentItem> tweetCommentItems = new ArrayList<>();
            for (TweetCommentDTO commentDTO : comments) {
                TweetCommentItem tweetCommentItem = commentDTO.toTweetComment();
                tweetCommentItems.add(tweetCommentItem);
            }
            tweetItem.setTweetCommentItems(tweetCommentItems);
            tweetItem.setCommentsCount(commentCount);
        }
        tweetItem.setRelation(relation);
        tweetItem.setClassName(className);
        tweetItem.setRole(role);
        tweetItem.setTotalCount(totalCount);
        tweetItem.setCreateDate(createDate());
        tweetItem.setId(id);
        tweetItem.setModule(getModule());
        tweetItem.setModuleId(getModuleId());
        tweetItem.setOwenerName(name);
        tweetItem.setVisual(perm);
        tweetItem.setUid(uid);
        // The avatar carries only the author's uid as its id; no URL or path is set here.
        FoxBitmap avater = new FoxBitmap();
        avater.setId(uid);
        tweetItem.setPhoto(avater);
        tweetItem.setReadCount(readCount);
        tweetItem.setNotReadCount(notReadCount);
        tweetItem.setReceipt(receipt);
        tweetItem.setReceiptStatus(receiptStatus);
        tweetItem.setType(type);
        tweetItem.setHasSent(hasSent);
        tweetItem.setLove(love);
        tweetItem.setLikeUsers(likeUsers);
        // Links go into atts first, so they come before the link and file attachments added in the
        // loop below.
        List<Attachment> atts = new ArrayList<>();
        if(!CollectionUtils.isEmpty(links)) {
            for (LinkDTO linkDTO : links) {
                Attachment attachment = new Attachment();
                attachment.setText(linkDTO.getText());
                attachment.setUrl(linkDTO.getUrl());
                attachment.setType(Attachment.Type.LINK);
                atts.add(attachment);
            }
        }

        tweetItem.setMore(more);
        tweetItem.setNoticeId(noticeId);
        // A non-empty activity cover id is turned into an image attachment so it takes the picture
        // path in the loop below.
        boolean hasActivityCoverImg = activity != null
                && !StringUtils.isEmpty(activity.getCoverId());
        if(hasActivityCoverImg) {
            // The cover is added to this DTO's own attachments list, not to a copy, so it remains
            // in that list after the call returns.
            if(attachments == null) {
                attachments = new ArrayList<>(0);
            }
            AttachmentDTO coverAtt = new AttachmentDTO();
            coverAtt.setId(activity.getCoverId());
            coverAtt.setResModuleId(activity.getCoverId());
            coverAtt.setType("image");
            attachments.add(coverAtt);
        }
        // Stays null until a picture or video is found, so setPictures is skipped for posts that
        // have neither.
        List<FoxBitmap> pictures = null;
        if(!CollectionUtils.isEmpty(attachments)) {
            for (AttachmentDTO dto : attachments) {
                //---图片---
                if(dto.isImage()) {
                    // The image id must be numeric: a non-numeric id makes parseLong throw
                    // NumberFormatException, which toTweetItem does not catch.
                    long id = Long.parseLong(dto.getId());
                    //---表情---
                    if(id >= 51 && id <= 59) {
                        tweetItem.setEmotionId((int)id);
                    } else {
                        FoxBitmap fb = new FoxBitmap();
                        fb.setId(dto.getId());
                        fb.setResName(dto.getResName());
                        fb.setResPath(dto.getResPath());
                        fb.setSize(dto.getSize());
                        fb.setResSuffix(dto.getResSuffix());
                        fb.setThumbSuffix(dto.getThumbSuffix());
                        if(pictures == null) {
                            pictures = new ArrayList<>();
                        }
                        pictures.add(fb);
                    }
                }
                //---视频---
                else if(dto.isBelongVideo()) {
                    // A video is shown as a picture whose id is the resource module id rather than
                    // the attachment id, with no size or resource suffix set.
                    FoxBitmap fb = new FoxBitmap();
                    fb.setId(dto.getResModuleId());
                    fb.setResName(dto.getResName());
                    fb.setResPath(dto.getResPath());
                    fb.setThumbSuffix(dto.getThumbSuffix());
                    if(pictures == null) {
                        pictures = new ArrayList<>();
                    }
                    pictures.add(fb);
                }
                //---音频---
                else if(dto.isAudio()){
                    // Each audio attachment replaces the previous voice and play count, so only
                    // the last audio in the list is kept.
                    FoxAudio foxAudio = new FoxAudio();
                    foxAudio.setDownloadState(0);
                    foxAudio.setId(dto.getId());
                    foxAudio.obj = dto.getResModuleId();
                    foxAudio.setLength(dto.getDuration());
                    foxAudio.setSize(dto.getSize());
                    // The suffix is fixed to amr, while the resource suffix comes from the
                    // attachment.
                    foxAudio.setSuffix("amr");
                    foxAudio.setResSuffix(dto.getResSuffix());
                    foxAudio.setResPath(dto.getResPath());
                    foxAudio.setResName(dto.getResName());
                    foxAudio.setFilePath(Constants.buildFilePath());
                    tweetItem.setVoicePlayCount(dto.getClicks());
                    tweetItem.setVoice(foxAudio);
                }
                //---外链---
                else if(dto.isLink()) {
                    atts.add(dto.toWeikLink());
                }
                //---其他文件---
                else{
                    atts.add(dto.toAttachment());
                }
            }
        }
        if(pictures != null) {
            tweetItem.setPictures(pictures);
        }
        tweetItem.setAttachments(atts);
        tweetItem.setPraiseCount(getLikeCount());
        tweetItem.setTitle(getTitle());
        DecorationDTO decorationDTO = getDecoration();
        // With a decoration present, words are set only when both its image URL and its
        // description are non-empty; otherwise the item gets no words at this step.
        if(decorationDTO != null) {
            String metalUrl = decorationDTO.getImg();
            if(!StringUtils.isEmpty(metalUrl)) {
                // The metal's id is the URL's last path segment, taken by getMetalId.
                String id = getMetalId(metalUrl);
                FoxBitmap metal = new FoxBitmap();
                metal.setDownloadState(0);
                metal.setUrl(metalUrl);
                metal.setId(id);
                tweetItem.setMetal(metal);
                String words = decorationDTO.getDescription();
                if(!TextUtils.isEmpty(words)) {
                    tweetItem.setWords(words);
                }
            }
        } else if(!StringUtils.isEmpty(content)) {
            tweetItem.setWords(getContent());
        }
        //---Share---
        if(share != null) {
            TweetItem itemShare = new TweetItem();
            // Share words go through formatWordsInShare so face image tags become emotion codes;
            // reply words below are copied unchanged.
            if(!StringUtils.isEmpty(share.getContent())) {
                itemShare.setWords(formatWordsInShare(share.getContent()));
            }
            itemShare.setOwenerName(share.getName());
            itemShare.setTitle(share.getTitle());
            FoxBitmap shareAvater = new FoxBitmap();
            shareAvater.setDownloadState(0);
            shareAvater.setId(share.getUid());
            itemShare.setPhoto(shareAvater);
            itemShare.setMore(share.isSharemore());
            itemShare.setRole(share.getRole());
            if(!StringUtils.isEmpty(share.getNone())) {
                itemShare.setNone(share.getNone());
            }
            tweetItem.setReferedTweet(itemShare);
        }
        //---Reply---
        if(reply != null) {
            TweetItem itemReply = new TweetItem();
            itemReply.setWords(reply.getContent());
            itemReply.setOwenerName(reply.getName());
            itemReply.setTitle(reply.getTitle());
            itemReply.setRole(reply.getRole());
            tweetItem.setReplayTweet(itemReply);
        }
        //vote
        if(vote != null) {
            tweetItem.setVote(vote);
        }

        // Runs after the decoration and content steps, so any present activity overwrites words
        // and title, even with a null description or title.
        if(activity != null) {
            tweetItem.setWords(activity.getDescription());
            tweetItem.setTitle(activity.getTitle());
            // 设置活动的用户id
            if (getUid() != null) {
                activity.setUid(getUid());
            }
            tweetItem.setActivityBean(activity);
        }

        // 根据 type 字段确定动态类型
        Tweet.TweetType tweetType = Tweet.TweetType.getByName(type);
        if (!StringUtils.isEmpty(tweetType)) {
            tweetItem.setTweetType(tweetType);
        }

        return tweetItem;
    }

    /**
     * Returns the text after the last slash: "img/metal/42.png" gives "42.png"; with no slash,
     * lastIndexOf is -1 and the whole URL is returned.
     */
    private String getMetalId(String url) {
        int k = url.lastIndexOf("/");
        return url.substring(k + 1, url.length());
    }

    /**
     * Replaces each img tag whose src holds face/ followed later by .gif with an [em:name:] code,
     * name being the text between them: src "a/face/12.gif" gives "[em:12:]".
     */
    private String formatWordsInShare(String content) {
        String regex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern pr = Pattern.compile(regex);
        Matcher mr = pr.matcher(content);
        // The matcher keeps scanning the original text, since reassigning content does not affect
        // it, while replace rewrites every copy of the same tag at once.
        while (mr.find()) {
            String img = mr.group(1);
            int m = img.indexOf("face/");
            int k = img.lastIndexOf(".gif");
            // Skips srcs with no face/, or with .gif missing or before the end of face/, where
            // substring would throw; .gif right after face/ gives an empty name.
            if (m < 0 || k < m + 5) {
                continue;
            }
            String name = img.substring(m + 5, k);
            String em = "[em:" + name + ":]";
            content = content.replace(mr.group(), em);
        }
        return content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ClassActivity getActivity() {
        return activity;
    }

    public void setActivity(ClassActivity activity) {
        this.activity = activity;
    }

    public boolean isLove() {
        return love;
    }

    public void setLove(boolean love) {
        this.love = love;
    }

    public boolean isHasSent() {
        return hasSent;
    }

    public void setHasSent(boolean hasSent) {
        this.hasSent = hasSent;
    }

    public DecorationDTO getDecoration() {
        return decoration;
    }

    public void setDecoration(DecorationDTO decoration) {
        this.decoration = decoration;
    }
}
