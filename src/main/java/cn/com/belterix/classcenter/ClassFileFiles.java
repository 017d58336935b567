/*
 * Lets the user collect local files in a grid, optionally pick target classes, and queue each file
 * for upload before handing off to the download screen. onCreate fetches httpUtils and then calls
 * init, which wires the header, grid adapter, exit-confirmation dialog and class-selection dialog.
 * Tapping the last grid cell opens FileExp for a result, and onActivityResult turns each returned
 * path into a ClassFilePathDTO in filepaths, which MyAdapter renders. The class list is loaded
 * through GetClassOfTeacherTask the first time the selector is tapped; its TagItems are shared
 * with adtClass, so their selected flags drive both the label text and the class ids sent. When a
 * ForumDTO arrives in the intent, the screen works in group mode: the class selector is hidden and
 * group URLs and parameters are used instead.
 */
package cn.com.belterix.classcenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.GetClassOfTeacherTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.classFileDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClassFileFiles extends BaseActivity {

    @Bind(R.id.noScrollgridview)
    GridView gridView;
    @Bind(R.id.class_name)
    View selectClassName;
	@Bind(R.id.class_file_classname)
	TextView name;

    /**
     * Backing list for the grid in the order files were added; the adapter shows one extra cell
     * after these entries.
     */
    List<ClassFilePathDTO> filepaths = new ArrayList<ClassFilePathDTO>();

    private MyAdapter adapter;

    private HeaderView headerView;

    private TextView tvSend;

    private FoxConfirmDialog dialogDeleteWarning;

    LoadingWindow loadingWindow;

    private classFileDialog dialogClass;

    private ListDialogAdapter adtClass;

    private List<TagItem> classList = new ArrayList<TagItem>();

	private HttpUtils httpUtils;
	/**
	 * Holds the current class-loading task so it can be cancelled when a new load starts or the
	 * activity is destroyed.
	 */
	private BaseTask<Void, List<TagItem>> loadClassTask;

	/**
	 * Non-null means group mode: the class selector is hidden, modelId becomes 2, and group URL
	 * and parameters are used for the upload.
	 */
	private ForumDTO forumDTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_file_files);
		// Obtained before init; upLoadFiles uses its host to build every upload URL.
		httpUtils=(HttpUtils)BeanFactoryProxy.getBean("httpUtils");
		init(savedInstanceState);
	}

    private void init(Bundle data) {
		// The presence of this extra alone decides group mode versus class mode for the rest of
		// the screen.
		forumDTO = getIntent().getParcelableExtra("key_forum_dto");
		if (forumDTO != null) {
			selectClassName.setVisibility(View.GONE);
		}
		headerView = new HeaderView(this, ViewType.TWEET_PUB_NOTE);
        headerView.setOnButtonClickListener(buttonClickListener);
        headerView.onCreate(data);
        tvSend = headerView.getOperateTextView();
        tvSend.setVisibility(View.VISIBLE);
        tvSend.setText(R.string.headerview_upload_text);

        tvSend.setOnClickListener(plusClickListener);

        headerView.setTitle(R.string.classfile_tv_file);
        selectClassName.setOnClickListener(clickListener);
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(gridViewClickListener);

        // Exit confirmation shared by the header button and the back key; the positive button
        // finishes the activity, the negative button only hides the dialog.
        dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title,
                R.string.view_upload_back_warning);
        dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
                .setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogDeleteWarning.hide();
                    }
                });

        // The adapter wraps classList itself, so selection flags toggled in the dialog are the
        // same objects getClassName and getClassIds read later.
        adtClass = new ListDialogAdapter(classList, true, this);
        dialogClass = new classFileDialog(this, adtClass);
        dialogClass.setOnItemClickListener(dialogItemClickListener);
        dialogClass.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm rebuilds the label from the selected flags through getClassName;
                        // cancel does not touch the label text.
                        adtClass.clearTag();
                        name.setText(getClassName());
                    }
                });
        dialogClass.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adtClass.setCancleTag();
                        adtClass.clearTag();
                    }
                });
    }

    private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {

        @Override
        public boolean onClick(View v) {
            dialogDeleteWarning.show();
            return true;
        }
    };

    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upLoadFiles();
        }
    };

    /**
     * When classes are already loaded, the dialog opens at once. Otherwise a LoadingWindow is
     * anchored to the tapped view and the list is fetched, and the task callback shows the dialog.
     * loadingWindow must be assigned before the fetch because both callbacks dismiss it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.class_name) {
                if (!CollectionUtils.isEmpty(classList)) {
					adtClass.setTag();
                    adtClass.notifyDataSetChanged();
                    dialogClass.show();
                } else {
                    loadingWindow = new LoadingWindow(ClassFileFiles.this, v);
                    loadingWindow.show();
                    loadClassrooms();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener gridViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // the last cell is the "add file" button
            if (position == filepaths.size()) {
                getFiles();
            }
        }
    };

    private AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles the tapped class's selection flag in place; the dialog is then redrawn to
            // show the new state.
            if (classList.get(position).isSelected()) {
                classList.get(position).setSelected(false);
            } else {
                classList.get(position).setSelected(true);
            }

            dialogClass.notifyDataSetChanged();
        }
    };


    private void getFiles() {
        Intent intent = new Intent();
        intent.setClass(ClassFileFiles.this, FileExp.class);
        // Passes the current file count so the picker knows how many files are already chosen.
        intent.putExtra("count", filepaths.size());
        startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);

    }

	@SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result is read as a file list under "list_data", whatever the request code;
        // empty or blank paths are skipped.
        if (resultCode == RESULT_OK) {
            List<String> tempFilePaths = data.getStringArrayListExtra("list_data");
            if (!CollectionUtils.isEmpty(tempFilePaths)) {
                for (String path : tempFilePaths) {
                    if (!StringUtils.isEmpty(path)) {
                        ClassFilePathDTO filePathDTO = new ClassFilePathDTO();
                        String extension = FileUtils.getExt(path);
                        File file = new File(path);
                        String name = file.getName();
                        // The display name drops only the last extension: "report.final.pdf"
                        // becomes "report.final", and a name without a dot is kept whole.
                        if (name.lastIndexOf(".") > -1) {
                            name = name.substring(0, name.lastIndexOf("."));
                        }

                        // The size is read once here; the grid shows it and the upload sends this
                        // stored value.
                        long size = file.length();
                        filePathDTO.setPath(path);
                        filePathDTO.setSize(size);
                        filePathDTO.setName(name);
                        filePathDTO.setSuffix(extension);
                        filePathDTO.setType(getFileType(extension));
                        filepaths.add(filePathDTO);
                    }
                }

            }
            // The grid is refreshed on any OK result, even when no paths were added.
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter over filepaths plus one trailing add cell, so getCount is the file count plus
     * one.
     */
    class MyAdapter extends BaseAdapter {

        public int getCount() {
            return filepaths.size() +1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            // The recycled view is discarded and every cell is inflated fresh, so the add-cell and
            // file-cell layouts never get mixed through reuse.
            convertView = null;
            if (position == filepaths.size()) {
                convertView = View.inflate(ClassFileFiles.this, R.layout.item_published_grida, null);
                ImageView addImage = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                addImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                // With 9 files the add cell sits at position 9 and only its icon is hidden; the
                // cell itself still counts and still responds to taps.
                if (position == 9) {
                    addImage.setVisibility(View.GONE);
                }
            } else {
                convertView = View.inflate(ClassFileFiles.this, R.layout.item_class_file_files, null);
                ImageView bt = (ImageView) convertView.findViewById(R.id.item_grida_bt_delete);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                TextView item_name = (TextView) convertView.findViewById(R.id.item_grida_tv_name);
                TextView item_size = (TextView) convertView.findViewById(R.id.item_grida_tv_size);
                // Rebuilds the full file name from the stored name and suffix for display.
                item_name.setText(filepaths.get(position).getName() + "." + filepaths.get(position).getSuffix());
                item_size.setText(FileUtils.formatFileSize(filepaths.get(position).getSize()));
                // Delete removes the entry at this cell's captured position; after the redraw,
                // later files shift down and their cells are rebuilt with new positions.
                bt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        filepaths.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                imageView.setImageBitmap(UIhelper.getFileBm(ClassFileFiles.this, filepaths.get(position).getSuffix()));
            }
            return convertView;
        }

    }

    private void loadClassrooms() {
        refreshClassList();
    }

    @Override
    public void onBackPressed() {
        dialogDeleteWarning.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished class load when the activity goes away.
        if (loadClassTask != null) {
            loadClassTask.cancel(true);
        }
        super.onDestroy();
    }


    //获取显示在标签上的班级名
    private String getClassName() {
        // Example: if A and C are selected, the buffer holds "A、C、", and cutting at the last
        // separator gives "A、C". An empty list or no selection falls back to the default prompt
        // string.
        if (!CollectionUtils.isEmpty(classList)) {
            StringBuffer buffer = new StringBuffer();
            for (TagItem tagItem : classList) {
                if (tagItem.isSelected()) {
                    buffer.append(tagItem.getTitle()).append("、");
                }
            }
            int i = buffer.lastIndexOf("、");
            if (i > -1) {
                buffer = new StringBuffer(buffer.substring(0, i));
            }

            if (!StringUtils.isEmpty(buffer.toString())) {
                return buffer.toString();
            }
        }
        return getString(R.string.classfile_select_class);
    }


    /**
     * Matching ignores case. All image extensions map to PNG and audio and video extensions to
     * VIDEO. Any other extension, including null, falls through to LINK, since equalsIgnoreCase
     * returns false for null.
     */
    private Attachment.Type getFileType(String extension) {
        if ("pdf".equalsIgnoreCase(extension)) {
            return Attachment.Type.PDF;
        } else if ("ppt".equalsIgnoreCase(extension)
                || "pptx".equalsIgnoreCase(extension)) {
            return Attachment.Type.PPT;
        } else if ("xls".equalsIgnoreCase(extension)
                || "xlsx".equalsIgnoreCase(extension)) {
            return Attachment.Type.XLS;
        } else if ("doc".equalsIgnoreCase(extension)
                || "docx".equalsIgnoreCase(extension)) {
            return Attachment.Type.DOC;
        } else if ("txt".equalsIgnoreCase(extension)) {

            return Attachment.Type.TXT;
        } else if ("rar".equalsIgnoreCase(extension)
                || "zip".equalsIgnoreCase(extension)) {

            return Attachment.Type.ZIP;
        } else if ("png".equalsIgnoreCase(extension)
                || "gif".equalsIgnoreCase(extension)
                || "bmp".equalsIgnoreCase(extension)
                || "jpg".equalsIgnoreCase(extension)
                || "jpeg".equalsIgnoreCase(extension)) {
            return Attachment.Type.PNG;
        } else if ("mp3".equalsIgnoreCase(extension)
                || "mp4".equalsIgnoreCase(extension)
                || "wav".equalsIgnoreCase(extension)
                || "avi".equalsIgnoreCase(extension)
                || "mov".equalsIgnoreCase(extension)
                || "amv".equalsIgnoreCase(extension)
                || "dmv".equalsIgnoreCase(extension)
                || "wmv".equalsIgnoreCase(extension)
                || "rmvb".equalsIgnoreCase(extension)
                || "rm".equalsIgnoreCase(extension)
                || "3gp".equalsIgnoreCase(extension)) {
            return Attachment.Type.VIDEO;
        } else {
            return Attachment.Type.LINK;
        }
    }

    private void upLoadFiles() {
        if (isCanUpload()) {
            // Every queued file is sent with file type 0; the Attachment type computed on
            // selection is not passed on here.
            int fileType = 0;
            int modelId;

			// 2 for group uploads, 0 for class uploads
			if (forumDTO != null) {
                modelId = 2;
            } else {
                modelId = 0;
            }
			// Called once with the mode's modelId before any file is queued.
			ClassFileTaskService.continueLoad(modelId);
            for (ClassFilePathDTO filePathDTO : filepaths) {
                ClassFileDTO classFileDTO = new ClassFileDTO();
                classFileDTO.setModelId(modelId);
                classFileDTO.setUrl(Constants.buildUpLoadFileUrl(httpUtils.getHost(),AppContext.getInstance().getHost().getId()));
                classFileDTO.setFilePath(filePathDTO.getPath());
                classFileDTO.setAction("upload");
                classFileDTO.setResName(filePathDTO.getName());
                classFileDTO.setSuffix(filePathDTO.getSuffix());
                // Each file gets a fresh random UUID string as its id.
                classFileDTO.setId(UUID.randomUUID() + "");
                classFileDTO.setSize(filePathDTO.getSize());
                classFileDTO.setFileType(fileType);
                classFileDTO.setUid(AppContext.getInstance().getHost().getId());
                Map<String, Object> paramas = new HashMap<String, Object>();
                paramas.put("uid", AppContext.getInstance().getHost().getId());
                if (forumDTO != null) {
                    paramas.put("groupName", forumDTO.getName());
                    paramas.put("forumId", forumDTO.getId());
                    paramas.put("fieldId", forumDTO.getFieldId());
					classFileDTO.setUrl(Constants.buildUpLoadGroupFileUrl(httpUtils.getHost(),AppContext.getInstance().getHost().getId(), forumDTO.getId(), forumDTO.getFieldId()));
                } else {
                    // An empty result means no class or every class is selected, and in that case
                    // the classIds parameter is left out entirely.
                    if (!"".equals(getClassIds())) {
                        paramas.put("classIds", getClassIds());
                    }
					classFileDTO.setUrl(Constants.buildUpLoadFileUrl(httpUtils.getHost(),AppContext.getInstance().getHost().getId()));

                }
                classFileDTO.setParamas(paramas);
                // Each file is handed to the remote manager separately, one DTO per entry in
                // filepaths.
                AppContext.getInstance().getRemoteManager().remoteLoad(classFileDTO);
            }
			// Opens the download screen with the same mode value (2 for group, 0 for class) and
			// then closes this screen.
			if (forumDTO != null) {
                UIhelper.gotoClassFilesDown(this, 2);
            } else {
                UIhelper.gotoClassFilesDown(this, 0);
            }
            finish();
        }
    }

    /**
     * Blocks uploading with a warning toast when no file has been chosen.
     */
    private boolean isCanUpload() {
        if (filepaths.size() == 0) {
            FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    // empty when no class or every class is selected
    private String getClassIds() {
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        for (TagItem tagItem : classList) {
            if (tagItem.isSelected()) {
                buffer.append(tagItem.getId()).append(",");
                count++;
            }
        }
        // Example with three classes: selecting ids 5 and 7 yields "5,7", while selecting none or
        // all three yields "". An empty classList also yields "" because 0 equals its size.
        if (count == classList.size() || count == 0) {
            return "";
        } else {
            int i = buffer.lastIndexOf(",");
            if (i > -1) {
                return buffer.substring(0, i).toString();
            } else {
                return "";
            }

        }
    }


    /**
     * Cancels a still-running load and then starts a new task. On success, an empty result returns
     * early, leaving classList unchanged and not showing the dialog. On failure, the exception
     * message is shown as a toast.
     */
    private void refreshClassList() {

        if (loadClassTask != null && loadClassTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadClassTask.cancel(true);
        }

        loadClassTask = new GetClassOfTeacherTask(this);
        loadClassTask.setTaskListener(new BaseTask.TaskListener<List<TagItem>>() {
            @Override
            public void onSuccess(List<TagItem> list) {
                loadingWindow.dismiss();
                if (list.size() == 0) {
                    return;
                }
                // The list is refilled in place rather than replaced, because adtClass holds a
                // reference to this same list object.
                classList.clear();
                classList.addAll(list);
                dialogClass.notifyDataSetChanged();
				adtClass.setTag();
                dialogClass.show();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                loadingWindow.dismiss();
                FoxToast.showException(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        loadClassTask.execute();
    }
}
