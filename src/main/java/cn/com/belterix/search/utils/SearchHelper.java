/*
 * Static helpers for the search screen. They show an app-type badge on a TextView and launch app
 * entries, either in a web view or as a native app, with a few entries matched by id and given
 * explicit intents. They also sort results by where the match starts and work out which span of a
 * word's pinyin a search key covers, so the UI can highlight it.
 */
package cn.com.belterix.search.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.appstore.AppClickListener;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.Word;

import com.iflytek.utilities.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchHelper {

	/**
	 * Sets the badge as the right-hand compound drawable. An empty property, or one matching none
	 * of the six ClassApp constants, leaves the TextView unchanged.
	 */
	public static void setAppLogo(TextView textView,String app_property) {
		if(TextUtils.isEmpty(app_property)) return ;
		if(app_property.equals(ClassApp.APP_PROPERTY_PROVINCE)){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_app_type_small_province, 0);
		}else if(app_property.equals(ClassApp.APP_PROPERTY_TOWN)){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_app_type_small_town, 0);
		}else if(app_property.equals(ClassApp.APP_PROPERTY_CLOUD)){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_app_type_small_cloud, 0);
		}else if(app_property.equals(ClassApp.APP_PROPERTY_SCHOOL)){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_app_type_small_school, 0);
		}else if(app_property.equals(ClassApp.APP_PROPERTY_WEB)){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_app_type_small_web, 0);
		}else if(app_property.equals(ClassApp.APP_PROPERTY_GROUP)){
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_app_type_small_group, 0);
		}
	}
	
	/**
	 * The listener runs when the shared opener reports a click. Both callbacks return true.
	 */
	public static void openApp(final ClassApp item, final FragmentActivity context){
        UIUtils.openApp(item, context, new AppClickListener() {
			@Override
			public boolean onClick(ClassApp app) {
				// H5 apps open in a web view only when the item has a non-empty URL, and
				// isXFNormal picks the overload that also passes a fixed string and the icon.
				// Every other terminal type goes to the generic third-party launcher.
				if("h5".equals( app.getAppTerminalType() )){
					if(!TextUtils.isEmpty(item.getUrl()) ){
						if(Constants.isXFNormal()){
							UIhelper.goToWebView(context, item.getUrl(), item.getName(),"useangetnt", item.getIcon());
						}
						else UIhelper.goToWebView(context, item.getUrl(), item.getName(),false);
					}
				}else UIUtils.tryToOpenThirdPartyAPP(context, item);
				return true;
			}

			@Override
			public boolean on4yeInstallClick(ClassApp app) {
				open4yeInstall(app,context);
				return true;
			}
        });
	}

	/**
	 * Does something only for four fixed app ids, and any other id is ignored. The first three
	 * overwrite the item's URL, build an explicit intent carrying base URL, token and uid extras,
	 * and hand it to tryToOpenThirdPartyAPP2. The fourth branch checks whether a package is
	 * installed instead.
	 */
	public static void open4yeInstall(ClassApp app,Context context){
		if("aba1f2e193164037b523affa5b731501".equals(app.getId())){
			app.setUrl("https://yun.partner.example/ejx/ZaoWanTing.apk");
			Intent intent=new Intent();
			intent.setComponent(new ComponentName("com.iflytek.zaowanting","com.iflytek.zaowanting.views.SplashActivity"));
			intent.putExtra("baseurl", "http://rest.partner.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
			intent.putExtra("token", "YOUR_TOKEN");
			Bundle b=new Bundle();
			b.putString("uid", AppContext.getInstance().getHost().getUid());
			intent.putExtras(b);
			tryToOpenThirdPartyAPP2(app,intent,context);
		}else if("44ac79004eb7425688deb2fc8555a94b".equals(app.getId())){
			app.setUrl("https://yun.partner.example/ejx/ChineseStroke.apk");
			Intent intent=new Intent();
			intent.setComponent(new ComponentName("com.iflytek.ChineseStroke","com.iflytek.ChineseStroke.MainActivity"));
			intent.putExtra("baseurl", "http://rest.partner.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
			intent.putExtra("token", "YOUR_TOKEN");
			Bundle b=new Bundle();
			b.putString("uid", AppContext.getInstance().getHost().getUid());

			// The classIds list holds at most one entry, and it is empty when the host has no
			// class id.
			ArrayList<String> list =new ArrayList<>();
			String classals = AppContext.getInstance().getHost().getClassId();
			if(!TextUtils.isEmpty(classals)){
				list.add(classals);
			}
			b.putStringArrayList("classIds", list );
			intent.putExtras(b);
			tryToOpenThirdPartyAPP2(app,intent,context);
		}else if("bf1414f60c404fc194ea0ec5b9d37bf6".equals(app.getId())){
			app.setUrl("https://d.partner.example/jxt/composition.apk");
			Intent intent=new Intent();
			intent.setComponent(new ComponentName("com.iflytek.composition","com.iflytek.composition.views.HomepageView"));
			intent.putExtra("baseurl", "http://rest.partner.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
			intent.putExtra("token", "YOUR_TOKEN");
			Bundle b=new Bundle();
			b.putString("uid", AppContext.getInstance().getHost().getUid());
			intent.putExtras(b);
			tryToOpenThirdPartyAPP2(app,intent,context);
		}else if("3482ae876a574a2eb57abc7cc50ad2e3".equals(app.getId())){
			// NameNotFoundException leaves packageInfo null, which selects the web-page branch
			// instead of the custom-scheme URI.
			PackageInfo packageInfo =  null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo("com.JoyReading.shutuschool", 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if(packageInfo!=null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("wxReader://"));
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.JoyReading.shutuschool"));
				context.startActivity(intent);
			}
		}
	}

	/**
	 * In the isXunFeiVersion case the caller's intent, with its extras, is replaced by a bare
	 * explicit intent built from the app's own component package and class. The method returns
	 * silently if either of those is null. For the score manager package it also stops when the
	 * user has no class and shows the class-list error instead.
	 */
	public static void tryToOpenThirdPartyAPP2(ClassApp app,Intent intent, Context context){
		if(Constants.isXunFeiVersion()){
			if( app.getCompCLS() ==null || app.getCompPKG() ==null)return;
			if(app.getCompPKG().equals("com.iflytek.scoremanager")){
				if(!AppContext.getInstance().getSettingManager().isHaveClass()){
					UIhelper.showClassListException(context);
					return;
				}
			}
			intent=new Intent();
			intent.setComponent(new ComponentName(app.getCompPKG(),app.getCompCLS()) );
		}
		try {
			// A missing target activity is reported with a download hint toast, not an exception.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			FoxToast.showToast(context, R.string.download_app_tip, Toast.LENGTH_SHORT);
		}
	}


	/**
	 * Passes a null listener, so the custom click handling in openApp does not apply.
	 */
	public static void xfOpenApp(final ClassApp item, final FragmentActivity context){
		UIUtils.openApp(item, context, null);
	}
	
	/**
	 * Sorts in place by ascending match start. Every element must have a non-null location.
	 */
	public static void sort(List<? extends SearchResult> results) {
	    Collections.sort(results, new LocationComparator());
	}

	private static class LocationComparator implements Comparator<SearchResult> {

        @Override
        public int compare(SearchResult lhs, SearchResult rhs) {
            return lhs.getLocation().start - rhs.getLocation().start;
        }
	}
	
	/**
	 * Returns a Location in word units with end exclusive, or null when there is no usable match.
	 * It first tries a substring match in the lowercased header pinyin. If that fails, it matches
	 * the key against full pinyin strings and maps the character offset to a word index using the
	 * comma-separated per-word lengths from getSplitLin. Only matches that begin exactly at a word
	 * boundary count.
	 */
	public static Location indexWord(Word result, String key) {
		String lowerCaseHeaderPinYin = result.getHeaderPinYin().toLowerCase();
		String lowerKey = key.toLowerCase(Locale.ENGLISH);
		int index = lowerCaseHeaderPinYin.indexOf(lowerKey);
		Location location = null;
		if(index > -1) {
			location = new Location();
			location.start = index;
			location.end = index + lowerKey.length();
		} else {
			if(result instanceof User) {
				User user = (User) result;
				// A User can have several comma-separated pinyin readings. The first reading whose
				// match lands on a word boundary wins, because of the break below.
				String[] pinyins = user.getPinyinList().split(",");
				index = -1;
				int i = 0;
				for(String pinyin : pinyins) {
					index = pinyin.indexOf(lowerKey);
					if(index > -1) {
						String[] linLengths = result.getSplitLin().split(",");
						i = 0;
						boolean firstWordIndex = false;
						int postion = 0;
						// Walks the cumulative word lengths until they reach the match offset. For
						// lengths "5,3,4" and offset 5, postion goes 0 then 5, leaving i at 1.
						for(String linLengthStr : linLengths) {
							if(postion == index) {
								firstWordIndex = true;
								break;
							} else if(postion > index) {
								break;
							}
							postion += Integer.parseInt(linLengthStr);
							i ++;
						}
						if(firstWordIndex) {
							location = new Location();
							location.start = i;
							int wordNumber = Integer.parseInt(linLengths[i]);
							// Adds word lengths until they cover the key. With lengths "5,3,4",
							// start 1 and key "sanf", the count goes 3 then 7, so end = 1 + 3 - 1
							// = 3. If the lengths run out before covering the key, the method
							// returns null.
							for( int j = i + 1; j <= linLengths.length;j ++) {
							    if(wordNumber >= lowerKey.length()) {
							        location.end = location.start + j - i; // end = start + number;
							        break;
							    } else if(j == linLengths.length) { // if last word
							        return null;
							    } else { // not last word
							        wordNumber += Integer.parseInt(linLengths[j]);
							    }
							}
							break;
						}
					}
				}
			} else {
			    /*
			     * 截取拼音索引的名称
			     */
				index = result.getFullPinYin().indexOf(lowerKey);
				if(index > -1) {
					String[] linLengths = result.getSplitLin().split(",");
					int position = 0;
					int j = 0;
					boolean firstWordIndex = false;
					for(String linLengthStr : linLengths) {
						if(position == index) {
							firstWordIndex = true;
					        // Start location
							break;
						} else if(position > index) {
							break;
						}
						position += Integer.parseInt(linLengthStr);
						j ++;
					}
					// A match that starts inside a word leaves firstWordIndex false, and the
					// method returns null.
					if(firstWordIndex) {
						location = new Location();
						location.start = j;
						int wordNumber = Integer.parseInt(linLengths[j]);
						for( int k = j + 1; k <= linLengths.length;k ++) {
						    if(wordNumber >= lowerKey.length()) {
						        location.end = location.start + k - j; // end = start + number;
						        break;
						    } else if(k == linLengths.length) { // if last word
						        return null;
						    } else { // not last word
						        wordNumber += Integer.parseInt(linLengths[k]);
						    }
						}
						
					}
				}
			}
		}
		return location;
	}
}
