package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 私信列表
 */
public class LetterList implements Serializable {

	private static final long serialVersionUID = 1L;
}
