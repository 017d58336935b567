package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 单元目录
 */
public class UnitDirectory implements Serializable {

	private static final long serialVersionUID = 1L;
}
