/*
 * Lazily created singleton that records which tabs are hidden and which tab index shows first,
 * taken from a Configs object by init(). init builds the ordered tab-id list, maps the configured
 * default tab id to its position, and sets each hide flag when the configured hide string contains
 * that tab's id. The getters only return what the last init stored, so init must run before them.
 * setHideJXTab can change one flag afterwards.
 */
package cn.com.belterix.clover.common.tab;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.manager.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

	private static final String ID_MSG = "xiaoxi";
	public static final String ID_JIA_XIAO = "jiaxiao";
	private static final String ID_STUDY = "xuexi";
	private static final String ID_APP = "yingyong";
	private static final String ID_CONTACT = "lianxiren";
	private static final String ID_ME = "wo";
	private static final String ID_XUE_QING = "xueqing";

	private boolean hideMsgTab;
	private boolean hideXQTab;
	private boolean hideJXTab;
	private boolean hideStudyTab;
	private boolean hideMeTab;
	private boolean hideAppTab;
	private boolean hideContactTab;
	private int defaultShowTab;

	private static TabManager instance;

	public static TabManager getInstance(){
		if (instance == null){
			synchronized (TabManager.class){
				if (instance == null){
					instance = new TabManager();
				}
			}
		}
		return instance;
	}

	public void init(Configs configs){
		// The order of adds fixes the tab indexes: message 0, then one of jiaxiao/xueqing/xuexi at
		// 1, app 2, contact 3, me 4.
		List<String> tabs = new ArrayList<String>();
		tabs.add(ID_MSG);
		if (Constants.isXFNormal())
			tabs.add(ID_JIA_XIAO);
		else if (AppContext.getInstance().getHost().isParent())
			tabs.add(ID_XUE_QING);
		else
			tabs.add(ID_STUDY);
		tabs.add(ID_APP);
		tabs.add(ID_CONTACT);
		tabs.add(ID_ME);

		// indexOf gives -1 when the configured id is not in the list; for example "xuexi" for a
		// parent host gives -1, because slot 1 holds "xueqing".
		defaultShowTab = tabs.indexOf(configs.getDefaultDisplayTab());

		String hideTab = configs.getHideTab();
		// Matching is by substring, so a hide string such as "xiaoxi,lianxiren" hides the message
		// and contact tabs.
		if (hideTab != null) {
			hideMsgTab = hideTab.contains(ID_MSG);
			hideJXTab = hideTab.contains(ID_JIA_XIAO);
			hideStudyTab = hideTab.contains(ID_STUDY);
			hideMeTab = hideTab.contains(ID_ME);
			hideXQTab = hideTab.contains(ID_XUE_QING);
			hideAppTab = hideTab.contains(ID_APP);
			hideContactTab = hideTab.contains(ID_CONTACT);
		} else {
			hideMsgTab = false;
			hideJXTab = false;
			hideStudyTab = false;
			hideMeTab = false;
			hideXQTab = false;
			hideAppTab = false;
			hideContactTab = false;
		}
	}

	public boolean isHideMeTab() {
		return hideMeTab;
	}

	public boolean isHideJXTab() {
		return hideJXTab;
	}

	public boolean isHideStudyTab() {
		return hideStudyTab;
	}

	public boolean isHideAppTab() {
		return hideAppTab;
	}

	public boolean isHideContactTab() {
		return hideContactTab;
	}

	public boolean isHideMsgTab() {
		return hideMsgTab;
	}

	public boolean isHideXQTab() {
		return hideXQTab;
	}

	public int getDefaultShowTab() {
		return defaultShowTab;
	}

	/**
	 * hide jx tab
	 * */
	public void setHideJXTab(boolean hideJXTab) {
		// A later init() overwrites this value with the one from the configs.
		this.hideJXTab = hideJXTab;
	}
}
