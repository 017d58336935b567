/*
 * Response holding an activity's results as AttachmentDTO entries. microResult switches how the
 * whole list is to be treated: true marks the results as micro-lessons. list is null when absent.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import java.util.List;

/**
 * 活动作品（或成果）列表，microResult 表示成果为微课。
 */
public class OpusListBean extends MsgResult {

	private static final long serialVersionUID = 1L;

	private List<AttachmentDTO> list;
	private boolean microResult;

	public List<AttachmentDTO> getList() {
		return list;
	}

	public void setList(List<AttachmentDTO> list) {
		this.list = list;
	}

	public boolean isMicroResult() {
		return microResult;
	}

	public void setMicroResult(boolean microResult) {
		this.microResult = microResult;
	}

}
