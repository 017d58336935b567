/*
 * Keeps a mapping from cloud file ids to display names in a file-scoped key-value store, and
 * builds the local path where a downloaded cloud file is saved. The store holds a count under
 * KEY_COUNT, the ids under KEY_COUNT1 to KEY_COUNTn, and each id's name under the id itself.
 * saveIdNameLink adds to this index, updateFileIdNameLink rebuilds it against a list of local file
 * records, and getFileNameById reads it. The path helpers combine a per-user save folder with the
 * id and extension.
 */
package com.iflytek.clouddisk.util;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudFileHelper {
    private static final String KEY_COUNT = "KEY_COUNT";
    /**
     * Only an id with no stored name gets a new index slot, so renaming an id does not add it
     * twice; e.g. with a count of 2, saving a new id raises the count to 3 and stores the id under
     * KEY_COUNT3.
     */
    public static void saveIdNameLink(String id, String name){
        String n = AppContext.getSpUtilForFile().getString(id);
        if(n == null || n.equals("")){
            int count = AppContext.getSpUtilForFile().getInt(KEY_COUNT);
            AppContext.getSpUtilForFile().put(KEY_COUNT, ++ count);
            AppContext.getSpUtilForFile().put(KEY_COUNT + count, id);
        }
        AppContext.getSpUtilForFile().put(id, name);
    }
    public static void updateFileIdNameLink(List<IflytekFileRecordWraper> records){
        // Collects every indexed id that still has a non-empty name; empty slots and ids without a
        // name are skipped.
        int count = AppContext.getSpUtilForFile().getInt(KEY_COUNT);
        Map<String, String> idNames = new HashMap<>();
        for(int i = 0; i < count; i ++){
            String key = KEY_COUNT + (i + 1);
            String id = AppContext.getSpUtilForFile().getString(key);
            if(id == null || id.equals("")){
                continue;
            }
            String name = AppContext.getSpUtilForFile().getString(id);
            if(name == null || name.equals("")){
                continue;
            }
            idNames.put(id, name);
        }
        // Clears the entire store after the pairs are held in memory, then writes back only the
        // ids equal to some record's file name, renumbered from 1. With no match, or an empty
        // record list, the store stays empty.
        AppContext.getSpUtilForFile().clear();
        Map<String, String> matchs = new HashMap<>();
        if(idNames.size() > 0){
            for(IflytekFileRecordWraper record : records){
                for(String id  : idNames.keySet()){
                    if(id.equals(record.getFileName())){
                        matchs.put(id, idNames.get(id));
                        break;
                    }
                }
            }
        }
        count = matchs.size();
        if(count > 0){
            AppContext.getSpUtilForFile().put(KEY_COUNT, count);
            int index = 0;
            for(String id : matchs.keySet()){
                AppContext.getSpUtilForFile().put(KEY_COUNT + (++ index), id);
                AppContext.getSpUtilForFile().put(id, matchs.get(id));
            }
        }
    }
    /**
     * Falls back to the id itself when no name is stored for it.
     */
    public static String getFileNameById(String id){
        String name = AppContext.getSpUtilForFile().getString(id);
        if(name == null || name.equals("")){
            name = id;
        }
        return name;
    }


    public static boolean isFileExist(String cloudId, String ext){
        String fileSavedFullMame = getFileSavedFullName(cloudId, ext);
        if (new File(fileSavedFullMame).exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**下载下来保存到本地的绝对路径 = 文件保存路径 + 下载下来保存到本地的相对路径*/
    public static String getFileSavedFullName(String cloudId, String ext){
        String fileSavedPath = getFileSavePath();
        String fileSavedShortName = getFileSavedShortName(cloudId, ext);
        // E.g. id abc with extension pdf gives the save folder, a separator, then abc.pdf.
        String fileSavedFullName = fileSavedPath + File.separator + fileSavedShortName;
        return fileSavedFullName;
    }
    /**下载下来保存到本地的相对路径*/
    public static String getFileSavedShortName(String cloudId, String ext){
        return cloudId + "." + ext;
    }
    /**文件保存路径*/
    public static String getFileSavePath(){
        // The folder is built from the host's user id, so each user gets a separate path.
        String userId = AppContext.getInstance().getHost().getId();
        String folderId = "3a388f0e";
        String filePath = Constants.buildOnlineDiskFilePath(userId, folderId);
        return filePath;
    }
}
