package cn.com.belterix.change;

import java.io.Serializable;

/**
 * 应用商店添加/移除应用的返回
 */
public class AppStoreAddBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
