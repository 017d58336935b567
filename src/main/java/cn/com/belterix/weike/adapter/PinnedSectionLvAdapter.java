/*
 * Backs a list of letter-headed groups, each group being a TweetWeiKeDTO that holds a firstLetter
 * and a list of WeiKeDTO items. Construction sorts the groups by firstLetter in place and records,
 * in maps, the index where each letter first appears. getView inflates a fresh row, shows the
 * letter header when it is non-empty, and appends one clickable thumbnail-and-name tile per item.
 * A tile click checks payment and then the network type, and may show a confirm dialog. Finally
 * startActivity opens WeikePlayerActivity with the whole group and the chosen item.
 */
package cn.com.belterix.weike.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.JustifyTextView;
import cn.com.belterix.weike.WeikePlayerActivity;
import cn.com.belterix.weike.bean.TweetWeiKeDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微课列表数据绑定
 */
public class PinnedSectionLvAdapter extends BaseAdapter {
    private Context context;
    private BitmapManager bitmapManager;
    private HttpUtils httpUtils;
    private FoxConfirmDialog dialogIntent;
    private List<TweetWeiKeDTO> datas;
    private Resources res;
    /**
     * Maps each letter to the index of its first group after sorting. Because equal letters are
     * adjacent after the sort, this is where each letter's run starts. Example: letters B, A, B
     * sort to A, B, B, giving A→0 and B→1.
     */
    public Map<String, Integer> maps;
    private int childSize;// 单个子项字体大小
    private int textHeight;// 文本高度
    private int imageWidth;// 图片宽度
    private int imageHeight;// 图片高度
    /**
     * The four layout-param objects are created once and shared by every tile of every row.
     */
    private RelativeLayout.LayoutParams rtlParams;// 子项布局参数
    private RelativeLayout.LayoutParams imagParams;// 子项图片布局参数
    private RelativeLayout.LayoutParams tvParams;// 子项文字布局参数
    private LinearLayout.LayoutParams childParams;// 子项容器布局参数

    /**
     * Sets only the context and an empty list. Resources, bitmap manager, httpUtils and the layout
     * params are set only by the other constructor.
     */
    public PinnedSectionLvAdapter(Context context) {
        super();
        this.context = context;
        this.datas = new ArrayList<TweetWeiKeDTO>();
        sortLetter(datas);
    }

    /**
     * Sorts the caller's list itself, so the caller sees the new order. Every group needs a
     * non-null firstLetter, or compareTo throws during the sort.
     */
    public PinnedSectionLvAdapter(Context context, BitmapManager bitmapManager, List<TweetWeiKeDTO> datas) {
        super();
        this.context = context;
        this.res = context.getResources();
        this.bitmapManager = bitmapManager;
        this.datas = datas;
        sortLetter(datas);
        this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        childSize = res.getDimensionPixelSize(R.dimen.font_h4);
        textHeight = res.getDimensionPixelSize(R.dimen.weike_tv_height);
        imageHeight = res.getDimensionPixelSize(R.dimen.weike_video_height);
        imageWidth = res.getDimensionPixelSize(R.dimen.weike_video_width);
        rtlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imagParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        tvParams = new RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        childParams.gravity = Gravity.CENTER_VERTICAL;
        // Sets pixel margins of 10 left and right and 15 top and bottom around each tile.
        childParams.setMargins(10, 15, 10, 15);
    }

    @Override
    public int getCount() {
        // Equals datas.size(), giving 0 for an empty list.
        int s = 0;
        if (datas.size() > 0) {
            s = datas.size();
        }
        return s;
    }

    @Override
    public TweetWeiKeDTO getItem(int position) {
        return datas.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 这里应该进行缓存处理呢
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView. Tiles are appended to a fresh
        // container, so a recycled row can never collect duplicate tiles.
        View view = View.inflate(context, R.layout.weike_item, null);
        TextView alphaTV = (TextView) view.findViewById(R.id.alphaitem_tv_alpha);// 标题控件
        LinearLayout contentTV = (LinearLayout) view.findViewById(R.id.alphaitem_tv_content);// 线性布局

        TweetWeiKeDTO item = getItem(position);
        // Both null and empty letters hide the header.
        if (!TextUtils.isEmpty(item.firstLetter)) {
            alphaTV.setText(item.firstLetter);
            alphaTV.setVisibility(View.VISIBLE);
        } else {
            alphaTV.setVisibility(View.GONE);
        }
        alphaTV.setTag(position);


        // Declared final so the click listener can pass the whole group to the player.
        final ArrayList<WeiKeDTO> weiKeDTOList = item.datas;
        for (final WeiKeDTO weiKe : weiKeDTOList) {
            /**动态创建相关的子项*/
            RelativeLayout item1 = new RelativeLayout(context);
            item1.setLayoutParams(rtlParams);
            String resourceId = weiKe.getResourceId();
            String imageUrl = Constants.buildVideoThumbnailUrl(httpUtils, resourceId);
            ImageView view1 = new ImageView(context);
            // The rule is re-added to the shared params for each tile. Because every thumbnail
            // gets the same id, item_1, the rule value never changes.
            imagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bitmapManager.displayImage(imageUrl, view1);
            view1.setScaleType(ImageView.ScaleType.FIT_XY);
            view1.setLayoutParams(imagParams);
            // The id lets the VIP badge and the name text position themselves relative to the
            // thumbnail within the tile.
            view1.setId(R.id.item_1);
            item1.addView(view1, imagParams);
            // Only an isVip value of exactly 1 adds the badge. It is aligned to the thumbnail's
            // top and left edges, so it overlays that corner.
            if (weiKe.getIsVip() == 1) {
                ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams vipParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                vipParam.addRule(RelativeLayout.ALIGN_TOP, view1.getId());
                vipParam.addRule(RelativeLayout.ALIGN_LEFT, view1.getId());
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_vip_material));
                imageView.setLayoutParams(vipParam);
                item1.addView(imageView);
            }
            // Limited to two lines, with text beyond that cut off at the end, and placed below the
            // thumbnail through tvParams.
            JustifyTextView resourceNametextView1 = new JustifyTextView(context, childSize, context.getResources().getColor(R.color.main_text));
            resourceNametextView1.setLines(2);
            resourceNametextView1.setText(weiKe.getResourceName());
            resourceNametextView1.setGravity(Gravity.CENTER);
            resourceNametextView1.setPadding(5, 0, 0, 0);
            resourceNametextView1.setEllipsize(TextUtils.TruncateAt.END);
            tvParams.addRule(RelativeLayout.BELOW, view1.getId());
            item1.addView(resourceNametextView1, tvParams);
            contentTV.addView(item1, childParams);
            item1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The payment check comes first and returns early, so an unpaid item never
                    // reaches the network check.
                    if (weiKe.isNeedPay()) {
                        UIhelper.showNeedPayDialog(context);
                        return;
                    }
                    // A value of -1 shows the network error toast, and 1 opens the player at once.
                    // Any other value asks first with the network_not_wifi confirmation.
                    int type = httpUtils.getNetworkType();
                    if (-1 == type) {
                        FoxToast.showWarning(context, R.string.ex_network_error, Toast.LENGTH_SHORT);
                    } else if (1 == type) {
                        startActivity(weiKeDTOList, weiKe);
                    } else {
                        // A new dialog is built on each click and stored in the field. Its button
                        // listeners read the field, so they act on the most recently built dialog.
                        dialogIntent = new FoxConfirmDialog(context, R.string.network_notice, R.string.network_not_wifi);
                        dialogIntent.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(weiKeDTOList, weiKe);
                                dialogIntent.hide();
                            }
                        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogIntent.hide();
                            }
                        }).setPositiveButtonText(R.string.dialog_ok).setNegativeButtonText(R.string.dialog_cancle);
                        if (dialogIntent != null) {
                            dialogIntent.show();
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * 排序
     */
    private void sortLetter(List<TweetWeiKeDTO> datasList) {
        Collections.sort(datasList, new Comparator<TweetWeiKeDTO>() {

            @Override
            public int compare(TweetWeiKeDTO c1, TweetWeiKeDTO c2) {
                return c1.firstLetter.compareTo(c2.firstLetter);
            }
        });
        maps = new HashMap<String, Integer>();
        for (int i = 0; i < datasList.size(); i++) {
            if (!maps.containsKey(datasList.get(i).firstLetter)) {
                maps.put(datasList.get(i).firstLetter, i);
            }
        }
    }

    /**
     * 页面跳转
     */
    void startActivity(ArrayList<WeiKeDTO> weiKeDTOList, WeiKeDTO weiKeDTO) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("WeiKeDTODatas", weiKeDTOList);
        bundle.putParcelable("WeiKeDTO", weiKeDTO);
        bundle.putString("MicroId", weiKeDTO.getId());
        bundle.putInt("PubWeiKe", 0);//表示是否来自发布的微课
        intent.setClass(context, WeikePlayerActivity.class);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag lets this work with any context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
