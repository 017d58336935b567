/*
 * Lays out honour badges four to a list row, splitting the model list into rows by index. Each row
 * shows up to four cells, each with an icon, a name and its own click handler. setData replaces
 * the models, refreshes the list and then resizes the ListView to fit every row, measuring row 0
 * through getView. Tapping a cell reveals its marker and the row's shared text view holding that
 * badge's description. The adapter remembers the last revealed pair in two fields, so opening
 * another cell in any row hides the previous one first. Icons come from the app's assets when they
 * decode, and otherwise from the server.
 */
package cn.com.belterix.tweet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.tweet.entity.ProfileHonourModle;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MathUtils;

import com.tools.BitmapUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HonourAdapter extends BaseAdapter {
    /**
     * Backing models in display order: cell k of row r holds the model at index r * 4 + k, with k
     * from 0 to 3. setData refills this list in place.
     */
    private List<ProfileHonourModle> honourModles = new ArrayList<ProfileHonourModle>();
    private BitmapManager bitmapManager;
    private HttpUtils httpUtils;
    Context mContext;
    /**
     * Pixel height of one measured row, recomputed on every non-empty setData call.
     */
    private int height;
    private ListView listview;

    /**
     * Marker and description view last revealed by a cell click, both null until the first click.
     * They are overwritten together on each reveal and hidden before the next one.
     */
    private ImageView tagImageView;
    private TextView tagTextView;

    /**
     * The ListView is kept so that setData can resize it. The bitmap manager and the HTTP helper
     * are fetched once here for icon loading.
     */
    public HonourAdapter(Context context,ListView listview) {
        this.mContext = context;
        this.listview = listview;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    /**
     * Synchronized on the adapter. An empty list is ignored, so the previous badges stay shown.
     * Otherwise the models are replaced and observers are notified, and only then is the height
     * recomputed from the new row count.
     */
    synchronized
    public void setData(List<ProfileHonourModle> data) {
        if (!CollectionUtils.isEmpty(data)) {
            this.honourModles.clear();
            this.honourModles.addAll(data);
            notifyDataSetChanged();
            setListViewHeight();
        }
    }

    /**
     * Sizes the list to show every row without scrolling: row height times row count, plus 50 dp
     * converted to pixels. For example, a 120 px row with 10 badges gives 3 rows, so 360 px plus
     * the 50 dp extra.
     */
    private void setListViewHeight(){
        height = getListItemHeight(listview);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * getCount() + MathUtils.dip2px(mContext,50));
        listview.setLayoutParams(params);

    }
    /**
     * Builds row 0 through getView with no recycled view and measures it unconstrained in both
     * directions, giving the row's natural height. Because it binds row 0, at least one model must
     * exist, and setData checks for that before calling it.
     */
    private int getListItemHeight(ListView listview) {
        View listItem = getView(0, null, listview);
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return listItem.getMeasuredHeight();
    }

    @Override
    public int getCount() {

        // The row count is the model count divided by four, rounded up: 8 badges give 2 rows, 9
        // give 3 and 0 give 0.
        return honourModles.size() % 4 == 0 ? honourModles.size() / 4 : honourModles.size() / 4 + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returning false for every row turns off list-level selection and item clicks. Taps reach
     * only the per-cell listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.e(position + "");
        ViewHolder holder = null;
        // A new row is inflated, and its sixteen cell views plus the shared description view are
        // looked up once and cached in the holder tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_honour, null);

            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.item_honour_lin1);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.item_honour_lin2);
            holder.layout3 = (LinearLayout) convertView.findViewById(R.id.item_honour_lin3);
            holder.layout4 = (LinearLayout) convertView.findViewById(R.id.item_honour_lin4);

            holder.iconImageView1 = (ImageView) convertView.findViewById(R.id.item_honour_icon1);
            holder.iconImageView2 = (ImageView) convertView.findViewById(R.id.item_honour_icon2);
            holder.iconImageView3 = (ImageView) convertView.findViewById(R.id.item_honour_icon3);
            holder.iconImageView4 = (ImageView) convertView.findViewById(R.id.item_honour_icon4);

            holder.headerImageView1 = (ImageView) convertView.findViewById(R.id.item_honour_tv_header1);
            holder.headerImageView2 = (ImageView) convertView.findViewById(R.id.item_honour_tv_header2);
            holder.headerImageView3 = (ImageView) convertView.findViewById(R.id.item_honour_tv_header3);
            holder.headerImageView4 = (ImageView) convertView.findViewById(R.id.item_honour_tv_header4);

            holder.name1 = (TextView) convertView.findViewById(R.id.item_honour_name1);
            holder.name2 = (TextView) convertView.findViewById(R.id.item_honour_name2);
            holder.name3 = (TextView) convertView.findViewById(R.id.item_honour_name3);
            holder.name4 = (TextView) convertView.findViewById(R.id.item_honour_name4);
            holder.tv = (TextView) convertView.findViewById(R.id.item_honour_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row may carry hidden cells and an open description from its previous
            // position. So all four cells are made visible again, and every marker and the
            // description are hidden before rebinding.
            holder = (ViewHolder) convertView.getTag();
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout3.setVisibility(View.VISIBLE);
            holder.layout4.setVisibility(View.VISIBLE);
            holder.headerImageView1.setVisibility(View.GONE);
            holder.headerImageView2.setVisibility(View.GONE);
            holder.headerImageView3.setVisibility(View.GONE);
            holder.headerImageView4.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
        }
        // Integer division makes this true only for a partial last row. With 10 badges, row 2
        // matches and 10 % 4 is 2, so cells 1 and 2 get models 8 and 9 while cells 3 and 4 are
        // made invisible. When the count is a multiple of four, rows run from 0 to size / 4 - 1,
        // so every row takes the full four-cell path below.
        if (position == honourModles.size() / 4) {
            // 最后一行

            if (honourModles.size() % 4 == 1) {
                // 只有一个字块

                holder.layout2.setVisibility(View.INVISIBLE);
                holder.layout3.setVisibility(View.INVISIBLE);
                holder.layout4.setVisibility(View.INVISIBLE);
                // Each cell's layout carries its badge description as its tag; the click handler
                // reads it back to fill the description view.
                holder.layout1.setTag(honourModles.get(position * 4).getDescription());
                setIcon(honourModles.get(position * 4).getImg(),
                        honourModles.get(position * 4).getImg(), holder.iconImageView1);
                holder.name1.setText(honourModles.get(position * 4).getName());
            }

            if (honourModles.size() % 4 == 2) {
                // 只有两个字块

                holder.layout3.setVisibility(View.INVISIBLE);
                holder.layout4.setVisibility(View.INVISIBLE);
                setIcon(honourModles.get(position * 4).getImg(), honourModles.get(position * 4)
                        .getImg(), holder.iconImageView1);

                holder.layout1.setTag(honourModles.get(position * 4).getDescription());
                holder.name1.setText(honourModles.get(position * 4).getName());

                setIcon(honourModles.get(position * 4 + 1).getImg(), honourModles.get(position * 4 + 1)
                        .getImg(), holder.iconImageView2);

                holder.layout2.setTag(honourModles.get(position * 4 + 1).getDescription());
                holder.name2.setText(honourModles.get(position * 4 + 1).getName());

            }

            if (honourModles.size() % 4 == 3) {
                // 只有三个字块

                holder.layout4.setVisibility(View.INVISIBLE);
                setIcon(honourModles.get(position * 4).getImg(), honourModles.get(position * 4)
                        .getImg(), holder.iconImageView1);

                holder.layout1.setTag(honourModles.get(position * 4).getDescription());
                holder.name1.setText(honourModles.get(position * 4).getName());

                setIcon(honourModles.get(position * 4 + 1).getImg(), honourModles.get(position * 4 + 1)
                        .getImg(), holder.iconImageView2);
                holder.layout2.setTag(honourModles.get(position * 4 + 1).getDescription());
                holder.name2.setText(honourModles.get(position * 4 + 1).getName());

                setIcon(honourModles.get(position * 4 + 2).getImg(), honourModles.get(position * 4 + 2)
                        .getImg(), holder.iconImageView3);
                holder.layout3.setTag(honourModles.get(position * 4 + 2).getDescription());
                holder.name3.setText(honourModles.get(position * 4 + 2).getName());
            }
        } else {

            // A full row shows models r * 4 to r * 4 + 3; for example, row 1 shows models 4, 5, 6
            // and 7.
            setIcon(honourModles.get(position * 4).getImg(), honourModles.get(position * 4)
                    .getImg(), holder.iconImageView1);
            holder.layout1.setTag(honourModles.get(position * 4).getDescription());
            holder.name1.setText(honourModles.get(position * 4).getName());

            setIcon(honourModles.get(position * 4 + 1).getImg(), honourModles.get(position * 4 + 1)
                    .getImg(), holder.iconImageView2);
            holder.layout2.setTag(honourModles.get(position * 4 + 1).getDescription());
            holder.name2.setText(honourModles.get(position * 4 + 1).getName());

            setIcon(honourModles.get(position * 4 + 2).getImg(), honourModles.get(position * 4 + 2)
                    .getImg(), holder.iconImageView3);
            holder.layout3.setTag(honourModles.get(position * 4 + 2).getDescription());
            holder.name3.setText(honourModles.get(position * 4 + 2).getName());

            setIcon(honourModles.get(position * 4 + 3).getImg(), honourModles.get(position * 4 + 3)
                    .getImg(), holder.iconImageView4);
            holder.layout4.setTag(honourModles.get(position * 4 + 3).getDescription());
            holder.name4.setText(honourModles.get(position * 4 + 3).getName());

        }
        // A final copy lets the anonymous listeners reach this row's holder. Listeners are set
        // again on every bind, replacing those from the row's previous position.
        final ViewHolder viewHolder = holder;
        // Tapping an open cell closes its marker and the row's description. Tapping a closed cell
        // first hides whichever marker and description were last opened anywhere in the list. It
        // then opens this cell's marker, shows its tag text in the row's description view, and
        // records both as the current open pair. The other three listeners follow the same steps
        // for their own markers.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.headerImageView1 .getVisibility() == View.VISIBLE){
                    viewHolder.headerImageView1.setVisibility(View.GONE);
                    viewHolder.tv .setVisibility(View.GONE);
                }else {
                    if (tagImageView != null) {
                        tagImageView.setVisibility(View.GONE);
                    }
                    if(tagTextView != null){
                        tagTextView.setVisibility(View.GONE);
                    }
                    viewHolder.headerImageView1.setVisibility(View.VISIBLE);
                    viewHolder.tv.setVisibility(View.VISIBLE);
                    viewHolder.tv.setText(v.getTag().toString());
                    tagImageView = viewHolder.headerImageView1;
                    tagTextView = viewHolder.tv;
                }
            }
        });

        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.headerImageView2.getVisibility() == View.VISIBLE){
                    viewHolder.headerImageView2.setVisibility(View.GONE);
                    viewHolder.tv .setVisibility(View.GONE);
                }else {
                    if (tagImageView != null) {
                        tagImageView.setVisibility(View.GONE);
                    }
                    if(tagTextView != null){
                        tagTextView.setVisibility(View.GONE);
                    }
                    viewHolder.headerImageView2 .setVisibility(View.VISIBLE);
                    viewHolder.tv.setVisibility(View.VISIBLE);
                    viewHolder.tv.setText(v.getTag().toString());
                    tagImageView = viewHolder.headerImageView2;
                    tagTextView = viewHolder.tv;
                }
            }
        });
        holder.layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.headerImageView3.getVisibility() == View.VISIBLE){
                    viewHolder.headerImageView3.setVisibility(View.GONE);
                    viewHolder.tv .setVisibility(View.GONE);
                }else {
                    if (tagImageView != null) {
                        tagImageView.setVisibility(View.GONE);
                    }
                    if(tagTextView != null){
                        tagTextView.setVisibility(View.GONE);
                    }
                    viewHolder.headerImageView3.setVisibility(View.VISIBLE);
                    viewHolder.tv.setVisibility(View.VISIBLE);
                    viewHolder.tv.setText(v.getTag().toString());

                    tagImageView = viewHolder.headerImageView3;
                    tagTextView = viewHolder.tv;
                }
            }
        });
        holder.layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.headerImageView4.getVisibility() == View.VISIBLE){
                    viewHolder.headerImageView4.setVisibility(View.GONE);
                    viewHolder.tv .setVisibility(View.GONE);
                }else {
                    if (tagImageView != null) {
                        tagImageView.setVisibility(View.GONE);
                    }
                    if(tagTextView != null){
                        tagTextView.setVisibility(View.GONE);
                    }
                    viewHolder.headerImageView4.setVisibility(View.VISIBLE);
                    viewHolder.tv.setVisibility(View.VISIBLE);
                    viewHolder.tv.setText(v.getTag().toString());
                    tagImageView = viewHolder.headerImageView4;
                    tagTextView = viewHolder.tv;
                }
            }
        });
        return convertView;
    }

    /**
     * Loads the icon for an image name by first trying to decode it from the app's assets. If
     * decoding gives null or throws IOException, it falls back to the server path host +
     * "/static/images/honor/" + name.
     */
    private void setIcon(String img, String img1, ImageView iconImageView) {
        try {
            Bitmap bitmap = BitmapUtils.loadBitmapFromAssets(mContext,
                    img);
            // A null bitmap is treated like a missing asset and triggers the remote load.
            if (bitmap == null) {
                bitmapManager.displayImage(httpUtils.getHost() + "/static/images/honor/"
                        + img, iconImageView);
            } else {
                iconImageView.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            // An asset that cannot be opened ends up at the same remote URL, so both failure paths
            // share one fallback.
            bitmapManager.displayImage(httpUtils.getHost() + "/static/images/honor/"
                    + img, iconImageView);
        }
    }

    /**
     * Holder for one row: four cells, each with a layout, icon, marker and name, plus one
     * description view shared by the whole row.
     */
    private static class ViewHolder {
        TextView tv;
        LinearLayout layout1, layout2, layout3, layout4;
        ImageView headerImageView1,headerImageView2,headerImageView3,headerImageView4;
        ImageView iconImageView1,iconImageView2,iconImageView3,iconImageView4;
        TextView name1, name2, name3, name4;
    }
}
