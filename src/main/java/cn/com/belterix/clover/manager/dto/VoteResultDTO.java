package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 投票返回
 */
public class VoteResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
