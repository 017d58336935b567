package cn.com.belterix.change;

import java.io.Serializable;

/**
 * 应用商店列表返回
 */
public class AppStoreListBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
