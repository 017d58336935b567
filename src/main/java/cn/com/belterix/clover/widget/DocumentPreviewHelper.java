/*
 * Shared holder for a single embedded document reader view. init replaces any previous reader in
 * its old container with a new one that fills the given root. preview then opens a file there when
 * its MIME type maps to a document format. init must run before preview, because preview uses the
 * reader it creates.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.TbsReaderView;
import com.tools.FileUtils;

public class DocumentPreviewHelper {
    /**
     * Lazily created on the first getInstance call and kept for the life of the process.
     */
    public static DocumentPreviewHelper instance;
    private TbsReaderView mTbsReaderView;
    private Context context;
    private ViewGroup root;

    private DocumentPreviewHelper() {
    }

    public static DocumentPreviewHelper getInstance() {
        if (instance == null) {
            instance = new DocumentPreviewHelper();
        }
        return instance;
    }

    public void init(Context context, ViewGroup root, TbsReaderView.ReaderCallback callback) {
        // Stops the old reader and detaches it from its old container, so repeated init calls
        // leave only one reader attached.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
            if (this.root != null) {
                this.root.removeView(mTbsReaderView);
            }
        }
        this.root = root;
        this.context = context;
        mTbsReaderView = new TbsReaderView(context, callback);
        root.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns false when the MIME type is not a document type or the reader declines the file
     * extension; it returns true only after openFile is called.
     */
    public boolean preview(String path, String mimeType) {
        String format = FileUtils.getExt(mimeType);
        if (FileUtils.isDocument(format)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            // Gives the reader the external storage root to use as its temporary directory.
            bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
            boolean result = mTbsReaderView.preOpen(parseFormat(path), false);
            if (result) {
                mTbsReaderView.openFile(bundle);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the text after the last dot, so "report.docx" gives "docx"; a name with no dot is
     * returned whole.
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    public void cancel() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }
}
