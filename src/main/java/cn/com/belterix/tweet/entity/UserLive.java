/*
 * Plain holder for a personal space: its space info, one page of posts, and a flag telling whether
 * posts were withheld. State is only read and written through the getters and setters.
 */
package cn.com.belterix.tweet.entity;

import java.util.List;

/**
 * 个人空间：空间信息与一页动态。feedError 为 true 表示对方的隐私设置不允许查看动态。
 */
public class UserLive {

	private SpaceInfoDTO spaceInfo;
	private List<UserLiveDTO> list;
	private boolean feedError;

	public SpaceInfoDTO getSpaceInfo() {
		return spaceInfo;
	}

	public void setSpaceInfo(SpaceInfoDTO spaceInfo) {
		this.spaceInfo = spaceInfo;
	}

	public List<UserLiveDTO> getList() {
		return list;
	}

	public void setList(List<UserLiveDTO> list) {
		this.list = list;
	}

	public boolean isFeedError() {
		return feedError;
	}

	public void setFeedError(boolean feedError) {
		this.feedError = feedError;
	}
}
