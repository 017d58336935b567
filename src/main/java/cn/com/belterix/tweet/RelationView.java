/*
 * Shows up to three role icons for a tweet in the view_relation layout. Child i displays the i-th
 * role. Roles come from the tweet's comma-separated relation text, or from its single role field
 * when that text is empty. Unused or unknown slots are hidden.
 */
package cn.com.belterix.tweet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.tweet.entity.TweetItem;

public class RelationView extends LinearLayout{
	
	public RelationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		View.inflate(getContext(), R.layout.view_relation, this);
	}
	
	/**
	 * Example: "teacher,null" shows the teacher icon in slot 0 and hides slot 1 for the literal
	 * "null". The second loop then hides slot 2. An empty relation shows getRole() in slot 0 and
	 * hides slots 1 and 2.
	 */
	public void attachRelation(TweetItem item){
		String relation = item.getRelation();
		if(!TextUtils.isEmpty(relation)){
			String[] relationArray = relation.split(",");
			for(int i = 0, len = relationArray.length; i < len; i++){
				String type = relationArray[i];
				if(!"null".equals(type)){
					matchRelation(i, type);
				}else{
					resert(i);
				}
			}
			for(int i = relationArray.length, len = 3; i < len; i++){
				resert(i);
			}
		}else{
			matchRelation(0, item.getRole());
			for(int i = 1, len = 3; i < len; i++){
				resert(i);
			}
		}
	}
	
	private void resert(int order){
		View view = getChildAt(order);
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Only teacher, parent, student and friend have icons. Any other value, including null, hides
	 * that slot again.
	 */
	private void matchRelation(int order, String type){
		ImageView view = (ImageView)getChildAt(order);
		view.setVisibility(View.VISIBLE);
		if("teacher".equals(type)){
			view.setImageResource(R.drawable.icon_role_teacher);
		}else if("parent".equals(type)){
			view.setImageResource(R.drawable.icon_role_parent);
		}else if("student".equals(type)){
			view.setImageResource(R.drawable.icon_role_student);
		}else if("friend".equals(type)){
			view.setImageResource(R.drawable.icon_role_friend);
		}else{
			view.setVisibility(View.GONE);
		}
	}
}
