package cn.com.belterix.clover.album.task;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.bean.PreloadBean;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.todo.TodoManager;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadConfigsTask extends  BaseTask<Void, List<Advertisement>> {

    /**
     * Created once per task and used to turn person chat ids into friend account ids.
     */
    private ChatUtils chatUtils;
    /**
     * Captured when the task is constructed; all host and top-news updates go through this
     * instance.
     */
    private AppContext app=AppContext.getInstance();

    public LoadConfigsTask() {
        chatUtils=new ChatUtils();
    }

    @Override
    protected List<Advertisement> doInBackground(Void... voids) {
        SettingApiImpl api = new SettingApiImpl();
        try {
        	String listItemList = null;
        	// The section names are joined with commas, so one call returns every block that
        	// PreloadBean reads.
        	listItemList = api.preLoadConfig("ad,forum,notice_config,notice_center,chat_top,backlog_app");
            PreloadBean bean = new Gson().fromJson(listItemList, PreloadBean.class);

            if (bean!=null&&bean.isSuccess()) {

                if (bean.getNoticeConfig() != null) {
                    initSettings(bean.getNoticeConfig());
                }
                if (bean.getForumList() != null) {
                    List<ForumDTO> groupInfos=GroupInfoModel.sInstance.get().getGroupInfos();
                    // The list is cleared and refilled in place, so every holder of the shared
                    // GroupInfoModel list sees the new forums before they are saved.
                    groupInfos.clear();
                    groupInfos.addAll(bean.getForumList());
                    AppContext.getInstance().getSettingManager().saveGroupInfos();
                }
				// Keys are scoped per user: for host id 42 the prefix is "42_" and the list key is
				// "42__top_news_record", with a double underscore.
				String prefix = app.getHost().getId()+"_";
				String topNewsKey = prefix + "_top_news_record";
				SharedPreferenceUtils settings = AppContext.getSharedPreferenceUtils();
                // The old list is removed first, so a reply without pinned chats leaves no stale
                // list in preferences; the in-memory set is replaced only when pinned chats are
                // present.
                settings.remove(topNewsKey);
                // Any value other than 1 disables account modification.
                boolean isSupportModify = bean.getIsSupportAccountModify()==1;
                settings.put("key_alter_name", Boolean.valueOf(isSupportModify));
                app.getHost().setCanAlterAccount(isSupportModify);
                List<PreloadBean.ChatTopBean> chatTopBeans = bean.getChatTopList();
                if(!CollectionUtils.isEmpty(chatTopBeans)) {
                    StringBuilder builder = new StringBuilder();
                    Set<String> set = new HashSet<>();
                    boolean first = true;
                    for (PreloadBean.ChatTopBean chatTopBean : chatTopBeans) {
                        if(!first) builder.append(",");
                        // Example: a person bean with id "a" and a group bean with id "g" give the
                        // list "X,g", where X is buildFriendAccount("a"), and each id1 is stored
                        // under "42_X" and "42_g".
                        String id = "person".equals(chatTopBean.chat_type)
                                ? chatUtils.buildFriendAccount(chatTopBean.getId()) : chatTopBean.getId();
                        builder.append(id);
                        settings.put(prefix + id, Long.valueOf(chatTopBean.id1));
                        set.add(id);
                        first = false;
                    }
                    settings.put(topNewsKey, builder.toString());
                    app.setTopNewsList(set);
                }
                // Defaults to true when the reply has no value; when a value is present, only "1"
                // turns it on.
                boolean showBean = true;
                if (bean.getShowbean() != null) {
                    showBean = bean.getShowbean().equals("1");
                }
                settings.put("key_show_bean", Boolean.valueOf(showBean));
                PreloadBean.NoticeCenterBean noticeCenterBean = bean.getNoticeCenterMap();
                if (noticeCenterBean != null) {
                    AccountConfig.INSTANCE.putAuthConfig(noticeCenterBean.getToken(), noticeCenterBean.getSchoolhost(), noticeCenterBean.getDistricthost());
                    if (noticeCenterBean.getMessage() != null) {
                        boolean result = XmppDbTool.getInstance(mContext)
                                .updateXmppMsg(noticeCenterBean.getMessage().convert());
                        // The app-message counter is raised only when the database reports that
                        // the message was stored.
                        if (result) {
                            XmppMsgController.appMsgCounter.incrementAndGet();
                        }
                    }
                }

                TodoManager.getInstance().init(bean);

                return bean.getAdsList();
            }else{
                return null;
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

        return null;
    }

    /**
     * Copies the server's notification switches into a fresh NativeSetting for the current user
     * and saves it. If the save fails, the setting is still applied in memory and the push
     * notification type is refreshed.
     */
    private void initSettings(NativeSetting nativeSetting) {
        NativeSetting setting = new NativeSetting();
        setting.setUserId(app.getHost().getId());
        setting.setIsSoundRemind(nativeSetting.isSoundRemind());
        setting.setIsVibrationRemind(nativeSetting.isVibrationRemind());
        setting.setIsTweet(nativeSetting.isTweenNotice());
        setting.setInfoNotice(nativeSetting.isInfoNotice());
        setting.setGroupNotice(nativeSetting.isGroupNotice());
        setting.setWeiKeNotice(nativeSetting.isWeiKeNotice());
        setting.setHomeWorkNotice(nativeSetting.isHomeWorkNotice());
        setting.setExamNotice(nativeSetting.isExamNotice());
        setting.setAtMeNotice(nativeSetting.isAtMeNotice());
        try{
            DbManager.getCloverDbUtils(mContext).saveOrUpdate(setting);
        }catch(DbException e){
            LogUtils.e(e.getMessage());
        }
        NativeUtils.getInstance(app).setNativeSetting(setting);
        PushUtils.setLocalNotificationType();
    }
}
