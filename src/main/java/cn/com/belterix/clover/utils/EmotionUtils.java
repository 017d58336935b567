/*
 * Builds the emotion lookup tables once, when the class first loads. Resource names are generated
 * by index, wrapped in html img tags and resolved to drawable ids at runtime through
 * getIdentifier. Chat emotions pair up by position, so index i of the tag, html and id arrays
 * describes one emotion; adding or reordering a tag needs an emotion_qq_ drawable at that same
 * index. The static initializers rely on AppContext.getInstance returning the application when the
 * class is first used.
 */
package cn.com.belterix.clover.utils;

import android.content.Context;

import cn.com.belterix.clover.AppContext;

/**
 * 表情资源。
 * <p>
 * 心情（动态的 emotionId 51~59 对应下标 0~8）：图片为 drawable/emotion_mood_N 与
 * emotion_mood_N_selected（N 为 1~9），名称见 R.array.emotions_name。
 * <p>
 * 聊天/评论表情：文字中的标签为 EMOTION_QQ_IMAGE_TAGS（如 [微笑]），显示时换成
 * EMOTION_QQ_IMAGE_NAMES 中的 html 图片标签，图片为 drawable/emotion_qq_N（N 从 0 起，与标签同序）。
 * 没有对应图片资源时资源 id 为 0。
 */
public class EmotionUtils {

	/** 心情个数 */
	private static final int MOOD_COUNT = 9;

	/** 聊天/评论表情的文字标签 */
	public static final String[] EMOTION_QQ_IMAGE_TAGS = { "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]",
			"[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]",
			"[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]",
			"[憨笑]", "[大兵]", "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[折磨]", "[衰]", "[骷髅]", "[敲打]",
			"[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]",
			"[委屈]", "[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]",
			"[咖啡]", "[饭]", "[猪头]", "[玫瑰]", "[凋谢]", "[示爱]", "[爱心]", "[心碎]", "[蛋糕]", "[闪电]", "[炸弹]",
			"[刀]", "[足球]", "[瓢虫]", "[便便]", "[月亮]", "[太阳]", "[礼物]", "[拥抱]", "[强]", "[弱]", "[握手]",
			"[胜利]", "[抱拳]", "[勾引]", "[拳头]", "[差劲]", "[爱你]", "[NO]", "[OK]" };

	/** 表情图片的资源名（与 EMOTION_QQ_IMAGE_TAGS 同序） */
	private static final String[] EMOTION_QQ_RES_NAMES = buildNames("emotion_qq_", 0, EMOTION_QQ_IMAGE_TAGS.length, "");

	/** 表情的 html 图片标签，src 为资源名 */
	public static final String[] EMOTION_QQ_IMAGE_NAMES = buildImgTags(EMOTION_QQ_RES_NAMES);

	/** 表情图片资源 id */
	public static final int[] EMOTION_QQ_IMAGE_IDS = resIds(EMOTION_QQ_RES_NAMES);

	/** 心情图片 */
	public static final int[] EMOTIONS_NORMAL = resIds(buildNames("emotion_mood_", 1, MOOD_COUNT, ""));

	/** 选中的心情图片 */
	public static final int[] EMOTIONS_SELECTED = resIds(buildNames("emotion_mood_", 1, MOOD_COUNT, "_selected"));

	private EmotionUtils() {
	}

	/**
	 * Generates count names numbered upward from from; e.g. prefix emotion_mood_, from 1, count 9
	 * and suffix _selected give emotion_mood_1_selected through emotion_mood_9_selected.
	 */
	private static String[] buildNames(String prefix, int from, int count, String suffix) {
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = prefix + (from + i) + suffix;
		}
		return names;
	}

	private static String[] buildImgTags(String[] resNames) {
		String[] tags = new String[resNames.length];
		for (int i = 0; i < resNames.length; i++) {
			// The src holds the drawable name rather than a path, e.g. emotion_qq_0 becomes <img
			// src="emotion_qq_0"/>.
			tags[i] = "<img src=\"" + resNames[i] + "\"/>";
		}
		return tags;
	}

	private static int[] resIds(String[] resNames) {
		Context context = AppContext.getInstance();
		int[] ids = new int[resNames.length];
		for (int i = 0; i < resNames.length; i++) {
			// getIdentifier returns 0 when no drawable has that name, so a missing image yields id
			// 0 rather than an error; the lookup by string runs only once, at class load.
			ids[i] = context.getResources().getIdentifier(resNames[i], "drawable", context.getPackageName());
		}
		return ids;
	}
}
