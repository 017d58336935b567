package com.iflytek.eclass.views;

import cn.com.belterix.clover.view.AboutfleafView;

/**
 * 设置中的“关于”：与平台的关于界面相同（版本、功能介绍、检查更新）。
 */
public class SettingsAboutView extends AboutfleafView {
}
