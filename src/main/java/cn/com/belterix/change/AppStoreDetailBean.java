package cn.com.belterix.change;

import java.io.Serializable;

/**
 * 应用详情返回
 */
public class AppStoreDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
