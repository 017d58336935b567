/*
 * List adapter for the class activeness ranking: each row shows a class name, its activeness
 * percentage capped at 100 with two decimals, its weekly rank and a power button. Tapping a row
 * opens ActivenessWeekDetailView for that class. Tapping the power button of a class not yet
 * supported plays a floating hint animation and reports the class id to the registered
 * ButtonItemClickListener. freshItem patches one class in place and re-sorts by percentage, while
 * setList swaps the whole backing list; both redraw the views.
 */
package cn.com.belterix.classcenter.active;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivenessClassListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The backing list is held by reference, so a caller that edits that same list must call
     * notifyDataSetChanged itself.
     */
    private List<ActivenessClassItem> list;
    private LayoutInflater inflater;
    private ButtonItemClickListener listener;
    public ActivenessClassListAdapter(Context mContext, List<ActivenessClassItem> list) {
        this.list = list;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the order and percentage onto every list entry whose class id equals item's and marks
     * it supported; does nothing when the list is null or empty.
     */
    public void freshItem(ActivenessClassItem item){
        if(list==null ||  list.size()==0){
            return;
        }
        for(ActivenessClassItem activenessClassItem : list){
            if(item.getClassId() == activenessClassItem.getClassId()){
                activenessClassItem.setOrder(item.getOrder());
                activenessClassItem.setPrecent(item.getPrecent());
                activenessClassItem.setIsSupport(true);
            }
        }
        // Sorts by percentage descending because rhs is compared to lhs: entries at 80 and 95 end
        // up as 95 then 80.
        Collections.sort(list, new Comparator<ActivenessClassItem>() {
            @Override
            public int compare(ActivenessClassItem lhs, ActivenessClassItem rhs) {
                return rhs.getPrecent().compareTo(lhs.getPrecent());
            }
        });
        notifyDataSetChanged();
    }

    public void setList(List<ActivenessClassItem> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (list==null ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView clazzNameTv;
        TextView clazzActivenessTv;
        TextView clazzRankTv;
        TextView cheerHintTv;
        Button cheerBt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActivenessClassItem item = (ActivenessClassItem) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =  inflater.inflate(R.layout.item_class_activeness_info, null);
            viewHolder.clazzNameTv = (TextView)convertView.findViewById(R.id.class_name_tv);
            viewHolder.clazzActivenessTv = (TextView)convertView.findViewById(R.id.class_activeness_percent_tv);
            viewHolder.clazzRankTv = (TextView)convertView.findViewById(R.id.week_rank_num_tv);
            viewHolder.cheerHintTv = (TextView)convertView.findViewById(R.id.activeness_cheer_hint_tv);
            viewHolder.cheerBt =(Button) convertView.findViewById(R.id.activeness_cheer_bt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Listeners are reattached on every bind because recycled rows would otherwise keep the
        // item captured for an earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivenessWeekDetailView.class);
                intent.putExtra("classId", item.getClassId());
                mContext.startActivity(intent);
            }
        });

        viewHolder.cheerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener or when the class is already supported.
                if(listener!=null){
                    if(item.getIsSupport()){
                        return;
                    }
                    AnimationSet animationSet = new AnimationSet(true);
                    // Moves the hint upward by half of its own height over 500 ms while fading it
                    // from half to full opacity over 1000 ms; the true flag makes both parts share
                    // one interpolator.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
                    translateAnimation.setDuration(500);
                    animationSet.addAnimation(translateAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
                    alphaAnimation.setDuration(1000);
                    animationSet.addAnimation(alphaAnimation);
                    //在动画结束后进行view可见度的操作
                    final View tipTv = ((View)v.getParent()).findViewById(R.id.activeness_cheer_hint_tv);
                    animationSet.setAnimationListener(new Animation.AnimationListener(){

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tipTv.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    tipTv.setVisibility(View.VISIBLE);
                    tipTv.startAnimation(animationSet);
                    // The listener is called right after the animation starts, without waiting for
                    // it to finish.
                    listener.onSupportButtonClick(item.getClassId());

                }
            }
        });

        viewHolder.clazzNameTv.setText(item.getClassName());
        double percent;
        // Values above 100 are shown as 100, so 123.4 displays 100.00 and 87.5 displays 87.50.
        if(item.getPrecent().doubleValue() > 100){
            percent = 100;
        }else{
            percent = item.getPrecent();
        }
        String precentStr = String.format("%.2f",percent);
        //精确到两位小数
        viewHolder.clazzActivenessTv.setText(precentStr);

        viewHolder.clazzRankTv.setText(String.valueOf(item.getOrder()));
        // The hint is reset to hidden on every bind so a recycled row does not keep showing a hint
        // from an animation on another item.
        viewHolder.cheerHintTv.setVisibility(View.GONE);
        // The button's selected state and label follow the support flag, giving either the
        // already-powered text or the power text.
        if(item.getIsSupport()){
            viewHolder.cheerBt.setSelected(true);
            viewHolder.cheerBt.setText(R.string.already_powered);
        }else{
            viewHolder.cheerBt.setSelected(false);
            viewHolder.cheerBt.setText(R.string.string_power);
        }
        return convertView;
    }
    public void setButtonItemClickListener(ButtonItemClickListener listener){
        this.listener = listener;

    }
    public interface ButtonItemClickListener{
        void onSupportButtonClick(long classId);

    }
}
