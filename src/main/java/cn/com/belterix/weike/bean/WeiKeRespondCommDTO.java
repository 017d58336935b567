/*
 * Response of posting a comment. It extends MsgResult for its success flag and carries the new
 * comment's fields. toWeiKeComment copies those six fields into a WeiKeCommentDTO, or returns null
 * when isSuccess is false.
 */
package cn.com.belterix.weike.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 发表微课评论的返回：成功时带回新评论
 */
public class WeiKeRespondCommDTO extends MsgResult {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String name;
    private String author;
    private String message;
    private long dateline;

    /**
     * 转为列表中的评论项；发表失败时返回 null
     */
    public WeiKeCommentDTO toWeiKeComment() {
        // Callers must handle null: a failed post yields no comment, even if some fields were
        // filled.
        if (!isSuccess()) {
            return null;
        }
        WeiKeCommentDTO comment = new WeiKeCommentDTO();
        comment.setId(id);
        comment.setUid(uid);
        comment.setName(name);
        comment.setAuthor(author);
        comment.setMessage(message);
        comment.setDateline(dateline);
        return comment;
    }
}
