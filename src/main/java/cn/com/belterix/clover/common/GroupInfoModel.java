/*
 * Keeps the process-wide list of forum groups. The first read fills it from the settings manager's
 * saved copy. run replaces it with the forum list fetched from the server, rebuilds the contact
 * group cache and saves the list back. Both paths change the list and the needLoadCache flag under
 * the list's lock, so a fetch that completes first blocks a later saved-copy load.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.PreloadBean;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupInfoModel implements Runnable{
    public static final Singleton<GroupInfoModel> sInstance = new Singleton<GroupInfoModel>() {
        @Override
        protected GroupInfoModel create() {
            return new GroupInfoModel();
        }
    };

    private volatile boolean needLoadCache = true;
    public boolean isNeedLoadCache() {
        return needLoadCache;
    }

    public void setNeedLoadCache(boolean needLoadCache) {
        this.needLoadCache = needLoadCache;
    }

    private GroupInfoModel(){}
    private final CopyOnWriteArrayList<ForumDTO> groupInfos = new CopyOnWriteArrayList<>();

    public List<ForumDTO> getGroupInfos(){
        // Double-checked load: the saved copy is read only while needLoadCache is true. The flag
        // clears even when nothing was saved, so an empty list stays empty until run fills it or
        // setNeedLoadCache(true) is called.
        if(groupInfos.size() == 0 && needLoadCache){
            synchronized (groupInfos){
                if(groupInfos.size() == 0 && needLoadCache){
                    List<ForumDTO> list = AppContext.getInstance().getSettingManager().getGroupInfos();
                    if(!CollectionUtils.isEmpty(list)){
                        groupInfos.clear();
                        groupInfos.addAll(list);
                    }
                    needLoadCache = false;
                }
            }
        }
        return groupInfos;
    }

    /**
     * true runs the fetch on the calling thread and blocks until it ends; false queues this object
     * on the app executor.
     */
    public void refresh(boolean synced){
        if(synced){
            run();
        }else{
            AppContext.getInstance().getExecutor().execute(this);
        }
    }

    @Override
    public void run() {
        // Updates of the list and flag are serialized with the saved-list load. Other readers take no lock.
        SettingApiImpl api = new SettingApiImpl();
        // A failure in preLoadConfig or in parsing happens before the lock is taken, so the empty
        // catch discards it and the list and flag stay unchanged.
        try{
            String json = api.preLoadConfig("forum");
            PreloadBean bean = new Gson().fromJson(json, PreloadBean.class);
            synchronized (groupInfos){
                if (bean != null  && bean.getForumList() != null) {
                    List<ForumDTO> forumDTOList = bean.getForumList();
                    groupInfos.clear();
                    groupInfos.addAll(forumDTOList);
                    ContactCacheManager.INSTANCE.get().initGroup();
                    AppContext.getInstance().getSettingManager().saveGroupInfos();
                }
                needLoadCache = false;
            }
        }catch(Exception e){}
    }
}
