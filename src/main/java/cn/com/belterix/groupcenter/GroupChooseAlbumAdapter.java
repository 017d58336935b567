/*
 * Adapter that draws each GroupAlbumListModel as a row from choose_class_album_choose, caching the
 * row's views in a Holder stored as the view's tag. Rows with id -1 show their name in the
 * class-name text with an arrow. Other rows show it as the album name with the class text gone and
 * the arrow invisible, so the arrow still keeps its space. setList swaps the backing list and
 * redraws.
 */
package cn.com.belterix.groupcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;

import java.util.ArrayList;
import java.util.List;

public class GroupChooseAlbumAdapter extends BaseAdapter {
    private Context context;
    private List<GroupAlbumListModel> list = new ArrayList<GroupAlbumListModel>();
    private ImageView btn_new_class_album;
    private View firstItem;
    private firstClickLinstener linstener;
    public interface firstClickLinstener {
        public void onFirstClick(View view);
    }

    public GroupChooseAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference; it must not be null, because getCount calls size on
     * it.
     */
    public void setList(List<GroupAlbumListModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private void changeFirstItemUI() {
        if (firstItem != null){
            firstItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(linstener!=null){
                        linstener.onFirstClick(v);
                    }

                }
            });
        }

    }
    public void setLinstener(firstClickLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not the album id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.choose_class_album_choose, null);

            holder.tvClassName = (TextView) convertView.findViewById(R.id.tv_className);
            holder.tvAlbumName = (TextView) convertView.findViewById(R.id.tv_albumName);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GroupAlbumListModel model = list.get(position);
        // Each branch sets the visibility and text of every view, so a recycled row never keeps
        // state from the row it showed before.
        if (-1 == model.getId()) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.tvClassName.setVisibility(View.VISIBLE);
            holder.tvClassName.setText(model.getName());
            // Cleared so a recycled album row's old name does not show under the class name.
            holder.tvAlbumName.setText("");
        } else {
            holder.ivArrow.setVisibility(View.INVISIBLE);
            holder.tvClassName.setVisibility(View.GONE);
            holder.tvAlbumName.setText(model.getName());
        }
        return convertView;
    }

    class Holder {
        TextView tvAlbumName, tvClassName;
        ImageView ivArrow;
    }
}
