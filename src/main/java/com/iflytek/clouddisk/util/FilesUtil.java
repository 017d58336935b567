/*
 * Helpers for downloaded files: one lists the files in a local folder as file records, and the
 * other opens a local file, images in the in-app gallery and any other type through
 * FileUtils.openFile.
 */
package com.iflytek.clouddisk.util;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;

import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesUtil {
    /**从已下载的文件里面获取文件列表*/
    public static List<IflytekFileRecordWraper> getLocalFileList(String localPath) {
        List<IflytekFileRecordWraper> fileList = new ArrayList<IflytekFileRecordWraper>();
        File files = new File(localPath);
        // Only entries directly inside localPath are listed. listFiles returns null when the path
        // is missing or is not a directory, and the result is then an empty list.
        File[] fs = files.listFiles();
        if (fs != null) {
            for (File f : fs) {
                // Files whose extension is exactly tmp are skipped, and the check is
                // case-sensitive.
                if (!FileUtils.getExt(f.getName()).equals("tmp")) {
                    IflytekFileRecordWraper wraper = new IflytekFileRecordWraper();
                    wraper.setFileLength(f.length());
                    wraper.setDown(true);
                    wraper.setFileName(FileUtils.getFileName(f));
                    wraper.setFilepath(f.getAbsolutePath());
                    // lastModified is in milliseconds, so the update time is stored in seconds.
                    wraper.setUpdateTime(f.lastModified()/1000);
                    wraper.setExtension(FileUtils.getExt(f.getName()));
                    fileList.add(wraper);
                }
            }
        }
        try {
            // Blocks the calling thread for 100 ms before the list is returned.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return fileList;
    }
    /**打开本地文件*/
    public static void openFile(Context context, String absoluteFilePath) {
        try {
            String ext = FileUtils.getExt(absoluteFilePath);
            // Image extensions are matched ignoring case and shown in the gallery as this single
            // path at index 0. Any failure while opening is caught and only printed.
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("bmp")) {
                GalleryParam mParam = new GalleryParam();
                mParam.setFilePath(absoluteFilePath);
                UIhelper.showPicInGallery(context, GalleryType.chatImages.getType(), 0, mParam);
            } else {
                FileUtils.openFile(absoluteFilePath, AppContext.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
