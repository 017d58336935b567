package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 微吧更新数据
 */
public class UpdateData implements Serializable {

	private static final long serialVersionUID = 1L;
}
