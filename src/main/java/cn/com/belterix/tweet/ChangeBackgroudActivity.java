/*
 * Lets the user pick a background picture from a grid filled by ChangeAdapter. The grid's last
 * cell opens a chooser dialog for album or camera. Other cells open PreviewActivity with their
 * position, and a picked or captured image goes on to CropViewActivity. Results come back through
 * onActivityResult, keyed by request code, with the camera's output URI kept in origUri between
 * capture and result.
 */
package cn.com.belterix.tweet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.view.CropViewActivity;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.tweet.adapter.ChangeAdapter;

import com.torrevio.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeBackgroudActivity extends BaseActivity {

    private HeaderView headerView;
    @Bind(R.id.widget_class_pics_album_gridview) GridView gridView;
    private ChangeAdapter adapter;
    
    /**
     * Same file path for every camera capture made by this activity instance; getCameraTempFile
     * turns it into the URI the camera writes to.
     */
    private String photoName = Constants.buildOriginPictureName("cropper.png");
    private FoxListViewDialog dialogOperater;
    private Uri origUri;

    /**
     * Each time the album/camera chooser is shown, flush is called on it; hiding needs no work.
     */
    private FoxListViewDialog.OnDialogDisplayListener dialogDisplayListener =
        new FoxListViewDialog.OnDialogDisplayListener() {
                @Override
                public void onDialogShow() {
                    dialogOperater.flush();
                }
        @Override
        public void onDialogHide() {}
    };

    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // Positions follow the order of the TagItems built in onCreate: 0 is the album entry,
            // 1 the camera entry.
            switch (arg2) {
            case 0:
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 0 marks a gallery pick, whose result intent carries the picked
                // image URI.
                startActivityForResult(intentFromGallery, 0);
                break;
            case 1:// 启动新的Activity 摄像头-----
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra("orientation", false);
                // The camera writes the photo to this file URI, which getCameraTempFile also
                // stores in origUri for onActivityResult.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
                startActivityForResult(intentFromCapture, 1);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            // The last grid cell opens the chooser: with getTotalItem() returning 5, position 4
            // shows the dialog and positions 0 to 3 open the preview.
            if (adapter.getTotalItem() -1 == arg2) {
                dialogOperater.show();
            } else {
                toPreview(arg2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_change_backgroud);
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.preview_chage_title);
        adapter = new ChangeAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        
        List<TagItem> tagItems = new ArrayList<>();
        tagItems.add(new TagItem(getString(R.string.from_album)));
        tagItems.add(new TagItem(getString(R.string.from_camara)));
        ListDialogAdapter listDialogAdapter = new ListDialogAdapter(tagItems, false, this, false);
        dialogOperater = new FoxListViewDialog(this, R.string.preview_chage_title, listDialogAdapter);
        dialogOperater.setOnDialogDisplayListener(dialogDisplayListener);
        dialogOperater.setOnItemClickListener(popItemClickListener);
    }

    private Uri getCameraTempFile() {
        File tempFile = new File(photoName);
        // origUri is assigned only here; the camera branch of onActivityResult reads it back.
        origUri = Uri.fromFile(tempFile);
        return origUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by the camera capture, toPreview and startActionCrop, so any
        // successful result with that code starts a crop of origUri; code 0 crops the gallery URI
        // from data.
        if (resultCode == RESULT_OK) {
            dialogOperater.dismiss();
            switch (requestCode) {
                case 0: {
                    Uri resultUri = data.getData();
                    startActionCrop(resultUri);
                    } break;
                case 1: {
                    startActionCrop(origUri);
                    } break;
                default:break;
                }
        }else if(resultCode == 1){
            finish();
        }
    }

    private void toPreview(int index){
        Intent intent = new Intent();
        // The grid position is the only data passed to PreviewActivity, under the key drawbleId.
        intent.putExtra("drawbleId",index);
        intent.setClass(this, PreviewActivity.class);
        startActivityForResult(intent,1);
    }

    private void startActionCrop(Uri data) {
        Intent intent = new Intent();
        intent.setClass(this, CropViewActivity.class);
        // CropViewActivity receives the image as a Uri extra named uri; its result returns through
        // onActivityResult under code 1.
        intent.putExtra("uri", data);
        startActivityForResult(intent,1);
    }

}
