/*
 * Shows the bitmaps in the shared Bimp.bmp list as a grid of images, followed by one extra
 * add-picture cell, and fills that list in the background from the paths in Bimp.drr. update() may
 * show a LoadingWindow and then queues loading(). loading() decodes each path from index Bimp.max
 * onward on AsyncTask's serial executor, rotates it by its stored degree, saves a copy and records
 * the copy's name in Bimp.records. Results reach the grid through the handler: bitmaps are added
 * on the handler's thread, each success refreshes the grid, each failure shows the path in a
 * toast, and the final message dismisses the window in album mode.
 */
package com.elrazo.multiselectalbum;

import android.app.Activity;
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

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.PhoneUtils;

import com.tools.BitmapUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored and returned only; -1 stands for no selection, and getView does not read it.
     */
    private int selectedPosition = -1;
    private boolean shape;
    /**
     * Number of images after which the add cell is hidden; with the default 9, the add cell sits
     * at position 9 once nine bitmaps are shown and is then gone.
     */
    private int max = 9;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * VIEW_ADD_HIDE hides the add cell while the grid has no bitmaps; any other value leaves it
     * shown.
     */
    private int viewFlag = VIEW_ADD_SHOW;

    public GridAdapter(Activity act, int flag) {
        this(act);
        viewFlag = flag;
    }

    public static final int VIEW_ADD_HIDE = 0;
    public static final int VIEW_ADD_SHOW = 1;
    public static final int CAMERA_ACTION_FLAG = 0;
    public static final int ALBUM_ACTION_FLAG = 1;

    /**
     * In ALBUM_ACTION_FLAG mode update() shows the loading window and the completed message
     * dismisses it; in any other mode both steps are skipped, so the two checks must stay alike.
     */
    private int action = ALBUM_ACTION_FLAG;

    /**
     * Call on the UI thread, since it may show a popup; the loading itself runs on the executor.
     */
    public void update() {
        if (action == ALBUM_ACTION_FLAG)
            mLoading.show();
        loading();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    private LoadingWindow mLoading;

    public GridAdapter(Activity act) {
        this.context = act;
        inflater = LayoutInflater.from(act);
        // The window is anchored to the activity's decor view, so its show() waits until that view
        // is attached.
        this.mLoading = new LoadingWindow(act, act.getWindow().getDecorView());
    }

    @Override
    public int getCount() {
        // One more than the bitmap count for the trailing add cell, so an empty list still yields
        // one cell.
        return Bimp.bmp.size() + 1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; the bitmap for a position is read from Bimp.bmp directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMax(int max) {
        // Zero or negative limits are ignored and the previous value is kept.
        if (max > 0) {
            this.max = max;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell just past the last bitmap is the add cell; a recycled view may have held a
        // photo, so its image and visibility are both reset here.
        if (position == Bimp.bmp.size()) {
            holder.image.setImageBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_unfocused));
            // position equals the bitmap count here, so the cell hides once the count reaches max,
            // e.g. nine bitmaps with max 9.
            if (position == max) {
                holder.image.setVisibility(View.GONE);
            } else if (viewFlag == VIEW_ADD_HIDE && position == 0) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
            }
        } else {
            // Visibility is set again because this view may have been a hidden add cell before
            // recycling.
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(Bimp.bmp.get(position));
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

    private final int sucessed = 1;
    private final int failed = -1;
    private final int completed = 2;
    /**
     * Built with no looper argument, so it runs on the thread that constructs the adapter;
     * notifyDataSetChanged and the Bimp.bmp additions posted by loading() run there, in the order
     * they were sent.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case failed:
                    // msg.obj carries the path that could not be loaded, which is formatted into
                    // the toast text and shown for 1000 ms.
                    String pics = String.format(context.getString(R.string.class_picture_unexist), msg.obj.toString());
                    FoxToast.showException(context, pics, 1000);
                    break;
                case sucessed:
                    notifyDataSetChanged();
                    break;
                case completed:
                    notifyDataSetChanged();
                    if (action == ALBUM_ACTION_FLAG)
                        mLoading.dismiss();
                    break;
            }
        };
    };

    /**
     * AsyncTask's serial executor: a second update() waits for the running pass instead of
     * decoding the same Bimp.drr entries beside it.
     */
    private Executor exec = AsyncTask.SERIAL_EXECUTOR;

    /**
     * Each call queues one pass; because the executor is serial, a later pass starts only after
     * the earlier one ends, and it then finds Bimp.max already past the entries that were loaded.
     */
    public void loading() {
        exec.execute(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    // Bimp.max indexes the next path to decode, so the loop ends once it reaches
                    // the size of Bimp.drr and then sends the completed message once.
                    if (Bimp.max == Bimp.drr.size()) {
                        Message message = new Message();
                        message.what = completed;
                        handler.sendMessage(message);
                        break;
                    } else {
                        String photoPath = "";
                        try {
                            photoPath = Bimp.drr.get(Bimp.max);
                            System.out.println(photoPath);
                            Bitmap bm = Bimp.revitionImageSize(photoPath);
                            // A path that decodes to null is dropped from Bimp.drr without
                            // advancing Bimp.max, so the following path moves into the same index
                            // and is tried next.
                            if (bm == null) {
                                handler.obtainMessage(failed, photoPath).sendToTarget();
                                Bimp.drr.remove(photoPath);
                                continue;
                            }

                            // The bitmap is rotated by the degree read for the path; a degree of 0
                            // leaves it as decoded.
                            int degree = PhoneUtils.readPictureDegree(photoPath);
                            if (degree != 0) {
                                bm = BitmapUtils.rotateBitmap(bm, degree);
                            }

                            final Bitmap added = bm;
                            // The addition is posted to the handler rather than done here so the
                            // list that getCount and getView read changes only on the handler's
                            // thread; the success message sent afterwards is handled after the
                            // addition, so the refresh sees the new bitmap.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bimp.bmp.add(added);
                                }
                            });
                            // The saved copy is named by the current time in milliseconds, and
                            // Bimp.records maps the key derived from the source path to that name.
                            String path = AlbumFileUtils.recordKey(photoPath);
                            String imagePath = System.currentTimeMillis() + "";
                            Bimp.records.put(path, imagePath);
                            AlbumFileUtils.saveBitmap(bm, imagePath);

                            // Advanced only after the bitmap is queued for adding and saved, so Bimp.max
                            // matches the count added by this loop.
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = sucessed;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            handler.obtainMessage(failed, photoPath).sendToTarget();
                            Bimp.drr.remove(photoPath);
                        }
                    }
                }
            }
        });

    }
}
