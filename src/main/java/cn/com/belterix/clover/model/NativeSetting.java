package cn.com.belterix.clover.model;

import java.io.Serializable;

/**
 * 本地设置
 */
public class NativeSetting implements Serializable {

	private static final long serialVersionUID = 1L;
}
