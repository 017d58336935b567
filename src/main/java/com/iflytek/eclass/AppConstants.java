/*
 * Holds app-wide string constants: key names, file suffixes, folder paths and app ids. Each path
 * is built by plain concatenation from the external storage directory plus IFlyEClass and ends
 * with a separator, so a file name can be appended directly. For example, PIC_DOWNLOAD_PATH is
 * that directory followed by IFlyEClass/download/image/. The two _DES paths spell the same
 * download folders without the storage directory prefix. Each app id from APP_ID_CHINESESTROKE to
 * APP_ID_HOMEWORK has a _TEST partner, while APP_SOTORE_HOMEWORK has none.
 */
package com.iflytek.eclass;

import android.os.Environment;

import java.io.File;

	/**
	 * All constants are static finals set when the class loads, so PARENT_FOLD_PATH captures the
	 * external storage directory once. Each derived path must stay declared below the path it
	 * builds on, because Java forbids that forward reference in a static initializer.
	 */
	public class AppConstants {

		/**
		 * Only the string values matter to whatever reads and writes under these keys; renaming
		 * the Java field is harmless, changing the text is not.
		 */
		public static final String KEY_UPLOAD_CONTENT = "content";
		//以下控课参数
		public static final String KEY_FILENAME = "fileName";
		/**
		 * Key spellings are mixed, camelCase here and snake_case or run-together lowercase below,
		 * so each value must be copied exactly as written.
		 */
		public static final String KEY_DURATION = "duration";
		public static final String KEY_ATTACHINFO = "attachInfo";
		public static final String KEY_ATTACH_TYPE = "attachType";
		public static final String KEY_RECORD_NAME = "record_name";
		public static final String KEY_RECORD_IMAGE = "record_image";
		public static final String KEY_RECORD_LENGTH = "record_length";
		public static final String KEY_RECORD_URL = "record_url";
		/**
		 * The value joins the words with no separator, unlike the record keys above it.
		 */
		public static final String KEY_VIDEO_PATH = "videopath";
		public static final String KEY_BROWSER_URL = "browserurl";
		public static final String KEY_EVALUATE_PATH = "evaluate_path";
		
		/**
		 * Each suffix carries its leading dot and can be appended to a base name as is: "lesson"
		 * plus AUDIO_FILE_SUFFIX gives "lesson.mp3".
		 */
		public static final String AUDIO_FILE_SUFFIX = ".mp3";
		public static final String PIC_FILE_SUFFIX = ".jpg";
		public static final String VIDEO_FILE_SUFFIX = ".mp4";
		public static final String SPEECHS_FILE_SUFFIX = ".spx";
		
		/**
		 * 应用缓存的父路径
		 */
		public static final String PARENT_FOLD_PATH = Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "IFlyEClass"
				+ File.separator;
		/***
		 * 应用的所有缓存的路径
		 * */
		public static final String CACHE_PATH = PARENT_FOLD_PATH + "cache"
				+ File.separator;

		/**
		 * 应用DB数据库文件夹
		 */
		public static final String DB_FOLD_PATH = PARENT_FOLD_PATH +"db"
				+ File.separator;

		/**
		 * 应用缓存录音路径
		 */
		public static final String RECORD_PATH = CACHE_PATH + "audio"
				+ File.separator;

		/**
		 * 应用缓存视频路径
		 */
		public static final String VIDEO_PATH = CACHE_PATH + "video"
				+ File.separator;

		/**
		 * 应用缓存图片路径
		 */
		public static final String PIC_PATH = CACHE_PATH + "image"
				+ File.separator;

		/**
		 * 应用文件下载总目录
		 */
		public static final String DOWNLOAD_PATH = PARENT_FOLD_PATH + "download"
				+ File.separator;

		/**
		 * 应用图片下载路径 接口给的新目录
		 */
		public static final String PIC_DOWNLOAD_PATH = DOWNLOAD_PATH + "image"
				+ File.separator;
		
		/**
		 * 应用图片下载路径 数据库使用目录
		 */
		public static final String PIC_DOWNLOAD_PATH_DES = File.separator + "IFlyEClass"
				+ File.separator + "download" + File.separator + "image"
				+ File.separator;

		/**
		 * 应用录音下载路径
		 */
		public static final String RECORD_DOWNLOAD_PATH = DOWNLOAD_PATH + "audio"
				+ File.separator;

		/**
		 * 应用Video下载路径
		 */
		public static final String VIDEO_DOWNLOAD_PATH = DOWNLOAD_PATH + "video"
				+ File.separator;

		/**
		 * 下载的文件的路径
		 */
		public static final String FILE_DOWNLOAD_PATH = DOWNLOAD_PATH + "files"
				+ File.separator;

		/**
		 * 下载的文件的路径 数据库使用目录
		 */
		public static final String FILE_DOWNLOAD_PATH_DES = File.separator + "IFlyEClass"
				+ File.separator + "download" + File.separator + "files"
				+ File.separator;

		/**
		 * 下载的APK的路径
		 */
		public static final String APK_DOWNLOAD_PATH = DOWNLOAD_PATH + "apk"
				+ File.separator;

		/**
		 * 缓存拍摄的图片以便上传使用
		 */
		public static final String CACHE_TEMP_FILE_PATH = CACHE_PATH + "upload_temp/";
		
		/**
		 * APP资源缓存 
		 * Key
		 */
		public static final String APP_SOURCE_CACHE_NAME = "APP_SOURCE_CACHE_NAME";

		/**
		 * 应用Key
		 */
		//描摹id
		public static final String APP_ID_CHINESESTROKE = "YOUR_APP_ID_CHINESESTROKE";
		//练习册id
		public static final String APP_ID_CLICKBOOK = "YOUR_APP_ID_CLICKBOOK";
		//作文编辑器id
		public static final String APP_ID_GOODWRITE = "YOUR_APP_ID_GOODWRITE";
		//家校互动app id
		public static final String APP_ID_IPA = "YOUR_APP_ID_IPA";
		//大课间兆完听id
		public static final String APP_ID_ZAOWANTING = "YOUR_APP_ID_ZAOWANTING";
		//课程表
		public static final String APP_ID_TABLE_TIME = "YOUR_APP_ID_TABLE_TIME";
		//通讯录
		public static final String APP_ID_ROSTER = "YOUR_APP_ID_ROSTER";
		//班级成绩 
		public static final String APP_ID_SCOREMANAGER = "YOUR_APP_ID_SCOREMANAGER";
		//课堂笔记
		public static final String APP_ID_CLASS_RECORD = "YOUR_APP_ID_CLASS_RECORD";
		//虚拟网盘
		public static final String APP_ID_ONLINE_DISK = "YOUR_APP_ID_ONLINE_DISK";
		//错题集
		public static final String APP_ID_WRONG_COLLECTION = "YOUR_APP_ID_WRONG_COLLECTION";
		//教学资源之一 课件微课需要使用存储空间
		//课件
		public static final String APP_ID_CLOUD_BEIKE = "YOUR_APP_ID_CLOUD_BEIKE";
		//微课
		public static final String APP_ID_CLOUD_WEIKE = "YOUR_APP_ID_CLOUD_WEIKE";
		//作业
		public static final String APP_ID_HOMEWORK = "YOUR_APP_ID_HOMEWORK";
		//应用商店中拿去作业的App Id
		public static final String APP_SOTORE_HOMEWORK = "YOUR_APP_STORE_HOMEWORK_ID";
		//汉字笔顺测试id
		public static final String APP_ID_CHINESESTROKE_TEST = "YOUR_APP_ID_CHINESESTROKE_TEST";
		//练习册测试id
		public static final String APP_ID_CLICKBOOK_TEST = "YOUR_APP_ID_CLICKBOOK_TEST";
		//作文编辑器测试id
		public static final String APP_ID_GOODWRITE_TEST = "YOUR_APP_ID_GOODWRITE_TEST";
		//家校互动app 测试id
		public static final String APP_ID_IPA_TEST = "YOUR_APP_ID_IPA_TEST";
		//大课间听力训练测试id
		public static final String APP_ID_ZAOWANTING_TEST = "YOUR_APP_ID_ZAOWANTING_TEST";
		//课程表测试
		public static final String APP_ID_TABLE_TIME_TEST = "YOUR_APP_ID_TABLE_TIME_TEST";
		//通讯录测试
		public static final String APP_ID_ROSTER_TEST = "YOUR_APP_ID_ROSTER_TEST";
		//班级成绩测试
		public static final String APP_ID_SCOREMANAGER_TEST = "YOUR_APP_ID_SCOREMANAGER_TEST";
		//课堂笔记测试id
		public static final String APP_ID_CLASS_RECORD_TEST = "YOUR_APP_ID_CLASS_RECORD_TEST";
		//虚拟网盘测试
        public static final String APP_ID_ONLINE_DISK_TEST = "YOUR_APP_ID_ONLINE_DISK_TEST";
        //错题集测试
        public static final String APP_ID_WRONG_COLLECTION_TEST = "YOUR_APP_ID_WRONG_COLLECTION_TEST";
        //教学资源之一 课件微课需要使用存储空间
        //课件
        public static final String APP_ID_CLOUD_BEIKE_TEST = "YOUR_APP_ID_CLOUD_BEIKE_TEST";
        //微课
        public static final String APP_ID_CLOUD_WEIKE_TEST = "YOUR_APP_ID_CLOUD_WEIKE_TEST";
        //作业
        public static final String APP_ID_HOMEWORK_TEST = "YOUR_APP_ID_HOMEWORK_TEST";

	}
