/*
 * Fetches member information in the background for the first ForumDTO passed, using the host id
 * and the forum's id and field id. On failure the error is published as HttpConnectException
 * progress and the empty ForumMemberDTO created up front is returned instead.
 */
package cn.com.belterix.contact;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.ForumMemberDTO;

public class LoadForumInfoTask extends BaseTask<ForumDTO, ForumMemberDTO> {

	@Override
	protected ForumMemberDTO doInBackground(ForumDTO... params) {
		ForumMemberDTO forumMemberDTO = new ForumMemberDTO();
		ContactApi api = new ContactApiImpl();
		ForumDTO forum = params[0];
		try {
			forumMemberDTO = api.loadForumInfo(AppContext.getInstance().getHost().getId(), forum.getId(), forum.getFieldId());
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return forumMemberDTO;
	}
}
