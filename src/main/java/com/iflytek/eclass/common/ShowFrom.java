package com.iflytek.eclass.common;

/**
 * Places a view can be shown from. The comment after each value names it.
 */
public enum ShowFrom {
	Trend,//班级空间
	ClassiFy,//分类
	MyCollect,//我的收藏
	MyPublsh,//我的发布
	Detail,//显示活动详情
	Arch,//zip
	Comment,//作业评论
	TaskDetail,//显示作业详情
	UrlConfig,//url
	TaskDetailComment,//作业评语
	
}
