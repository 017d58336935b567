/*
 * Adapts a publishing grid whose cells come in a fixed order: online attachments from OnlineFile,
 * then local album bitmaps in Bimp.bmp, then the ClassFilePathDTO entries in filesList, and
 * finally one add button. update() starts loading(), which decodes each path in Bimp.drr from
 * index Bimp.max onward on a serial background executor. For each path it posts the bitmap into
 * Bimp.bmp, saves a copy whose name is recorded in Bimp.records, and advances Bimp.max. Handler
 * messages refresh the grid and, in album mode, close the loading window. Tapping an online
 * attachment downloads it through MediaDownloadManager and opens it, and the delete buttons remove
 * entries from the shared lists.
 */
package cn.com.belterix.groupcenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxMedia;
import com.elrazo.multiselectalbum.AlbumFileUtils;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.OnlineFile;
import com.tools.BitmapUtils;
import com.tools.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

public class GroupNoticePubAdapter extends BaseAdapter {
	/**
	 * In album mode update() shows the loading window and the completed message dismisses it;
	 * camera mode does neither.
	 */
	public final static int ALBUM_ACTION_FLAG = 1;
	public final static int CAMERA_ACTION_FLAG = 0;

	private int selectedPosition = -1;
	private boolean shape;
	private Context context;
	private List<ClassFilePathDTO> filesList;
	private int action = ALBUM_ACTION_FLAG;
	/**
	 * Message codes for handler.
	 */
	private final int sucessed = 1;
	private final int failed = -1;
	private final int completed = 2;
	private LoadingWindow mLoading;

	Handler handler;
	private MediaDownloadManager mediaDownloadManager ;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public GroupNoticePubAdapter(Activity context, List<ClassFilePathDTO> filesList) {
		this.context = context;
		this.filesList = filesList;
		LayoutInflater.from(context);
		
		// The loading window is anchored to the activity's decor view, which is why the
		// constructor takes an Activity.
		mLoading = new LoadingWindow(context,context.getWindow().getDecorView());

		// A Handler built without a Looper binds to the constructing thread's looper, so the
		// adapter must be built on the UI thread. The loading thread's messages and posts then run
		// there.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // A failed message carries the unreadable path in obj, and that path is
                    // formatted into the warning text.
                    case failed:
                        String formateTip = context.getString(R.string.class_picture_unexist);
                        String tip = String.format(formateTip, msg.obj.toString());
                        FoxToast.showException(GroupNoticePubAdapter.this.context, tip, 1000);
                        break;
                    case sucessed:
                        notifyDataSetChanged();
                        break;
                    case completed:
                        notifyDataSetChanged();

                        if (action == ALBUM_ACTION_FLAG) {
                            mLoading.dismiss();
                        }
                        break;
                }


            }
		};
		
		mediaDownloadManager = MediaDownloadManager.getInstance();
	}

	public void update() {
		if (action == ALBUM_ACTION_FLAG) {
			mLoading.show();
		}
		loading();
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}


	/**
	 * One cell per online file, bitmap and file entry, plus the add button; for example, 2 online
	 * files, 3 bitmaps and 1 file give 7 cells, and position 6 is the add button.
	 */
	public int getCount() {
		int a = Bimp.bmp.size() + filesList.size() + OnlineFile.getSize() + 1;

		return a;
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so every call inflates a fresh cell.
		View inflate = null;
		// 最后一项为添加按钮
		if (position == filesList.size() + Bimp.bmp.size() + OnlineFile.getSize()) {
			inflate = View.inflate(context, R.layout.item_published_grida, null);
			ImageView imageView = (ImageView) inflate.findViewById(R.id.item_grida_image);
			imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_addpic_unfocused));

			// When nine or more attachments precede the add button, its image is hidden.
			if (position >= 9) {
				imageView.setVisibility(View.GONE);
			}
		} else {
			inflate = View.inflate(context, R.layout.item_class_file_files, null);

			ImageView item_grida_bt_delete = (ImageView) inflate.findViewById(R.id.item_grida_bt_delete);
			ImageView imageView = (ImageView) inflate.findViewById(R.id.item_grida_image);
			TextView item_grida_tv_name = (TextView) inflate.findViewById(R.id.item_grida_tv_name);

			// Placeholder image; each branch below replaces it except when the cell has no image.
			imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_addpic_unfocused));
			// 添加在线文件
			if (position < OnlineFile.getSize()) {
				final FoxMedia item = OnlineFile.get(position);
				// 图片附件，进行图片显示
				String suffix = item.getSuffix();
				// Suffixes are compared case-insensitively, and a null suffix counts as not an
				// image.
				boolean isImage = "png".equalsIgnoreCase(suffix) 
						|| "gif".equalsIgnoreCase(suffix)
						|| "bmp".equalsIgnoreCase(suffix)
						|| "jpg".equalsIgnoreCase(suffix) 
						|| "jpeg".equalsIgnoreCase(suffix);
				if (isImage) {
					AppContext.getInstance().getBitmapManager().displayImage(item.getUrl(), imageView);
				} else {
					imageView.setImageBitmap(UIhelper.getFileBm(context, item.getSuffix()));
				}

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The window shown here is closed in openAttachFile once the listener
						// reports the file downloaded or already present.
						mLoading.show();
						mediaDownloadManager.setOnMediaDownloadListener(listener);
						mediaDownloadManager.download(item);
					}
				});
				
				item_grida_tv_name.setVisibility(View.VISIBLE);
				item_grida_tv_name.setText(item.getFileName());

				item_grida_bt_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The captured position is still valid because notifyDataSetChanged
						// rebuilds every cell with fresh indices.
						OnlineFile.remove(position);
						GroupNoticePubAdapter.this.notifyDataSetChanged();
					}
				});

				// 添加选取的本地图片
			} else if (position < OnlineFile.getSize() + Bimp.bmp.size()) {
				item_grida_tv_name.setVisibility(View.GONE);
				// Index into Bimp.bmp after skipping the online files; with 2 online files,
				// position 3 maps to bitmap 1.
				final int pos = position - OnlineFile.getSize();
				imageView.setImageBitmap(Bimp.bmp.get(pos));

				// The name is shown only when a path exists at that index and contains a slash, as
				// the text after the last slash.
				if (pos < Bimp.drr.size() && Bimp.drr.get(pos).lastIndexOf("/") != -1) {
					item_grida_tv_name.setText(Bimp.drr.get(pos).substring(Bimp.drr.get(pos).lastIndexOf("/") + 1));
					item_grida_tv_name.setVisibility(View.VISIBLE);
				}

				item_grida_bt_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Base name without directory or extension, the key of the saved JPEG's
						// name in Bimp.records, as loading() makes it.
						String s = AlbumFileUtils.recordKey(Bimp.drr.get(pos));
						// bmp and drr are index-aligned, so each loses the same index.
						Bimp.bmp.remove(pos);
						Bimp.drr.remove(pos);
						AlbumFileUtils.delFile(Bimp.records.remove(s) + ".JPEG");

						// Keeps Bimp.max equal to the number of decoded paths. For example, if max
						// is 3 and drr holds 3 paths, removing one leaves both at 2, so loading()
						// neither re-decodes nor skips a path.
						Bimp.max--;
						GroupNoticePubAdapter.this.notifyDataSetChanged();
					}
				});
				
			} else {

				// Index into filesList after the online files and bitmaps; with 1 online file and
				// 2 bitmaps, position 4 maps to entry 1.
				final int pos = position - Bimp.bmp.size() - OnlineFile.getSize();
				ClassFilePathDTO dto = filesList.get(pos);
				item_grida_bt_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filesList.remove(pos);
						GroupNoticePubAdapter.this.notifyDataSetChanged();
					}
				});
				imageView.setImageBitmap(UIhelper.getFileBm(context, dto.getSuffix()));
				if (!StringUtils.isEmpty(dto.getName())) {
					item_grida_tv_name.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(dto.getSuffix())) {
						item_grida_tv_name.setText(dto.getName() + '.' + dto.getSuffix());
					} else {
						item_grida_tv_name.setText(dto.getName());
					}

				} else {

					item_grida_tv_name.setVisibility(View.GONE);
				}

			}
		}

		return inflate;
	}
	
	/**
	 * AsyncTask's serial executor, so loading() decodes off the UI thread and a second update()
	 * waits for the running pass instead of decoding the same Bimp.drr entries beside it.
	 */
	private Executor exec = AsyncTask.SERIAL_EXECUTOR;
	/**
	 * Both outcomes open the file, so a file already on disk opens without being downloaded again.
	 */
	private MediaDownloadManager.OnMediaDownloadListener<FoxMedia> listener = new MediaDownloadManager.OnMediaDownloadListener<FoxMedia>() {
		@Override
		public void onMediaDownloaded(FoxMedia media) {
			openAttachFile(media);
		}
		@Override
		public void onMediaAlreadyExist(FoxMedia media) {
			openAttachFile(media);
		}
	};
	
	private void openAttachFile(FoxMedia media) {
		// Posted through the handler so the window is dismissed on the adapter's UI thread,
		// whatever thread the callback arrives on.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mLoading.dismiss();
			}
		});
		// A missing file and the lack of any app able to open it each become a short warning
		// instead of an exception.
		try {
			FileUtils.openFile(media.getUri(), context);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(context, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(context, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
	}
	

	public void loading() {

		 exec.execute(new Runnable() {
			@Override
            public void run() {
					while (true) {
						// Bimp.max counts the paths already decoded, so the pass ends, and sends
						// completed, once every path in Bimp.drr is covered.
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = completed;
							GroupNoticePubAdapter.this.handler.sendMessage(message);
							break;
						} else {
							String path = "";
							try {
								path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								// An undecodable path is reported and removed without advancing
								// Bimp.max, so the next path moves into the same index and is
								// tried on the next turn of the loop.
								if (bm == null) {
									GroupNoticePubAdapter.this.handler.obtainMessage(failed, path).sendToTarget();
									Bimp.drr.remove(Bimp.max);
									continue;
								}
								// Turns the bitmap upright by the rotation recorded for the photo
								// before it is shown and saved.
								int degree = PhoneUtils.readPictureDegree(path);
								if (degree != 0) {
									bm = BitmapUtils.rotateBitmap(bm, degree);
								}

								final Bitmap added = bm;
								// Bimp.bmp is changed only on the UI thread, where getView and
								// getCount read it. Because the handler queue is ordered, this add
								// runs before the refresh sent below, and the bitmaps keep the
								// order of their paths in Bimp.drr.
								GroupNoticePubAdapter.this.handler.post(new Runnable() {
									@Override
									public void run() {
										Bimp.bmp.add(added);
									}
								});
								// The saved copy is named after the path's record key plus the
								// current time. Bimp.records maps the key to that name so the
								// delete button can find and remove the file.
								String newStr = AlbumFileUtils.recordKey(path);
								String fileName = newStr + "_" + System.currentTimeMillis()
										;
								Bimp.records.put(newStr, fileName);
								AlbumFileUtils.saveBitmap(bm, fileName);
								Bimp.max += 1;
								Message message = new Message();
								message.what = sucessed;
								GroupNoticePubAdapter.this.handler.sendMessage(message);

							} catch (IOException e) {
								// On an I/O failure the path is reported and dropped, and Bimp.max
								// stays where it is, as in the null case.
								GroupNoticePubAdapter.this.handler.obtainMessage(failed, path).sendToTarget();
								Bimp.drr.remove(Bimp.max);
							}
						}
					}

            }
        });
		
	}
}
