/*
 * Downloads one remote file, described by a RemoteJob's ClassFileDTO, on the AsyncTask background
 * thread and reports to the job. onPreExecute signals the start. doInBackground runs downloadFile,
 * which picks headers or a POST by model id, checks the response, streams the body into a .tmp
 * file while updating the loaded size, and renames it to the saved name at the end. Each failure
 * the method checks ends in notifyErro. Cancelling stops the streaming with neither the rename nor
 * an end notice.
 */
package cn.com.belterix.clover.utils.remote;

import android.os.AsyncTask;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.util.StringUtils;

import http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class DownloadTask extends AsyncTask<Object, Object, Void> {

    private RemoteJob mJob;
    private int model;
    private String url;
    private String savePath, saveName, suffix;

    public DownloadTask(RemoteJob job) {
        mJob = job;
        ClassFileDTO c = mJob.getClassFile();
        model = c.getModelId();
        url = c.getUrl();
        savePath = c.getSavePath();
        saveName = c.getSaveName();
        suffix = c.getSuffix();
    }

    public void downloadFile() {
        Response response = null;
        try {
            // These models use a GET that asks for an uncompressed body, so the reported length
            // matches the bytes written. The Authorization header is also dropped from these
            // requests.
            if (model == RemoteJob.ENGLISH_FILE ||
                    model == RemoteJob.IFLYTEK_ONLINE_DISK_MODE || model == RemoteJob.CLOUD_BEIKE_MODE || model == RemoteJob.CLOUD_WEIKE_MODE) {
                response = OkHttpUtils.get()
                        .url(url)
                        .addHeader("Accept-Encoding", "identity")
                        .addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)")
                        .removeHeader("Authorization")
                        .build().synExecute();
                

            } else if (model == RemoteJob.EDU_DISK_MODE_DOWN_SINGLE || model == RemoteJob.EDU_DISK_MODE_UPLOAD) {
                // The edu disk models POST the "id" extra when extras exist, and fall back to a
                // plain GET otherwise.
                if(mJob.getClassFile().getExtras() != null){
                    Map <String, String> params = new HashMap<>();
                    String id = (String) mJob.getClassFile().getExtras().get("id");
                    params.put("id", id);
                    response = OkHttpUtils.post()
                            .url(url)
                            .addParams(params)
                            .addHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 7.0; Windows NT 5.1)")
                            .build().synExecute();

                }else{
                    response = OkHttpUtils.get()
                            .url(url)
                            .addHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 7.0; Windows NT 5.1)")
                            .build().synExecute();

                }
            } else {
                response = OkHttpUtils.get()
                        .url(url)
                        .addHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 7.0; Windows NT 5.1)")
                        .build().synExecute();

            }
        } catch (IOException e) {
            mJob.notifyErro();
            return;
        }

        // The body is closed before reporting the error so the connection is released.
        if (response.code() != 200) {
            response.body().close();
            mJob.notifyErro();
            return;
        }

        mJob.setTotalSize(response.body().contentLength());

        // A length that is unknown or zero is only accepted when the server sends a File-Mark
        // header. The DTO's stored size then gives setLoadedSize a nonzero total for its
        // percentage.
        if (mJob.getTotalSize() <= 0) {
            if (StringUtils.isEmpty(response.header("File-Mark"))) {
                response.body().close();
                mJob.notifyErro();
                return;
            } else {
                mJob.setTotalSize(mJob.getClassFile().getSize());
            }
        }

        try {
            InputStream in = response.body().byteStream();
            if (in == null) {
                mJob.notifyErro();
                return;
            }
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            // The temp name drops "." + suffix from the saved name; for example, "notes.pdf" with
            // suffix "pdf" becomes "notes.tmp".
            String name = saveName.replace("." + suffix, "");
            File tmpFile = new File(saveFile, name + ".tmp");
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmpFile);
                int count = -1;
                byte buf[] = new byte[4096];

                while ((count = in.read(buf)) != -1) {
                    // Cancellation is checked after each read and before the write, so the chunk
                    // just read is thrown away.
                    if (mJob.isCancel())
                        break;
                    out.write(buf, 0, count);
                    mJob.setLoadedSize(mJob.getLoadedSize() + count);
                }
                out.flush();

                // only a download that was not cancelled is renamed to its final name
                if (!mJob.isCancel()) {
                    // The file is renamed before notifyLoadEnded, so a listener reacting to the
                    // end sees it under its final name.
                    File oFile = new File(saveFile, saveName);
                    tmpFile.renameTo(oFile);
                    mJob.notifyLoadEnded();
                }

            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            mJob.notifyErro();
            return;
        } finally {
            // The response body is closed on every path that reaches this try, including
            // cancellation and errors.
            response.body().close();
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        downloadFile();
        return null;
    }

    @Override
    protected void onPreExecute() {
        mJob.notifyLoadStarted();
    }

}
