package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 点赞返回
 */
public class PraiseResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
