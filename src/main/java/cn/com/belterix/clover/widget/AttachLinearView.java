/*
 * Shows a list of homework attachments as tappable rows inside the given LinearLayout, then
 * downloads and opens whichever row is tapped. create() stores the HttpUtils and icon size and
 * builds the rows, and expand() switches between all rows and the first two. A tap stops the
 * app-wide player, posts ATTACH_LOADING to the handler, builds a FoxMedia with its download URL
 * and passes it to the shared MediaDownloadManager. The weakly held DownloadListener then calls
 * openAttachFile, which posts ATTACH_LOADING_SUCCESS and, while mInterrupt is still set, plays
 * amr, mp3 or wav in a dialog or opens other files through FileUtils. Link items go to a web view
 * instead.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.MediaDownloadManager.OnMediaDownloadListener;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AttachLinearView {
    
    /**
     * Message codes sent through mHandler.sendEmptyMessage: ATTACH_LOADING when a row is tapped,
     * and ATTACH_LOADING_SUCCESS when a downloaded file is about to be opened or the download left
     * no file.
     */
    public static final int ATTACH_LOADING = -1000;
    public static final int ATTACH_LOADING_SUCCESS = -1001;
    
    private Context mContext;
    private Handler mHandler;
    private ArrayList<HomeWorkAttachDTO> mAttachs;
    private LinearLayout mAttachLayout;
    /**
     * Gate for openAttachFile. Every row tap sets it to true, dismissing the audio dialog clears
     * it, and interrupt() can set it from outside; while it is false a finished download is not
     * opened.
     */
    private boolean mInterrupt;
    private MediaDownloadManager mediaDownloadManager;
    private Activity act;
    private MediaPlayer mediaPlayer;
    private String attachmentPath;
    private Dialog audioDialog;
    /**
     * Toggle state for expand(): true means the next call shows every attachment, and false means
     * it shows at most two.
     */
    private boolean flag = true;
    /**
     * Width and height, in pixels, of each row's file-type icon; set by create().
     */
    private int mAttachIconSize;
    private HttpUtils mHttpUtils;
    /**
     * Media built for the most recent tap and handed to the download manager.
     */
    private FoxMedia  currFile;
    private LoadingDialog dialogLoading;
    //简版编辑面板，控制 附件展开功能,默认为不展开
	private boolean isExpandSupport = false;
    /**
     * Only stores its inputs; no rows exist until create() is called.
     */
    public AttachLinearView(Context mContext, Handler mHandler, ArrayList<HomeWorkAttachDTO> mAttachs, LinearLayout mAttachLayout) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mAttachs = mAttachs;
        this.mAttachLayout = mAttachLayout;
        dialogLoading = new LoadingDialog(mContext);
    	dialogLoading.setCanceledOnTouchOutside(false);
        mediaDownloadManager = MediaDownloadManager.getInstance();
    }
    
    /**
     * 设置是否允许 资源 展开控制，默认情况下 默认展开所有资源
     */
	public void setExpandSupport(boolean isExpandSupport){
		this.isExpandSupport = isExpandSupport;
	}

	/**
	 * Each call rebuilds the rows and flips flag, so calls alternate between all rows and the
	 * first two. With 5 attachments the first call shows 5, the next shows 2, and the one after
	 * shows 5 again.
	 */
	public void expand(){
		if(flag) {
			fillView(mAttachs.size()) ;		
		} else {
			fillView (Math.min(mAttachs.size(), 2 ));
		}
		flag = !flag;
	}
	
	public MediaDownloadManager getDownloadManager(){
		return mediaDownloadManager;
	}
	
	public void setActivity(Activity act) {
		this.act = act;
	}
	
	/**
	 * Wrapped in a DownloadListener that holds this view only weakly, so registering it on the
	 * singleton manager does not keep the view reachable.
	 */
	private OnMediaDownloadListener listener = new DownloadListener(this);
	
    
    /**
     * Must run before any tap, because the click handler reads mHttpUtils to build download URLs.
     */
    public void create(HttpUtils httpUtils, int attachThumbSize) {
    	mHttpUtils = httpUtils;
    	mAttachIconSize = attachThumbSize;
         init();
    }
    
    /**
     * Rebuilds mAttachLayout from scratch with one row for each of the first size attachments, so
     * size must not exceed the list length. Each row's tag is its list index, which the click
     * listener uses to find the attachment.
     */
    private void fillView(int size) {
    	mAttachLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
		    String suffix = mAttachs.get(i).getSuffix();
		    if(!StringUtils.isEmpty(suffix)){
				// Lowercased only for the icon lookup; the title below still uses the raw suffix.
				suffix = suffix.toLowerCase(Locale.getDefault());
		    }
		    RelativeLayout item = new RelativeLayout(mContext) ;
		    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
		    item.setLayoutParams(params) ;
		    RelativeLayout.LayoutParams itemIconLayoutParams = new RelativeLayout.LayoutParams(mAttachIconSize, mAttachIconSize);
		    ImageView attachImageView = new ImageView(mContext);
		    // The ids i + 1 and i + 1000 never collide within a row, which lets the RIGHT_OF,
		    // LEFT_OF and BELOW rules refer to the icon and the size label.
		    attachImageView.setId(i + 1);
		    itemIconLayoutParams.setMargins(15, 5, 0, 0);
		    attachImageView.setLayoutParams(itemIconLayoutParams);
		    TextView file_size_text = new TextView(mContext);
		    file_size_text.setId(i + 1000);
		    file_size_text.setTextColor(Color.BLACK);
		    RelativeLayout.LayoutParams file_size_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    file_size_params.setMargins(0, 0, 10, 0);
		    file_size_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    file_size_params.addRule(RelativeLayout.CENTER_VERTICAL);
		    // An empty size is shown as a formatted 0; a non-numeric size makes Long.valueOf throw
		    // NumberFormatException.
		    file_size_text.setText(FileUtils.formatFileSize(Long.valueOf((!StringUtils.isEmpty(mAttachs.get(i).getSize()) ? mAttachs.get(i)
		                    .getSize() : "0"))) + "");
		    file_size_text.setLayoutParams(file_size_params);
		    TextView item_title = new TextView(mContext);
		    item_title.setSingleLine(true);
		    item_title.setEllipsize(TextUtils.TruncateAt.END);
		    item_title.setTextColor(Color.BLACK);
		    item_title.setMaxEms(14);
		    
		    RelativeLayout.LayoutParams item_title_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    item_title_params.addRule(RelativeLayout.RIGHT_OF, attachImageView.getId());
		    item_title_params.addRule(RelativeLayout.LEFT_OF, file_size_text.getId());
		    item_title_params.setMargins(10, 0, 0, 0);
		    item_title_params.addRule(RelativeLayout.CENTER_VERTICAL);
		    item_title.setLayoutParams(item_title_params);
		    attachImageView.setImageBitmap(UIhelper.getFileBm(mContext, suffix));
		    
		    View line = new View(mContext);
		    LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		    lineLayoutParams.setMargins(10, 5, 10, 5);
		    lineLayoutParams.addRule(RelativeLayout.BELOW, attachImageView.getId());
		    line.setLayoutParams(lineLayoutParams);
		    item.addView(attachImageView);
		    
		    // A nameless attachment gets the current time in milliseconds as its name, and that
		    // name is written back into the DTO.
		    if (StringUtils.isEmpty(mAttachs.get(i).getResourceName())) {
		        mAttachs.get(i).setResourceName(new Date().getTime() + "");
		        item_title.setText(mAttachs.get(i).getResourceName() + "." + mAttachs.get(i).getSuffix());
		    } else {
		    	// Appends the suffix unless the name already ends with it. With suffix pdf, the
		    	// name notes shows as notes.pdf and notes.pdf stays as it is.
		    	String resourceName = "." + mAttachs.get(i).getSuffix();
		    	String nameText = mAttachs.get(i).getResourceName();
		    	if(nameText != null && nameText.endsWith(resourceName)){
		    		item_title.setText(nameText);
		    	} else {
		    		item_title.setText(nameText + resourceName);
		    	}
		    }
		    item.addView(item_title);
		    item.addView(file_size_text);
		    item.addView(line);
		    item.setTag(i);
		    item.setOnClickListener(new mAttachOnClickListener());
		    mAttachLayout.addView(item);
		}
    }
    private void init() {
        if (CollectionUtils.isEmpty(mAttachs)) {
            return;
        }
        // With expand support the list starts collapsed to two rows; otherwise every attachment is
        // shown.
        fillView(isExpandSupport ? Math.min(mAttachs.size(), 2) :mAttachs.size());
    }
    
    /**
     * Always ends the loading state first, so the handler hears back even when the open is skipped
     * because mInterrupt was cleared.
     */
    private void openAttachFile(FoxMedia media) {
    	mHandler.sendEmptyMessage(ATTACH_LOADING_SUCCESS);
    	if (mInterrupt) {
    	    // Audio is recognised only by the exact lowercase suffixes amr, mp3 and wav.
    	    // setActivity must have been called beforehand, because act is used here to reach the
    	    // UI thread.
    	    if ("amr".equals(media.getSuffix()) || "mp3".equals(media.getSuffix()) || "wav".equals(media.getSuffix())) {
    	    	attachmentPath = media.getUri();
    	    	act.runOnUiThread(new Runnable() {
				public void run() {
					showAudioDialog();
					playAudio();
				}
			});
    		} else {
    			// A missing file, or a file no app can handle, produces a warning toast instead of
    			// an exception.
    			try {
    				FileUtils.openFile(media.getUri(), mContext);
    			} catch (FileNotFoundException e) {
    				FoxToast.showWarning(mContext, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
    			} catch (ActivityNotFoundException e) {
    				FoxToast.showWarning(mContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
    			}
    		}
    	}
	}
    
    /**
     * Acts as a toggle: if audio is already playing, this call only stops it. The player is
     * created when needed and released when stopped. reset() returns it to idle so a new data
     * source can be set.
     */
    private void playAudio() {
    	// Listeners are attached once per player instance. stopAudio sets the field to null, so
    	// the next play builds and wires a fresh player.
    	if (mediaPlayer == null) {    	
    		mediaPlayer = new MediaPlayer();
    		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
    			public void onCompletion(MediaPlayer player) {
    				stopAudio();
    				if (audioDialog != null) {
    					audioDialog.dismiss();
    				}
    			}
    		});
    		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			// Returning false tells MediaPlayer the error was not handled, which makes it call the
			// completion listener, and that listener releases the player.
			public boolean onError(MediaPlayer player, int what, int extra) {
				if (audioDialog != null) {
					audioDialog.dismiss();
				}
				return false;
				}
			});
    	}
    	
        if (mediaPlayer.isPlaying()) {
    		stopAudio();
    	} else {
    		try {
				mediaPlayer.reset();
				PhoneUtils.playAudio(mediaPlayer, attachmentPath);
			} catch (IllegalArgumentException e) {
			    stopAudio();
			    e.printStackTrace();
			} catch (SecurityException e) {
			    stopAudio();
			    e.printStackTrace();
			} catch (IllegalStateException e) {
			    stopAudio();
			    e.printStackTrace();
			} catch (IOException e) {
			    FoxToast.showWarning(mContext, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
			    if (audioDialog != null) {
                    audioDialog.dismiss();
                }
			    e.printStackTrace();
			}
    	}
    }
    
    /**
     * Stops, releases and then nulls the player. Setting the field to null makes repeated calls do
     * nothing and makes playAudio build a new player next time.
     */
    public void stopAudio() {
    	if (mediaPlayer != null) {    		
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    }
    
    /**
     * Stops the app-wide player from AppContext if it is playing; every row tap calls this before
     * starting a download.
     */
    private void stopFirstAudio() {
    	if (getMediaPlayerInstance().isPlaying()) {
    		getMediaPlayerInstance().stop();
    	}
    }
    
    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
		return AppContext.getInstance().getOpenMediaPlayer();
	}
    
	public void interrupt(boolean interrupt) {
        mInterrupt = interrupt;
    } 
    
    class mAttachOnClickListener implements OnClickListener {
    	public void onClick(View v) {
			stopFirstAudio();
			mHandler.sendEmptyMessage(ATTACH_LOADING);
			// Set here so the download callback will open the file; dismissing the audio dialog or
			// calling interrupt(false) cancels that.
			mInterrupt = true;
			if (mAttachs != null) {
				int index = (Integer) v.getTag();
				HomeWorkAttachDTO item = mAttachs.get(index);
				
				// Link items go to a web view without any download.
				if("link".equals(item.getFileType())) {
					UIhelper.goToWebView(mContext, item.getSuffix(), item.getResourceName());
				} else {
					currFile = item.toFoxMedia();
					String showName = item.getResourceName();
					// The local file name is the resource name without its last extension, plus
					// the attachment id: lesson.mp3 with id 42 becomes lesson_42.
					int i = showName.lastIndexOf(".");
					showName = i != -1 ? showName.substring(0, showName.lastIndexOf(".")) : showName;
					currFile.setFileName(showName + "_" + item.getId());                    
					if ("audio".equals(item.getFileType())) {
						currFile.setFilePath(Constants.buildFilePath());
						// When transPath is set, the CDN URL is used and the suffix is forced to
						// mp3, so openAttachFile plays it as audio. Otherwise the file comes from
						// the host plus the media's obj path and keeps the item's own suffix.
						if (!StringUtils.isEmpty(item.getTransPath())) {
							currFile.setUrl(Constants.buildAttachCDNUrl(item));
							currFile.setSuffix("mp3");
						} else {
							currFile.setUrl(Constants.buildFileUrl(mHttpUtils.getHost(), (String) currFile.obj));
							currFile.setSuffix(item.getSuffix());
						}
					}  else if ("video".equals(item.getFileType())) {
						currFile.setFilePath(Constants.buildFilePath());
						// Same choice as for audio, with mp4 as the forced suffix.
						if (!StringUtils.isEmpty(item.getTransPath())) {
							currFile.setUrl(Constants.buildAttachCDNUrl(item));
							currFile.setSuffix("mp4");
						} else {
							currFile.setUrl(Constants.buildFileUrl(mHttpUtils.getHost(), (String) currFile.obj));
							currFile.setSuffix(item.getSuffix());
						}
					} else {
						// Other files always come from the host and keep whatever suffix currFile
						// already has.
						currFile.setFilePath(Constants.buildFilePath());
						currFile.setUrl(Constants.buildFileUrl(mHttpUtils.getHost(), (String) currFile.obj));
					}
					// The manager is a shared singleton, so the listener is registered again on
					// every tap before the download starts.
					mediaDownloadManager.setOnMediaDownloadListener(listener);
					mediaDownloadManager.download(currFile);
				}
			}
		}
	}
    
    private void showAudioDialog() {
    	// The dialog is built once and reused; its listeners are attached again each time it is
    	// shown.
    	if (audioDialog == null) {
    		audioDialog = new Dialog(act, R.style.Updatedialog);
    		audioDialog.setContentView(R.layout.dialog_playing_attach_audio);
    		audioDialog.setCanceledOnTouchOutside(false);
    	}
    	audioDialog.findViewById(R.id.btn_dialog_playing_audio_stop).setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				audioDialog.dismiss();
			}
		});
    	// Every way of closing the dialog ends here, which clears mInterrupt and releases the
    	// player.
    	audioDialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mInterrupt = false;
				stopAudio();
			}
		});
    	audioDialog.show();
    }
    
    public void destroyDownload(){
    	if(mediaDownloadManager != null){
    		mediaDownloadManager.cancelDownload(0);
    	}
    }
    
    private static class DownloadListener implements OnMediaDownloadListener<FoxMedia> {
		private WeakReference<AttachLinearView> reference;
    
    	private DownloadListener(AttachLinearView v) {
    		reference = new WeakReference<AttachLinearView>(v);
    	}
    
		/**
		 * Opens the file only if it exists at the media's uri; otherwise it just ends the loading
		 * state. Does nothing once the view has been garbage collected.
		 */
		public void onMediaDownloaded(FoxMedia t) {
			if (reference.get() == null) {
				return ;
			}
			File file = new File(t.getUri());
            if(file.exists()){
                reference.get().openAttachFile(t);
			} else {
				reference.get().mHandler.sendEmptyMessage(ATTACH_LOADING_SUCCESS);
			}
		}
	    
		/**
		 * A file already on disk is opened directly, without the existence check used after a
		 * download.
		 */
		public void onMediaAlreadyExist(FoxMedia t) {
			if (reference.get() == null) {
	    		return ;
	    	}
			reference.get().openAttachFile(t);
		}
    }
    
}
