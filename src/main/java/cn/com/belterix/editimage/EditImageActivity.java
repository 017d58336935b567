/*
 * Shows a list of images in a ViewPager and lets the user draw, erase, undo strokes and add text
 * stickers on the current page, then saves the edited pages as PNG files. The intent supplies the
 * EditImageBean list and a starting index. initView inflates one page view per bean, and
 * onPageSelected binds the chosen page by pointing mPaintView and mStickerView at that page's
 * overlays, so every tool button acts on it. Save takes a snapshot of each page whose paint or
 * sticker layer is active and writes the bitmaps on a background task, naming each file by its
 * bean id. It then returns those ids as the activity result.
 */
package cn.com.belterix.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.editimage.adapter.ColorListAdapter;
import cn.com.belterix.editimage.view.CustomPaintView;
import cn.com.belterix.editimage.view.PaintModeView;
import cn.com.belterix.editimage.view.TextStickerView;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.BitmapUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class EditImageActivity extends BaseActivity implements ColorListAdapter.IColorListAction,
        TextStickerView.OnAreaClickListener, CustomPaintView.OnDrawListener {

    /**
     * 保存默认点击位置的key值
     */
    public static final String KEY_DEF_INDEX = "def_index";
    public static final String LINE_TAG = "*|*";

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView title;
    @Bind(R.id.header_operate)
    TextView operateText;
    @Bind(R.id.header)
    View headerView;
    @Bind(R.id.penBar)
    View penBar;
    @Bind(R.id.bottom_gallery)
    View bottomView;
	@Bind(R.id.paint_thumb)
	PaintModeView mPaintModeView;
    @Bind(R.id.work_space)
	ViewPager viewPager;
    @Bind(R.id.paint_color_list)
	RecyclerView mColorListView;
    @Bind(R.id.edit)
	ImageView painEdit;
	@Bind(R.id.eraser)
	ImageView mEraserView;
	@Bind(R.id.header_view_line)
	View headerViewLine;

	/**
	 * Stroke-width popup parts, built once in initStokeWidthPopWindow and reused on each tap of
	 * the paint thumb.
	 */
	private PopupWindow setStrokeWidthWindow;
	private SeekBar mStrokeWidthSeekBar;
	private View popView;

	/**
	 * These point at the overlays of the page bound last; onBindView reassigns them on each page
	 * switch, so they are null until the first page is bound.
	 */
	private CustomPaintView mPaintView;
	private TextStickerView mStickerView;//文字管理者
	private TextStickerWindow mTextWindow;

	/**
	 * The palette handed to ColorListAdapter; onColorSelected receives one of these colors.
	 */
	public int[] mPaintColors = new int[]{
			Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
			Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA
	};

	/**
	 * Reset to false by updatePaintView, so any color, width or page change turns the eraser off.
	 */
	public boolean isEraser = false;
	private ColorListAdapter mColorAdapter;
	/**
	 * srcFilePaths and mViews run in parallel: index i in each matches pager position i.
	 */
	private List<EditImageBean> srcFilePaths;
    private List<View> mViews;

    private String host;
    private BitmapManager bitmapLoader = AppContext.getInstance().getBitmapManager();
    private ImageLoaderBuilder imageBuilder = new ImageLoaderBuilder().build1();
    private SaveImageTask mTask;
    private List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Filled in the same order as bitmapList, so SaveImageTask pairs bitmap i with id i.
     */
    private ArrayList<String> desFilePaths;
    /**
     * Starts as the intent's index, then follows the selected page; backOneStep undoes on this
     * page.
     */
    private int defIndex;//点击的默认位置

    /**
     * The default stroke is 8 dp, converted to pixels.
     */
    int defaultPainSize = UIhelper.dpToPx(8.0F);

    @OnClick(R.id.header_back)
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.header_operate)
    public void onSavePressed() {
        // Both lists are rebuilt on every press, so a second save does not carry entries from the
        // first.
        desFilePaths = new ArrayList<>(mViews.size());
        bitmapList = new ArrayList<>();

        /**
         * 保存编辑到本地并返回保存后的路径
         */
        for (int i = 0; i < mViews.size(); i ++){
            View view = mViews.get(i);
            WorkSpaceViewHolder holder = (WorkSpaceViewHolder) view.getTag();
            // A null holder means the page was never selected. Pages with no active layer are
            // skipped, so their ids are not returned.
            if (holder != null && (holder.paintView.isActive() || holder.textStickerView.isActive())) {
                // This runs before the cache is built, so whatever it redraws is part of the
                // snapshot.
                holder.textStickerView.checkNeedRedraw();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                String src = srcFilePaths.get(i).getId();
                desFilePaths.add(src);
                // The drawing cache is the whole page view: the image with its strokes and
                // stickers on top.
                bitmapList.add(view.getDrawingCache());
            }
        }

        // If no page was edited, no task starts and the activity stays open.
        if (bitmapList.size() > 0){
            mTask = new SaveImageTask(this);
            mTask.execute(bitmapList);
        }
    }

	@OnClick(R.id.eraser)
	public void onEraserPressed() {
		// Toggles the mode; updateEraserView pushes it to the button state and the current paint
		// view.
		isEraser = !isEraser;
		updateEraserView();
	}

    @OnClick(R.id.edit)
	public void onEditPressed() {
		painEdit.setSelected(!painEdit.isSelected());
		// Drawing touch is on only while the edit button is selected. The draw listener is set
		// again each time because mPaintView changes with the page.
		mPaintView.setEnableTouch(painEdit.isSelected());
		mPaintView.setOnDrawListener(this);
		if (painEdit.isSelected()){
			penBar.setVisibility(View.VISIBLE);
		} else {
			penBar.setVisibility(View.GONE);
		}
	}

    @OnClick(R.id.text_sticker)
	public void onStickerPressed(){
		// A null area makes showEditWindow create a new sticker instead of editing one.
		showEditWindow(null);
	}

    @OnClick(R.id.back_one_step)
	public void backOneStep(){
		// The holder exists because page defIndex was bound when it was selected.
		WorkSpaceViewHolder holder = (WorkSpaceViewHolder) mViews.get(defIndex).getTag();
		holder.paintView.backOneStep();
	}
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = ((HttpUtils) BeanFactoryProxy.getBean("httpUtils")).getHost();
		// A missing extra leaves this null, and initView then fails at srcFilePaths.size().
		srcFilePaths = (List<EditImageBean>) getIntent().getSerializableExtra(Intent.EXTRA_STREAM);
        defIndex = getIntent().getIntExtra(KEY_DEF_INDEX, 0);
		setContentView(R.layout.edit_image_act);
		setTintColor(getResources().getColor(R.color.half_black));//状态栏颜色
		initView();
	}

	private void initView() {
		headerView.setBackgroundColor(getResources().getColor(R.color.half_black));
		headerViewLine.setVisibility(View.GONE);
		title.setTextColor(Color.WHITE);
		headerBack.setImageResource(R.drawable.white_banner_back);
		initColorListView();
		initStokeWidthPopWindow();
        mViews = new ArrayList<>(srcFilePaths.size());
		for (int i = 0; i < srcFilePaths.size(); i ++){
			View inflate = getLayoutInflater().inflate(R.layout.item_edit_img, null);
			mViews.add(inflate);
		}
		viewPager.setAdapter(new SimplePagerAdapter());
		// A limit of count minus one keeps every page attached, so edits on pages not in view
		// survive and are still there to capture on save.
		viewPager.setOffscreenPageLimit(mViews.size() - 1);
		GalleryPaperListener listener = new GalleryPaperListener();
		viewPager.addOnPageChangeListener(listener);
        // The pager already sits on page 0, so setCurrentItem(0) would not fire onPageSelected.
        // The first page is bound by a direct call instead.
        if (defIndex == 0){ //默认从第一个开始查看，需要调用第一次切换
			listener.onPageSelected(0);
		} else {
            viewPager.setCurrentItem(defIndex);
        }

		operateText.setVisibility(View.VISIBLE);
		operateText.setTextColor(Color.WHITE);
		operateText.setText(R.string.save_string);
	}

	private void initColorListView(){
		mColorListView.setHasFixedSize(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mColorListView.setLayoutManager(linearLayoutManager);
		mColorAdapter = new ColorListAdapter(this, mPaintColors,this);
		mColorListView.setAdapter(mColorAdapter);
	}

	private void showEditWindow(final TextStickerView.Area area){
		if (mTextWindow == null){
			mTextWindow = new TextStickerWindow(this);
			mTextWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setToolVis(true);
				}
			});
		}
		// The listener is replaced on every call so it holds the current area. A null area tells
		// setText to add new text on the current page's sticker view.
		mTextWindow.setOnTextEnterListener(new TextStickerWindow.OnTextEnterListener() {
			@Override
			public void onTextSubmit(String text, int color) {
				mTextWindow.dismiss();
				mStickerView.setText(text, color, area == null);
			}
		});
		mTextWindow.setEditText(area);
		// Toolbars hide while the text window is open; the dismiss listener set above shows them
		// again.
		setToolVis(false);
		mTextWindow.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
	}
	/**
	 * 初始化设置线宽的Window
	 */
	private void initStokeWidthPopWindow() {
		popView = getLayoutInflater().inflate(R.layout.view_set_stoke_width, null);
		setStrokeWidthWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		mStrokeWidthSeekBar = (SeekBar) popView.findViewById(R.id.stoke_width_seekbar);
		setStrokeWidthWindow.setFocusable(true);
		setStrokeWidthWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		setStrokeWidthWindow.setBackgroundDrawable(new BitmapDrawable());
        mPaintModeView.setPaintStrokeColor(Color.RED);
		mPaintModeView.setPaintStrokeWidth(defaultPainSize);//设置默认的线宽
	}

	/**
	 * Copies the thumb's color and width into the current page's paint view and turns the eraser
	 * off. It runs on color pick, width change and page bind.
	 */
	private void updatePaintView(){
		isEraser = false;
		updateEraserView();
		mPaintView.setColor(mPaintModeView.getStokenColor());
		mPaintView.setWidth(mPaintModeView.getStokenWidth());
		mPaintView.setEnableTouch(painEdit.isSelected());
	}

	private void updateEraserView(){
		mEraserView.setSelected(isEraser);
		mPaintView.setEraser(isEraser);
	}

	@Override
	public void onColorSelected(int pos, int color) {
		mPaintModeView.setPaintStrokeColor(color);
		updatePaintView();
	}

	@Override
	public void onDrawStart() {//隐藏工具
		setToolVis(false);
	}

	@Override
	public void onDrawStop() {//显示工具
		setToolVis(true);
	}

	@Override
	public void onClick(TextStickerView.Area area) {//点击贴纸，编辑时不需要改边位置和颜色
		showEditWindow(area);
	}

    /**
     * Reuses the holder stored as the view's tag and creates it on the first bind. Edited images
     * load from the PNG at buildFilePath plus id plus ".png", the same path SaveImageTask writes;
     * other images load from the server URL built from host and id.
     */
    private void onBindView(final int position){
        final View view = mViews.get(position);
        WorkSpaceViewHolder holder = (WorkSpaceViewHolder) view.getTag();
        if (holder == null){
            holder = new WorkSpaceViewHolder(view);
        }

        EditImageBean image = srcFilePaths.get(position);
        if(image.isEdited()){ //是否已经编辑过（是否更换操作类型）
            String cachePath = Constants.buildFilePath() + image.getId() + ".png";
            bitmapLoader.displayImageFile(cachePath, holder.mainImage);
        } else {
            String srcPath = Constants.buildFileUrl(host, image.getId());
            bitmapLoader.displayImage(srcPath, holder.mainImage, imageBuilder);
        }

        mPaintView = holder.paintView;
        mStickerView = holder.textStickerView;
        mStickerView.setOnAreaClickListener(this);
        updatePaintView();
    }

	private void setToolVis( boolean vis){
		if (vis){
			bottomView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.paint_thumb)
	public void setStokeWidth(){
		// measure(0, 0) measures with no size limits, so the popup's height is known before its
		// first show. The placement below needs that height.
		if (popView.getMeasuredHeight() == 0){//第一次需要先测量大小
			popView.measure(0, 0);
		}
		// The maximum is half the thumb's height; for example, a 120 px thumb allows widths 0 to
		// 60. The current width is truncated to an int for the starting progress.
		mStrokeWidthSeekBar.setMax(mPaintModeView.getMeasuredHeight()/2);
		mStrokeWidthSeekBar.setProgress((int) mPaintModeView.getStokenWidth());
		mStrokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				mPaintModeView.setPaintStrokeWidth(i);
				updatePaintView();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		int[] location = new int[2];
		bottomView.getLocationOnScreen(location);
		// The y value is the bottom bar's top minus the popup height, so the popup sits just above
		// the bar; a bar at 1800 with a 200 px popup gives 1600.
		setStrokeWidthWindow.showAtLocation(bottomView, Gravity.NO_GRAVITY, 0,
                location[1] - popView.getMeasuredHeight());
    }

	/**
	 * Stored as the page view's tag, which lets onSavePressed, backOneStep and later binds find
	 * that page's overlays.
	 */
	private static final class WorkSpaceViewHolder{

		PhotoView mainImage;
		TextStickerView textStickerView;
		CustomPaintView paintView;

		private WorkSpaceViewHolder(View view){
			view.setTag(this);
			mainImage = (PhotoView) view.findViewById(R.id.main_image);
			textStickerView = (TextStickerView) view.findViewById(R.id.text_sticker_panel);
			paintView = (CustomPaintView) view.findViewById(R.id.custom_paint_view);
		}
	}

	private class GalleryPaperListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            defIndex = position;
            title.setText(getString(R.string.file_download_length,
                    String.valueOf(position+1), String.valueOf(srcFilePaths.size())));
            onBindView(position);
        }
    }

	/**
	 * Hands out the views already inflated in mViews instead of creating new ones.
	 */
	private class SimplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return srcFilePaths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Only a running task is cancelled; cancel(true) also interrupts its background thread.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING){
            mTask.cancel(true);
        }
    }

    /**
     * Returns the launching intent with EXTRA_STREAM replaced by the ids of the pages just saved.
     */
    private void onSaveDone(){
		Intent intent = this.getIntent();
		intent.putExtra(Intent.EXTRA_STREAM, desFilePaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private LoadingWindow mLoading;

    /**
     * The loading window is created on first show, anchored to the pager; hiding before it exists
     * does nothing.
     */
    private void setLoadIndicate(boolean isShow) {

        if (isShow) {
            if (mLoading == null){
                mLoading = new LoadingWindow(this, viewPager);
            }
            mLoading.show();
        } else {
            if (mLoading == null) return;
            mLoading.dismiss();
        }
    }

    /**
     * It is static and holds the activity only through a weak reference, so the running task does
     * not keep a destroyed activity alive.
     */
    private static final class SaveImageTask extends AsyncTask<List<Bitmap>, Void, Boolean> {

        private WeakReference<EditImageActivity> reference;

        private SaveImageTask(EditImageActivity activity){
            reference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null){
                reference.get().setLoadIndicate(true);
            }
        }

        @Override
        protected Boolean doInBackground(List<Bitmap>... params) {

            // Returns false if the activity is gone; onPostExecute then only hides the indicator.
            if (reference.get() == null) return false;

            int i = 0;
            // Counter i pairs each bitmap with the id at the same index in the activity's
            // desFilePaths.
            for (Bitmap bitmap : params[0]){
                BitmapUtils.saveBitmap(bitmap, Constants.buildFilePath() +
                        reference.get().desFilePaths.get(i) + ".png");
                i ++;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            super.onPostExecute(success);
            // On success the indicator hides and the activity finishes with the saved ids.
            if (success){
                if (reference.get() != null){
                    reference.get().setLoadIndicate(false);
                    reference.get().onSaveDone();
                }
            } else {
                if (reference.get() != null){
                    reference.get().setLoadIndicate(false);
                }
            }
        }
    }
}
