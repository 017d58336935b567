/*
 * Describes one file of an upload task and builds the data sent for it. It holds the upload URL, a
 * params string of form fields, the context id, uid, task id, local path, a retry flag, a start
 * time and the file's position in its task, and it travels between components as a Parcelable.
 * getRequestParams, getRequestBody and getInputStream all open the file the same way. Files ending
 * in .mp3, .spx or .mp4 are streamed as they are; any other file is replaced in memory by the
 * bytes Util.preparePicList returns for the real screen size.
 */
package com.iflytek.eclass.api.asyncupload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iflytek.eclass.api.okhttp.RequestBodyUtil;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * http上传文件数据模型
 */
public class MultiPartUploadFile implements Parcelable {
        /**
         * Rebuilds instances through the private Parcel constructor, which reads fields in the
         * order writeToParcel writes them.
         */
        public static final Creator<MultiPartUploadFile> CREATOR =
                new Creator<MultiPartUploadFile>() {
                        @Override
                        public MultiPartUploadFile[] newArray(int size) {
                                return new MultiPartUploadFile[size];
                        }

                        @Override
                        public MultiPartUploadFile createFromParcel(Parcel source) {
                                return new MultiPartUploadFile(source);
                        }
                };

        /**
         * 上传URL
         */
        private String url;

        /**
         * 上传参数
         */
        private String params;

          /**
         *  上传文件对应feed的ID
           */
        private String contextid;

        /**
         * 上传文件数据在队列中的索引
         */
        private int index = -1;

        private String uid;
        /**
         * 上传文件包含的任务ID
         */
        private int taskId;
        /**
         * 上传文件路径
         */
        private String filePath;

        /**
         * Stored as an int for parceling; isRetry() treats any nonzero value as true, and
         * RETRY_FILE and NOT_RETRY_FILE are the two named values.
         */
        private int isRetry;

        /**
         * Set to the creation time by the public constructor and overwritten by setStarttime when
         * HomeworkUploadTask starts the upload.
         */
        private long datetime;

        public void setStarttime(long purple) {
                this.datetime = purple;
        }

        /**
         * index stays -1 here; HomeworkUploadTask replaces -1 with the file's list position when
         * it first handles the file.
         */
        public MultiPartUploadFile(String url, String params,String contextid, String uid,
                                   int taskId, String filePath, int isRetry) {
                this.url = url;
                this.params = params;
                this.contextid=contextid;
                this.uid = uid;
                this.taskId = taskId;
                this.filePath = filePath;
                this.isRetry = isRetry;
                datetime = System.currentTimeMillis();
        }

        /**
         * Must read in exactly the order writeToParcel writes; index comes last, so a position set
         * before parceling survives the trip.
         */
        private MultiPartUploadFile(Parcel source) {
                url = source.readString();
                params = source.readString();
                this.contextid=source.readString();
                uid = source.readString();
                taskId = source.readInt();
                filePath = source.readString();
                isRetry = source.readInt();
                datetime = source.readLong();
                index = source.readInt();
        }

        public String getContextid() {
                return contextid;
        }

        public void setContextid(String contextid) {
                this.contextid = contextid;
        }

        /**
         * Returns 0 when no file exists at filePath, so a missing file and an empty file look the
         * same to callers.
         */
        public long getFileLength(){
                File uploadFile = new File(filePath);
                if (null != uploadFile && uploadFile.exists()){
                        return uploadFile.length();
                }else {
                        return 0;
                }
        }

        /**
         * @return the filePath
         */
        public String getFilePath() {
                return filePath;
        }

        /**
         * @return the url
         */
        public String getUrl() {
                return url;
        }

        /**
         * @return the params
         */
        public String getParams() {
                return params;
        }

        public long getDatetime() {
                return datetime;
        }

        public File getFile() {
                return new File(filePath);
        }

        /**
         * @return the index
         */
        public int getIndex() {
                return index;
        }

        /**
         * @param index the index to set
         */
        public void setIndex(int index) {
                this.index = index;
        }

        /**
         * @return the uid
         */
        public String getUid() {
                return uid;
        }

        /**
         * @return the taskId
         */
        public int getTaskId() {
                return taskId;
        }

        public boolean isRetry() {
                return isRetry == 0 ? false : true;
        }

        public static final int RETRY_FILE = 1;
        public static final int NOT_RETRY_FILE = 0;


        /**
         * Returns null when params is empty or the file is missing. Otherwise it returns the
         * fields parsed from params plus the stream under "file", or null if opening the file
         * fails.
         */
        public RequestParams getRequestParams(){
                if (TextUtils.isEmpty(params) || !FileUtil.isFileExist(filePath)){
                        return null;
                }else {
                        RequestParams requestParams = Util.parseUploadFileCallback(params);
                        try {
                                File file = new File(filePath);
                                String fileName = file.getName();
                                LogUtil.error("yhtest","uploadfilePath is "+filePath);
                                InputStream inputStream;
                                if (fileName.endsWith(".mp3") || fileName.endsWith(".spx")
                                        || fileName.endsWith(".mp4")) {
                                        inputStream  = new FileInputStream(file);
                                } else {
                                        // Other files go through Util.preparePicList with the real
                                        // screen width and height, and the returned bytes are
                                        // wrapped as an in-memory stream.
                                        int[] screensize = Util.getRealScreenSize();
                                        LogUtil.error("yhtest","uploadFile is "+file+";ScreenSize is "+screensize[0]+","+screensize[1]);
                                        inputStream = new ByteArrayInputStream(
                                                Util.preparePicList(file
                                                        .getAbsolutePath(), screensize[0],
                                                        screensize[1]));
                                }
                                requestParams.put("file",inputStream);
                        } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                requestParams = null;
                        }
                        return requestParams;
                }
        }

        /**
         * Builds a multipart body from params with the file as the "file" part under its own name;
         * it returns null under the same conditions as getRequestParams.
         */
        public RequestBody getRequestBody() {
                if (TextUtils.isEmpty(params) || !FileUtil.isFileExist(filePath)){
                        return null;
                }else {
                        MultipartBody.Builder builder =
                                Util.parseUploadFileInfo(params);
                        try {
                                File file = new File(filePath);
                                String fileName = file.getName();
                                LogUtil.error("yhtest","uploadfilePath is "+filePath);
                                InputStream inputStream;
                                if (fileName.endsWith(".mp3") || fileName.endsWith(".spx")
                                        || fileName.endsWith(".mp4")) {
                                        inputStream  = new FileInputStream(file);
                                } else {
                                        int[] screensize = Util.getRealScreenSize();
                                        LogUtil.error("yhtest","uploadFile is "+file+";ScreenSize is "+screensize[0]+","+screensize[1]);
                                        inputStream = new ByteArrayInputStream(
                                                Util.preparePicList(file
                                                        .getAbsolutePath(), screensize[0],
                                                        screensize[1]));
                                }
                                // The part's media type is guessed from the full path's extension,
                                // even when the bytes are the prepared version of the file.
                                builder.addFormDataPart("file",fileName, RequestBodyUtil.create(MediaType.parse(guessMimeType(filePath)), inputStream));
                        } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return null;
                        }
                        return builder.build();
                }
        }

        /**
         * Unlike the two builders, this checks neither params nor whether the file exists. A
         * missing file surfaces as FileNotFoundException and a null path as NullPointerException
         * from File, and both return null.
         */
        public  InputStream getInputStream(){
                try {
                        File file = new File(filePath);
                        String fileName = file.getName();
                        LogUtil.error("yhtest","uploadfilePath is "+filePath);
                        InputStream inputStream;
                        if (fileName.endsWith(".mp3") || fileName.endsWith(".spx")
                                || fileName.endsWith(".mp4")) {
                                inputStream  = new FileInputStream(file);
                        } else {
                                int[] screensize = Util.getRealScreenSize();
                                LogUtil.error("yhtest","uploadFile is "+file+";ScreenSize is "+screensize[0]+","+screensize[1]);
                                inputStream = new ByteArrayInputStream(
                                        Util.preparePicList(file.getAbsolutePath(), screensize[0],screensize[1]));
                        }
                        return inputStream;
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                } catch (NullPointerException e){
                        e.printStackTrace();
                        return null;
                }
        }

        /**
         * Looks the path up in URLConnection's extension-based content-type map and falls back to
         * application/octet-stream, so the result is never null.
         */
        private String guessMimeType(String path) {
                FileNameMap fileNameMap = URLConnection.getFileNameMap();
                String contentType = fileNameMap.getContentTypeFor(path);
                if (contentType == null) {
                        contentType = "application/octet-stream";
                }
                return contentType;
        }



        @Override
        public int describeContents() {
                return 0;
        }


        /**
         * The field order here is the contract with the Parcel constructor; adding or reordering a
         * field needs the same change there.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flag) {
                parcel.writeString(url);
                parcel.writeString(params);
                parcel.writeString(contextid);
                parcel.writeString(uid);
                parcel.writeInt(taskId);
                parcel.writeString(filePath);
                parcel.writeInt(isRetry);
                parcel.writeLong(datetime);
                parcel.writeInt(index);
        }

}
