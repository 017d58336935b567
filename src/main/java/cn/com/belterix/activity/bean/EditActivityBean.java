/*
 * Edit-activity response that adds the updated cover, held as a list, to the MsgResult fields.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.MsgResult;
import java.util.List;

import com.media.FoxBitmap;

/**
 * 编辑活动的返回，cover 为更新后的封面。
 */
public class EditActivityBean extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<FoxBitmap> cover;

	public List<FoxBitmap> getCover() {
		return cover;
	}

	public void setCover(List<FoxBitmap> cover) {
		this.cover = cover;
	}

}
