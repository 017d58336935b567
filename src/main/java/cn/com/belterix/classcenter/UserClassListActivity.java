/*
 * Shows a read-only list of class names that arrive as one comma-separated string extra named
 * classlist. onCreate parses the extra into classList and sets up a header whose back arrow closes
 * the screen. It then hands the list to an inner adapter that renders each name as a single-title
 * row. listView is filled by the generated binder from R.id.listview.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserClassListActivity extends BaseActivity{
    @Bind(R.id.listview)
    ListView listView;

    private HeaderView mHeaderView;

    private List<String> classList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_class_list);

        // For example "A,B" becomes two rows and "A" becomes one row, while a null or empty extra
        // leaves the list empty; String.split keeps an empty entry between two commas but drops
        // trailing empty ones.
        String  classlist = getIntent().getStringExtra("classlist");
        if(StringUtils.isNotEmpty(classlist)){
            if(classlist.contains(",")){
                String[] classArray = classlist.split(",");
                for(int i=0;i<classArray.length;i++){
                    classList.add(classArray[i]);
                }
            }else{
                classList.add(classlist);
            }
        }
        initHeader(bundle);

        ClassAdapter classAdapter = new ClassAdapter(this);
        listView.setAdapter(classAdapter);
        classAdapter.setList(classList);

    }

    void initHeader(Bundle bundle){
        mHeaderView = new HeaderView(this);
        mHeaderView.onCreate(bundle);
        mHeaderView.setTitle("班级");
        mHeaderView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    class ClassAdapter extends ArrayListAdapter{

        public ClassAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are recycled: a new row is inflated and its title view cached in a ViewHolder
            // tag only when convertView is null; otherwise the cached holder is reused and only
            // the text is rewritten.
            if(convertView == null){
                vh = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_normal_list, null);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            String className = (String)mList.get(position);
            vh.title.setText(className);
            return convertView;
        }

        class ViewHolder {
            TextView title;
        }
    }
}
