package com.iflytek.eclass.views;

/**
 * 相册选图类界面的基类。聊天、班级中心等处也会打开相册，所以不要求已登录班级空间（不继承
 * InsideActivity）。
 */
public abstract class AlbumBaseActivity extends BaseActivity {
}
