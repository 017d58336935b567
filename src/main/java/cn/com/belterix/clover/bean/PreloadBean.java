/*
 * Carries preloaded configuration on top of a MsgResult: notice settings, notice-center details,
 * ads, pinned chats, forum groups and a few flags. All members are plain holders except
 * ChatTopBean.getId, which derives a chat key. Both nested types are inner, non-static classes, so
 * creating one directly needs an enclosing PreloadBean instance.
 */
package cn.com.belterix.clover.bean;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.contact.bean.ForumDTO;

import java.util.List;

public class PreloadBean extends MsgResult {
    private NativeSetting noticeConfig;
    private NoticeCenterBean noticeCenterMap;

    private List<Advertisement> adsList;
    private String backlogApp;

    private List<ChatTopBean> chatTopList;

    private List<ForumDTO> forumList;

    private String showbean;

    private int isSupportAccountModify;

    public int getIsSupportAccountModify() {
        return isSupportAccountModify;
    }

    public void setIsSupportAccountModify(int isSupportAccountModify) {
        this.isSupportAccountModify = isSupportAccountModify;
    }

    public String getShowbean() {
        return showbean;
    }

    public void setShowbean(String showbean) {
        this.showbean = showbean;
    }

    /**
     * Pinned-chat entry; its fields are public and read directly rather than through accessors.
     */
    public class ChatTopBean {
        public String chat_type;
        public int chat_type_field_id;
        public String chat_type_id;
        public String dateline;
        public long id1;
        public String uid;
        /**
         * Builds the chat key. A group chat whose field id is not 3 gets its field id appended:
         * type "group", id "17" and field 2 give "17:2", while field 3 or any other type gives
         * "17". Because the comparison is written as "group".equals, a null chat_type takes the
         * plain branch instead of throwing.
         */
        public String getId()
        {
            if ("group".equals(chat_type)
                    && chat_type_field_id !=3)
            {
                return chat_type_id + ":" + chat_type_field_id;
            }
            else
            {
                return chat_type_id;
            }
        }
    }
    public List<ChatTopBean> getChatTopList() {
        return chatTopList;
    }

    public void setChatTopList(List<ChatTopBean> chatTopList) {
        this.chatTopList = chatTopList;
    }

    public List<ForumDTO> getForumList() {
        return forumList;
    }

    public void setForumList(List<ForumDTO> forumList) {
        this.forumList = forumList;
    }
	/**
	 * Notice-center payload. Each field is reached only through its getter and setter, with no
	 * derived values.
	 */
	public class NoticeCenterBean{

		private String token; //通知中心token值
		private String schoolhost; //通知中心学校获取接口
		private String districthost; //通知中心地区获取接口
		private AppMsg message; //消息内容
		private int count; //红点个数
        private boolean tipFlag;

		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getSchoolhost() {
			return schoolhost;
		}
		public void setSchoolhost(String schoolhost) {
			this.schoolhost = schoolhost;
		}
		public String getDistricthost() {
			return districthost;
		}
		public void setDistricthost(String districthost) {
			this.districthost = districthost;
		}
		public AppMsg getMessage() {
			return message;
		}
		public void setMessage(AppMsg message) {
			this.message = message;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
        public boolean isTipFlag() {
            return tipFlag;
        }
        public void setTipFlag(boolean tipFlag) {
            this.tipFlag = tipFlag;
        }
    }

    public NoticeCenterBean getNoticeCenterMap() {
		return noticeCenterMap;
	}

	public void setNoticeCenterMap(NoticeCenterBean noticeCenterMap) {
		this.noticeCenterMap = noticeCenterMap;
	}

	public List<Advertisement> getAdsList() {
		return adsList;
	}

	public void setAdsList(List<Advertisement> adsList) {
		this.adsList = adsList;
	}

	public NativeSetting getNoticeConfig(){
		return noticeConfig;
	}

	public void setNoticeConfig(NativeSetting noticeConfig){
		this.noticeConfig=noticeConfig;
	}

    public String getBacklogApp() {
        return backlogApp;
    }

    public void setBacklogApp(String backlogApp) {
        this.backlogApp = backlogApp;
    }
}
