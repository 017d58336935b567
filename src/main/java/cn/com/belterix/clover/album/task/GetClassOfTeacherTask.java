/*
 * Loads the classrooms of the current host through TagService and turns each one into a TagItem
 * built from a Tag with the same id. The returned list is never null: it is empty when the service
 * returns nothing or when an error occurs. Errors are also published, so the listener receives
 * onFailed rather than an empty success.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.manager.dto.CCTagDTO;
import cn.com.belterix.clover.manager.tweet.TagService;
import cn.com.belterix.clover.manager.tweet.TagServiceImpl;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.util.CollectionUtils;

import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 异步获取老师班级
 */
public class GetClassOfTeacherTask extends BaseTask<Void, List<TagItem>> {

	public GetClassOfTeacherTask(Context context) {
		super(context);
	}

	@Override
	protected List<TagItem> doInBackground(Void... params) {
		TagService service = new TagServiceImpl();
		List<TagItem> allClassInfo = new ArrayList<>();
		try {
			List<TagItem> curSchoolTagList = new ArrayList<>();
			List<CCTagDTO> list = service.loadClassroomsOfTeacher(AppContext.getInstance().getHost().getId(), mContext);
			if (!CollectionUtils.isEmpty(list)) {
				for (CCTagDTO tag : list) {
					Tag t = new Tag();
					t.setId(tag.getId());
					// Level and name are joined with no separator; for example, level "3" and name
					// "Class 2" give "3Class 2".
					t.setTitle(tag.getLevel() + tag.getName());
					curSchoolTagList.add(new TagItem(t, false));
				}
				allClassInfo.addAll(curSchoolTagList);
			} 
		} catch (HttpException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		} catch (Exception e) {
			// Runtime failures are wrapped in the same exception type as network errors, so the
			// listener has a single failure path.
			publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
		}

		return allClassInfo;
	}

}
