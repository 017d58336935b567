/*
 * Renders a list of SearchResult entries as contact rows showing an avatar, title, subtitle, a
 * Chinese role label and a check mark. The constructor takes the shared BitmapManager from the
 * AppContext singleton and stores the given list in the inherited mList. getView then binds one
 * entry per row, reusing recycled rows through a ViewHolder kept in the view tag.
 */
package cn.com.belterix.aiui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.search.bean.SearchResult;

import com.utils.BitmapManager;

import java.util.List;

public class ContactListAdapter extends ArrayListAdapter<SearchResult> {

    private final int color;
    private BitmapManager bitmapManager;

    public ContactListAdapter(Activity context, List<SearchResult> mList) {
        super(context);
        bitmapManager = AppContext.getInstance().getBitmapManager();
        this.mList = mList;
        color = mContext.getResources().getColor(R.color.theme_color);
    }

    private static class ViewHolder {
        ImageView account;
        ImageView img;
        TextView text1;
        TextView text2;
        TextView role;

        public ViewHolder(View view) {
            account = view.findViewById(R.id.icon);
            img = view.findViewById(R.id.call);
            text1 = view.findViewById(R.id.name);
            text2 = view.findViewById(R.id.from);
            role = view.findViewById(R.id.tv_role);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the adapter inflates one and
        // caches its child lookups; with attachToRoot false, the parent supplies only layout
        // params.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_contact,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResult result = mList.get(position);
        bitmapManager.displayAvatarImage(result.getIcon(), holder.account);
        // Clears any compound drawables on the name text, so the row shows none even when the view
        // is recycled.
        holder.text1.setCompoundDrawables(null, null, null, null);
        holder.text2.setText(result.getSubTitle());
        holder.role.setText(getRole(result.getRole()));
        holder.text1.setText(result.getTitle());
        // INVISIBLE rather than GONE keeps the check mark's space reserved, so the row layout
        // stays the same whether or not the entry is checked.
        holder.img.setVisibility(result.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.img.setImageResource(R.drawable.icon_courseelective_gou);
        return convertView;
    }


    /**
     * Maps "student" to 学生 (student) and "parent" to 家长 (parent). Any other value, including null
     * or a different case such as "Student", falls through to 教师 (teacher).
     */
    private String getRole(String roleName) {
        if ("student".equals(roleName)) {
            return "学生";
        } else if ("parent".equals(roleName)) {
            return "家长";
        }
        return "教师";
    }

}
