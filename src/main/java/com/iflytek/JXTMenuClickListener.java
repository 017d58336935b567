/*
 * Handles taps on the home path menu by turning each menu action into a screen: publishing
 * notices, the roster, QR scanning, score management, sharing, calls and homework. Each tap reads
 * the current BaseActivity and SettingManager from AppContext and does nothing when no activity is
 * registered. Every action except CALL first has to pass authorVerify, and class notices, the
 * roster and sharing also require the user to have a class.
 */
package com.iflytek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.CallAct;

import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomepageSendShareActivity;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.torrevio.view.BaseActivity;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

public class JXTMenuClickListener implements PathMenuWindow.OnMenuClickListener {
	
	@Override
	public void onMenuClick(PathMenuBean menu) {
		
		final BaseActivity baseActivity = AppContext.getInstance().getBaseActivity();
		final SettingManager settingManager = AppContext.getInstance().getSettingManager();
		if(baseActivity == null){
			return ;
		}
		// Final so that the asynchronous ban check in the EASSY case can still fill it and start
		// it after this method has returned.
		final Intent intent = new Intent();
		switch(menu.getAction()){
			case CLASS_NOTICE:
				if(!authorVerify(baseActivity)){
					return ;
				}
				// Without a class, class notices offer the join-class dialog, while the roster and
				// sharing show the class-list error instead.
				if(!settingManager.isHaveClass()){
					UIhelper.showJoinClassDialog(baseActivity,null);
					return ;
				}
				// Both notice actions open the same publish view; only the last flag differs,
				// false here and true for NOTICE_ALL.
				UIUtils.toTweetPubView(baseActivity, ViewType.TWEET_PUB_NOTIFACATION, false);
				break;
			case NOTICE_ALL:
				if(!authorVerify(baseActivity)){
					return ;
				}
				UIUtils.toTweetPubView(baseActivity, ViewType.TWEET_PUB_NOTIFACATION, true);
				break ;
			case ROSTER :
				if(!authorVerify(baseActivity)){
					return ;
				}
				if(!AppContext.getInstance().getSettingManager().isHaveClass()){
					UIhelper.showClassListException(baseActivity);
					return ;
				}
				UIhelper.addFragmentToStack(baseActivity, new ContactFragment());
				break ;
			case SCAN :
				if(!authorVerify(baseActivity)){
					return ;
				}
				UIhelper.StartActionForScanQR(baseActivity);
				break ;
			case SCOREMANAGER :
				if(!authorVerify(baseActivity)){
					return ;
				}
				 ((JXTMain)baseActivity).toScoreManagerView();
				break ;
			case EASSY:
				if(!authorVerify(baseActivity)){
					return ;
				}
				if(!AppContext.getInstance().getSettingManager().isHaveClass()){
					UIhelper.showClassListException(baseActivity);
					return ;
				}
				// The ban check answers through a callback: a banned user gets a toast with the
				// ban notice, and anyone else opens the share screen. The case breaks before the
				// answer arrives.
				DataProvider.isSpeechBanned(baseActivity, new DataProvider.DataCallback() {
					@Override
					public void onResult(boolean banned) {
						if(banned){
							ToastUtil.showNoticeToast(baseActivity, CommonUtil.getBanSpeechNotice());
						}else{
							intent.setClass(baseActivity,HomepageSendShareActivity.class);
							baseActivity.startActivity(intent);
						}
					}
				});
				break;
			case CALL:
				// Calls skip the authorisation check that every other action runs.
				baseActivity.startActivity(new Intent(baseActivity,CallAct.class));
				break;
			case HOMEWORK:
				if(!authorVerify(baseActivity)){
					return ;
				}
				//老师点击直接进入布置页面
				if(AppContext.getInstance().getHost().isTeacher()){
					((JXTMain)baseActivity).toHomeworkArrangeViewPre();
				}else{
					// Non-teachers get the student homework list, flagged isFromHomeSchool and
					// pushed as a fragment.
					StuHomeworkListView homeworkListView = new StuHomeworkListView();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromHomeSchool", true);
					homeworkListView.setArguments(bundle);
					UIhelper.addFragmentToStack(baseActivity, homeworkListView);
				}
				break;
		}
	}
	
	/**
	 * 权限验证
	 */
	private boolean authorVerify(Activity baseActivity){
		// Passes when either AppContext check is true; otherwise it shows the join-class dialog
		// itself, so callers only need to return on false.
		if(AppContext.getInstance().OperAuthorVerify()
				|| AppContext.getInstance().isAuthTeacherAccount()){
			return true;
		}
		UIhelper.showJoinClassDialog(baseActivity,null);
		return false ;
	}
}
