/*
 * Consumer loop that sends queued chat messages one at a time: run blocks on the manager's send
 * queue, sets the shared item field, and routes it by type to a two-pass shoot upload, a
 * server-side album or file sync when the message has content, or a plain attachment upload. Every
 * route ends by writing the t_message row through update and telling the manager's observers
 * FINISHED or ERRED, while sendCallback reports RUNNING percentages. The callbacks and helpers
 * take no message parameter; they act on whatever message item holds, together with mProgress and
 * tempAttachments.
 */
package cn.com.belterix.chat.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.belterix.chat.api.ChatApi;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppDto;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.chat.manager.MessageManager;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.classcenter.task.FindUploadPicturesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupNoticePubModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.utilities.ClassAlbumUploadHelper;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;

import http.WebCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class SendMessageTask implements Runnable {
    /**
     * True when the build is the JXT custom version; combined with fieldId 1 it selects class
     * rather than group endpoints.
     */
    private boolean isJxt;

    private BlockingQueue<XmppMsg> sendQueue;

    private ChatApi service = new ChatApiImpl();
    private DbUtils db = DbManager.getChatDbUtils(null);

    /**
     * The message in progress, read by the callbacks and helpers below.
     */
    private volatile XmppMsg item;
    private MessageManager<XmppMsg> manager;
    private ChatModel chatModel;
    private Context cxt;


    public SendMessageTask(Context cxt, MessageManager<XmppMsg> manager) {
        this.cxt = cxt;
        this.manager = manager;

        sendQueue = manager.getSendMsgQueue();
        isJxt = Constants.SCHOOL_TYPE == CustomVersion.JXT;
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                // take blocks until a message arrives; an interrupt while waiting ends the loop
                // through the InterruptedException.
                item = sendQueue.take();
                // Without a network the message is marked failed (sendStatus 1) in memory and in
                // its row, and the loop moves on without retrying.
                if (!NetWorkUtils.hasNet(cxt)) {
                    item.setSendStatus(1);
                    update(item, null, 1, -1);
                    manager.notifyObservers(OperatingStatus.ERRED, item);
                    continue;
                }
                // Type 5 goes through the shoot upload, content marks a sync to server albums or
                // files, and anything else is a single attachment upload.
                if (item.getMessageType() == 5) {
                    uploadShootFiles();
                } else if (item.getContent() != null) {
                    syncFromServer();
                } else {
                    uploadAttachment();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.d("SendMessageTask is interrupted");
        }
    }

    /**
     * Works in two passes. The first upload returns a resource whose source is copied onto the
     * item, then the method calls itself; the second upload, finding source set, takes the thumb,
     * switches the type to 3, stores success and sends the chat message. A thrown error or a reply
     * with no resources marks the row failed.
     */
    private void uploadShootFiles() {
        XmppDto dto = null;
        try {
            dto = service.uploadAttachment(item, cxt, sendCallback);
        } catch (Exception e) {
            update(item, null, 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
            return;
        }
        if (dto != null && !CollectionUtils.isEmpty(dto.getResourceList())) {
            XmppBean bean = dto.getResourceList().get(0);

            if (StringUtils.isBlank(item.getSource())) {
                item.setSource(bean.getSource());
                uploadShootFiles();
                return;
            }

            item.setThumb(bean.getThumb());
            item.setMessageType(3);

            update(item, null, -2, 100);

            sendMessage();

            manager.notifyObservers(OperatingStatus.FINISHED, item);
        } else {
            update(item, null, 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
        }
    }


    /**
     * Result of the class album helper. An empty list with tempAttachments set counts as success,
     * and the title names the album and the count of files that fill recorded; anything else is a
     * failure. tempAttachments is nulled afterwards, and fill recreates it next time.
     */
    private ClassAlbumUploadHelper.Listener listener = new ClassAlbumUploadHelper.Listener() {

        @Override
        public void done(List<File> list) {
            if (list.size() == 0 && SendMessageTask.this.tempAttachments != null) {
                String name = cxt.getString(R.string.album_syn_success, item.getContent().get("name"), tempAttachments.size());
                update(item, name, -2, 100);
                item.setName(name);
                manager.notifyObservers(OperatingStatus.FINISHED, item);
            } else {
                update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
                manager.notifyObservers(OperatingStatus.ERRED, item);
            }
            SendMessageTask.this.tempAttachments = null;
        }
    };


    /**
     * Writes the outcome to the t_message row matched by uuid and the current XMPP account.
     * Callers pass sendStatus 1 with progress -1 for failure and -2 with progress 100 for success;
     * a sendStatus of -1 leaves that column alone, and a null name leaves the name alone.
     */
    private void update(XmppMsg item, String name, int sendStatus, int progress) {
        SQLiteDatabase database = db.getDatabase();

        ContentValues values = new ContentValues();
        if (name != null)
            values.put("name", name);

        values.put("progress", progress);

        if (sendStatus != -1)
            values.put("sendStatus", sendStatus);

        // Sync messages also get a fresh transtime and their localPaths list stored as its
        // toString text.
        if (item.getContent() != null) {
            values.put("transtime", new Date().getTime());
            values.put("localPath", item.getContent().get("localPaths").toString());
        }

        // Source and thumb are written only once known, so a blank value never overwrites a stored
        // one.
        if (StringUtils.isNotBlank(item.getSource()))
            values.put("source", item.getSource());

        if (StringUtils.isNotBlank(item.getThumb()))
            values.put("thumb", item.getThumb());

        String xmppId = NativeUtils.getInstance(cxt).getXmppAccountId();
        database.update("t_message", values,
                "uuid = ? and userid = ?",
                new String[]{item.getUuid(), xmppId});
    }

    /**
     * Uploads the attachment, attaches the first returned resource to the item, records success
     * and then sends the chat message; an exception or an empty resource list marks it failed.
     */
    private void uploadAttachment() {
        XmppDto dto = null;
        try {
            dto = service.uploadAttachment(item, cxt, sendCallback);
        } catch (Exception e) {
            update(item, null, 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
            return;
        }
        if (dto != null && !CollectionUtils.isEmpty(dto.getResourceList())) {
            XmppBean bean = dto.getResourceList().get(0);

            item.setXmppBean(bean);

            update(item, null, -2, 100);

            sendMessage();

            manager.notifyObservers(OperatingStatus.FINISHED, item);
        } else {
            update(item, null, 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
        }
    }


    /**
     * Last percent sent to observers, kept across items and compared in onProgress to skip
     * repeats.
     */
    private int mProgress;


    /**
     * 同步过来的图片需区分班级相册和分组相册,
     * 文档和视频分别调用班级文件或分组文件接口上传
     */
    private void syncFromServer() {
        // fieldId must be a non-null Long in the content map, or the cast or unboxing throws. For
        // example a picture sync with fieldId 1 in a JXT build goes to the class album, while
        // fieldId 2 goes to the group album.
        long fieldId = (Long) item.getContent().get("fieldId");
        if (SysType.PICTURE.getSysTypeValue().equals(item.getSysType())) {
            if (fieldId == 1L && isJxt) {    //P端班级相册
                syncClassAlbum(fieldId);
            } else {    //P端的分组相册
                syncGroupAlbum();
            }
        } else { //同步文档视频
            if (fieldId == 1L && isJxt) {    //P端班级内部文件
                syncClassFile();
            } else {    //P端的分组文件
                syncGroupFile();
            }
        }
    }

    /**
     * Uploads every local file to the class forum named by forumId, then titles the message as a
     * document sync or, for any other type, a video sync with the file count. A missing file or
     * any failure lands in the catch and marks the row failed.
     */
    private void syncClassFile() {
        ChatApi service = new ChatApiImpl();
        try {
            HashMap<String, Object> map = item.getContent();
            String forumId = map.get("forumId").toString();
            List<File> attachments = new ArrayList<>();
            fill(attachments);

            service.syncClassFile(cxt, forumId, attachments, sendCallback);

            String name;
            if (SysType.DOCUMENT.getSysTypeValue().equals(item.getSysType())) {
                name = cxt.getString(R.string.class_doc_syn_success, attachments.size());
            } else {
                name = cxt.getString(R.string.class_video_syn_success, attachments.size());
            }
            update(item, name, -2, 100);
            item.setName(name);
            manager.notifyObservers(OperatingStatus.FINISHED, item);
        } catch (Exception e) {
            update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
        }
    }

    /**
     * Same as syncClassFile but also passes fieldId as a string and uses the group titles.
     */
    private void syncGroupFile() {
        ChatApi service = new ChatApiImpl();
        try {
            HashMap<String, Object> map = item.getContent();
            String forumId = map.get("forumId").toString();
            String fieldId = map.get("fieldId").toString();
            List<File> attachments = new ArrayList<>();
            fill(attachments);

            service.syncGroupFile(cxt, forumId, fieldId, attachments, sendCallback);

            String name;
            if (SysType.DOCUMENT.getSysTypeValue().equals(item.getSysType())) {
                name = cxt.getString(R.string.doc_syn_success, attachments.size());
            } else {
                name = cxt.getString(R.string.video_syn_success, attachments.size());
            }
            update(item, name, -2, 100);
            item.setName(name);
            manager.notifyObservers(OperatingStatus.FINISHED, item);
        } catch (Exception e) {
            update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
        }
    }

    private List<File> tempAttachments = new ArrayList<>();

    /**
     * Class album upload. The first branch hands the files to ClassAlbumUploadHelper and finishes
     * in listener; the other uses FindUploadPicturesTask, whose callbacks record the result. In
     * both, a missing local file fails the message before any upload starts.
     */
    private void syncClassAlbum(long fieldId) {
        final List<File> attachments = new ArrayList<>();
        String description = null;

        if (fieldId == 1L && Constants.SCHOOL_TYPE == CustomVersion.JXT) {    //P端班级相册
            HashMap<String, Object> map = item.getContent();
            String albumId = map.get("albumId").toString();
            Object descriptionObj = map.get("description");
            if (descriptionObj != null)
                description = descriptionObj.toString();
            try {
                fill(attachments);
            } catch (FileNotFoundException e) {
                update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
                manager.notifyObservers(OperatingStatus.ERRED, item);
                return;
            }
            ClassAlbumUploadHelper helper = new ClassAlbumUploadHelper(
                    String.valueOf(albumId), description, attachments, listener);
            helper.start();

        } else {
            FindUploadPicturesTask uploadPicturesTask = new FindUploadPicturesTask(AppContext.getInstance());
            uploadPicturesTask.setTaskListener(new BaseTask.TaskListener<UploadPicturesModle>() {
                @Override
                public void onSuccess(UploadPicturesModle result) {
                    String name = cxt.getString(R.string.album_syn_success, item.getContent().get("name"), attachments.size());
                    update(item, name, -2, 100);
                    item.setName(name);
                    manager.notifyObservers(OperatingStatus.FINISHED, item);
                }

                @Override
                public void onFailed(HttpConnectException e) {
                    update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
                    manager.notifyObservers(OperatingStatus.ERRED, item);
                }
            });

            HashMap<String, Object> map = item.getContent();
            String albumId = map.get("albumId").toString();
            Object descriptionObj = map.get("description");
            if (descriptionObj != null)
                description = descriptionObj.toString();
            try {
                fill(attachments);
                uploadPicturesTask.execute(albumId, description, attachments);
            } catch (FileNotFoundException e) {
                update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
                manager.notifyObservers(OperatingStatus.ERRED, item);
            }
        }
    }

    /**
     * Uploads to a group album; every map value read here except description must be present,
     * since toString on a missing one throws and falls to the catch.
     */
    private void syncGroupAlbum() {
        List<File> attachments;
        GroupApi groupService = new GroupApiImpl();
        Gson gson = new Gson();
        try {
            HashMap<String, Object> map = item.getContent();
            String forumId = map.get("forumId").toString();
            String fieldId = map.get("fieldId").toString();
            String albumId = map.get("albumId").toString();
            String name = map.get("name").toString();
            String description = null;
            Object descriptionObj = map.get("description");
            if (descriptionObj != null)
                description = descriptionObj.toString();
            attachments = new ArrayList<>();
            fill(attachments);

            String result = groupService.groupUpPicture(cxt, forumId, fieldId, albumId, name, description, attachments, sendCallback);

            // Success is decided by the parsed reply. A negative reply marks the item and its row
            // failed.
            GroupNoticePubModel model = gson.fromJson(result, GroupNoticePubModel.class);

            if (model != null && model.isSuccess()) {
                String mName = cxt.getString(R.string.album_syn_success, item.getContent().get("name"), attachments.size());
                update(item, mName, -2, 100);
                item.setName(mName);
                manager.notifyObservers(OperatingStatus.FINISHED, item);
            } else {
                item.setSendStatus(1);
                update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
                manager.notifyObservers(OperatingStatus.ERRED, item);
            }
        } catch (Exception e) {
            update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
            manager.notifyObservers(OperatingStatus.ERRED, item);
        }
    }

    private WebCallback<Object> sendCallback = new WebCallback.SimpleCallback<Object>() {
        @Override
        public boolean onProgress(long count, long current) {
            // Percent is current * 100 / count, cut to an int: 512 of 2048 bytes gives 25.
            // Observers hear only when it changes and only for type 3 messages.
            int oldPro = mProgress;
            mProgress = (int) (current * 100 / count);
            if (mProgress != oldPro && item.getMessageType() == 3) {
                manager.notifyObservers(OperatingStatus.RUNNING, item, mProgress);
            }
            return true;
        }
    };

    /**
     * Turns content localPaths into files, throwing at the first path with no file.
     * tempAttachments is cleared first and receives the files only when all exist, so after a
     * throw it is empty while attachments may hold the earlier files.
     */
    private void fill(List<File> attachments) throws FileNotFoundException {
        if (tempAttachments == null) tempAttachments = new ArrayList<>();
        tempAttachments.clear();
        // localPaths must be an ArrayList of String.
        ArrayList<String> list = (ArrayList<String>) item.getContent().get("localPaths");
        for (String imgPath : list) {
            File file = new File(imgPath);
            if (!file.exists()) {
                throw new FileNotFoundException(cxt.getString(R.string.ex_file_not_found));
            }
            attachments.add(file);
        }
        tempAttachments.addAll(attachments);
    }


    /**
     * Only attachment messages, those without content, are sent as chat messages; the ChatModel is
     * created on first use.
     */
    private void sendMessage() {
        if (item.getContent() == null) {
            if (chatModel == null) chatModel = new ChatModel(cxt);
            // For a teacher's one-to-one message, R is set to -1 before sending.
            if (AppContext.getInstance().getHost().isTeacher() && item.getGroupId() == null && item.getContent() == null)
                item.setR(-1);
            //Send multimedia message here
            chatModel.sendMessage(item, item.getFriendid(), null, 0);
        }
    }
}
