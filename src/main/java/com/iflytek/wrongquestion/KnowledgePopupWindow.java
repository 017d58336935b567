/*
 * Shows a full-screen popup for picking a knowledge point from a four-level tree. Each level has
 * one ViewPager page, and each page is a ListView whose first row is a synthetic "all" entry. The
 * caller passes the four flat level lists and a positions string "a_b_c_d" of row indexes, where
 * -1 means unset; init parses it and calls refreshKnowledge. refreshKnowledge rebuilds each level
 * list by matching parentCode against the code chosen one level up. Row taps update the shared
 * curPos0..curPos3 indexes, reset deeper ones and rebuild again, while the header strip and
 * progress bar follow the visible page. The SelectListener gets the same positions form plus the
 * chosen item when an "all" row is tapped or a childless item is chosen, and the popup then
 * dismisses.
 */
package com.iflytek.wrongquestion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.MyViewPager;
import com.iflytek.wrongquestion.adapter.KnowledgeAdapter;
import com.iflytek.wrongquestion.model.KnowledgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in curPos0..curPos3 together with the four displayed lists, and every
 * rebuild goes through refreshKnowledge, so any change to the index rules must keep the two in
 * step.
 */
public class KnowledgePopupWindow  extends PopupWindow{

    private LayoutInflater inflater;
    //下拉进度的文本显示
    private TextView kpv_tv_knowledge0,kpv_tv_knowledge1,kpv_tv_knowledge2,kpv_tv_knowledge3;
    //下拉进度 图标显示
    private ImageView kpv_img_knowledge0,kpv_img_knowledge1,kpv_img_knowledge2,kpv_img_knowledge3;
    /**
     * Header cells, one per level; tapping one jumps the pager to that level's page, while
     * refreshKnowledge and onPageSelected switch their enabled state.
     */
    private LinearLayout kpv_ll_knowledge0;
    private LinearLayout kpv_ll_knowledge1;
    private LinearLayout kpv_ll_knowledge2;
    private LinearLayout kpv_ll_knowledge3;

    private Context context;
    //进度
    private ProgressBar kpv_pb_filterProgress;

    //分页
    private MyViewPager kpv_vp_viewPager;
    /**
     * The four pages are added in order 0 to 3, so page index equals tree level, which
     * MyOnClickListener and onPageSelected rely on.
     */
    private List<View> pagers = new ArrayList<View>();
    private View pager0,pager1,pager2,pager3;
    /**
     * Each adapter wraps the matching knowledgeList object, so refreshKnowledge changes those
     * lists in place and then calls notifyDataSetChanged instead of replacing them.
     */
    private ListView cpv_lv_knowledgeList0,cpv_lv_knowledgeList1,cpv_lv_knowledgeList2,cpv_lv_knowledgeList3;
    private KnowledgeAdapter knowledgeAdapter0,knowledgeAdapter1,knowledgeAdapter2,knowledgeAdapter3;

    /**
     * Stays null until setSelectListener is called; every report path checks it, and while it is
     * null the popup neither reports nor dismisses.
     */
    private SelectListener selectListener;

    //数据
    private List<KnowledgeInfo> listKnowledgeInfoAll0=new ArrayList<>();
    /**
     * init replaces these with the caller's lists, which are only read here: level 0 is shown
     * whole, and levels 1 to 3 are filtered by parent code.
     */
    private List<KnowledgeInfo> listKnowledgeInfoAll1=new ArrayList<>();
    private List<KnowledgeInfo> listKnowledgeInfoAll2=new ArrayList<>();
    private List<KnowledgeInfo> listKnowledgeInfoAll3=new ArrayList<>();

    /**
     * Displayed lists, rebuilt on every refresh; index 0 is always the "all" entry, so a real item
     * sits one row further down than in its source or filtered order.
     */
    private List<KnowledgeInfo> knowledgeList0 = new ArrayList<>();
    private List<KnowledgeInfo> knowledgeList1 = new ArrayList<>();
    private List<KnowledgeInfo> knowledgeList2 = new ArrayList<>();
    private List<KnowledgeInfo> knowledgeList3 = new ArrayList<>();

    //选中的标志
    private int curPos0=-1;
    /**
     * Row index chosen at each level within its displayed list, or -1 for none; 0 points at the
     * "all" row. Choosing a level resets every deeper one to -1.
     */
    private int curPos1=-1;
    private int curPos2=-1;
    private int curPos3=-1;

    //当前选中的知识点
    private KnowledgeInfo current = null;

    /**
     * Strings are loaded once; onPageSelected compares header text against blankStr and the level
     * labels to tell whether a level still lacks a real choice.
     */
    private Resources res;
    private String blankStr;
    private String allStr;
    private String knowledgeLevel1Str;
    private String knowledgeLevel2Str;
    private String knowledgeLevel3Str;
    private String knowledgeLevel4Str;


    /**
     * positions must hold four '_'-separated integers that fit the lists refreshKnowledge builds,
     * and the four lists must be non-null with items whose parentCode is non-null.
     */
    public KnowledgePopupWindow(Context context,AttributeSet attrs,
                                String positions,
                                List<KnowledgeInfo> listKnowledgeInfoAll0,
                                List<KnowledgeInfo> listKnowledgeInfoAll1,
                                List<KnowledgeInfo> listKnowledgeInfoAll2,
                                List<KnowledgeInfo> listKnowledgeInfoAll3){
        super(context, attrs);
        init(context, positions, listKnowledgeInfoAll0, listKnowledgeInfoAll1, listKnowledgeInfoAll2, listKnowledgeInfoAll3);
    }

    public KnowledgePopupWindow(Context context,
                                String positions,
                                List<KnowledgeInfo> listKnowledgeInfoAll0,
                                List<KnowledgeInfo> listKnowledgeInfoAll1,
                                List<KnowledgeInfo> listKnowledgeInfoAll2,
                                List<KnowledgeInfo> listKnowledgeInfoAll3){
        // Delegates with null attributes.
        this(context,null,positions, listKnowledgeInfoAll0, listKnowledgeInfoAll1, listKnowledgeInfoAll2, listKnowledgeInfoAll3);

    }

    private void init(Context context,
                      String positions,
                      List<KnowledgeInfo> listKnowledgeInfoAll0,
                      List<KnowledgeInfo> listKnowledgeInfoAll1,
                      List<KnowledgeInfo> listKnowledgeInfoAll2,
                      List<KnowledgeInfo> listKnowledgeInfoAll3){

        // The caller's lists are kept by reference.
        this.listKnowledgeInfoAll0=listKnowledgeInfoAll0;
        this.listKnowledgeInfoAll1=listKnowledgeInfoAll1;
        this.listKnowledgeInfoAll2=listKnowledgeInfoAll2;
        this.listKnowledgeInfoAll3=listKnowledgeInfoAll3;

        this.context=context;

        res=context.getResources();
        blankStr=res.getString(R.string.blank);
        allStr= res.getString(R.string.wq_type_all);
        knowledgeLevel1Str=res.getString(R.string.knowledge_level_1);
        knowledgeLevel2Str=res.getString(R.string.knowledge_level_2);
        knowledgeLevel3Str=res.getString(R.string.knowledge_level_3);
        knowledgeLevel4Str=res.getString(R.string.knowledge_level_4);

        setFocusable(true);
        // The BitmapDrawable set further down replaces this background, since the later call wins.
        setBackgroundDrawable(new ColorDrawable());

        View view = LayoutInflater.from(context).inflate(
                R.layout.knowledge_pop_view, null);
        inflater=LayoutInflater.from(context);
        // Shows how deep the pager is; onPageSelected sets it to 10, 30, 50 or 80.
        kpv_pb_filterProgress =(ProgressBar)view.findViewById(R.id.kpv_pb_filterProgress);
        //图  图标显示
        kpv_ll_knowledge0 =(LinearLayout)view.findViewById(R.id.kpv_ll_knowledge0);
        // Each header cell carries its own page index, so a tap moves the pager straight to that
        // level.
        kpv_ll_knowledge0.setOnClickListener(new MyOnClickListener(0));
        kpv_ll_knowledge1 =(LinearLayout)view.findViewById(R.id.kpv_ll_knowledge1);
        kpv_ll_knowledge1.setOnClickListener(new MyOnClickListener(1));
        kpv_ll_knowledge2 =(LinearLayout)view.findViewById(R.id.kpv_ll_knowledge2);
        kpv_ll_knowledge2.setOnClickListener(new MyOnClickListener(2));
        kpv_ll_knowledge3 =(LinearLayout)view.findViewById(R.id.kpv_ll_knowledge3);
        kpv_ll_knowledge3.setOnClickListener(new MyOnClickListener(3));

        // Level markers that onPageSelected switches between the default, selecting and selected
        // drawables.
        kpv_img_knowledge0 =(ImageView)view.findViewById(R.id.kpv_img_knowledge0);
        kpv_img_knowledge1=(ImageView)view.findViewById(R.id.kpv_img_knowledge1);
        kpv_img_knowledge2 =(ImageView)view.findViewById(R.id.kpv_img_knowledge2);
        kpv_img_knowledge3=(ImageView)view.findViewById(R.id.kpv_img_knowledge3);

        //文字显示
        kpv_tv_knowledge0 =(TextView)view.findViewById(R.id.kpv_tv_knowledge0);
        kpv_tv_knowledge1 =(TextView)view.findViewById(R.id.kpv_tv_knowledge1);
        kpv_tv_knowledge2 =(TextView)view.findViewById(R.id.kpv_tv_knowledge2);
        kpv_tv_knowledge3 =(TextView)view.findViewById(R.id.kpv_tv_knowledge3);//等级

        kpv_vp_viewPager =(MyViewPager)view.findViewById(R.id.kpv_vp_viewPager);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        this.setOutsideTouchable(true);
        // With a background set, focusable plus outside-touchable lets the PopupWindow close on a
        // touch outside it or on Back.
        this.setFocusable(true);

        //设置监听器
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // 加载需要显示的分页
        pager0 = inflater.inflate(R.layout.knowledge_view_page, null);
        // All four pages inflate the same layout, so each ListView is found by the same id inside
        // its own page.
        cpv_lv_knowledgeList0 = (ListView) pager0.findViewById(R.id.lv_knowledge);
        pagers.add(pager0);

        pager1 = inflater.inflate(R.layout.knowledge_view_page, null);
        cpv_lv_knowledgeList1 = (ListView) pager1.findViewById(R.id.lv_knowledge);
        pagers.add(pager1);

        pager2 = inflater.inflate(R.layout.knowledge_view_page, null);
        cpv_lv_knowledgeList2 = (ListView) pager2.findViewById(R.id.lv_knowledge);
        pagers.add(pager2);

        pager3 = inflater.inflate(R.layout.knowledge_view_page, null);
        cpv_lv_knowledgeList3 = (ListView) pager3.findViewById(R.id.lv_knowledge);
        pagers.add(pager3);

        // 添加分页视图
        kpv_vp_viewPager.setAdapter(new MyViewPagerAdapter(pagers));
        // 添加分页切换事件
        kpv_vp_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Starts on level 0; the refreshKnowledge call at the end of init may move it deeper.
        kpv_vp_viewPager.setCurrentItem(0);

        knowledgeAdapter0 = new KnowledgeAdapter(context, knowledgeList0);
        cpv_lv_knowledgeList0.setAdapter(knowledgeAdapter0);
        //设置监听
        cpv_lv_knowledgeList0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 0 is the "all" entry; on level 0 it means no filter at all and is reported
                // as four -1s with a null item.
                if (position == 0) {
                    // Without a listener this tap does nothing and the popup stays open.
                    if (selectListener != null) {
                        // 只限于 都选择 全部的时候
                        selectListener.onSelected("-1" + "_" + "-1" + "_" + "-1" + "_" + "-1", null);
                        dismiss();
                    }
                } else {
                    // Any other row picks a level-0 item, and deeper choices reset so
                    // refreshKnowledge rebuilds levels 1 to 3 under the new parent.
                    clearSelectedState(knowledgeList0);
                    curPos0 = position;
                    curPos1=-1;
                    curPos2=-1;
                    curPos3=-1;
                    refreshKnowledge();
                }
            }
        });

        knowledgeAdapter1 = new KnowledgeAdapter(context, knowledgeList1);
        cpv_lv_knowledgeList1.setAdapter(knowledgeAdapter1);
        //设置监听
        cpv_lv_knowledgeList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The "all" row on level 1 ends the choice at level 0: curPos0 is kept and the
                // rest are sent as -1.
                if (position == 0) {
                    if (selectListener != null) {
                        // current is only replaced when curPos0 points at a real row, above 0 and
                        // inside the list; otherwise the value left by the last refresh is sent.
                        if(curPos0>0 && knowledgeList0.size()>curPos0)
                        {
                            current=knowledgeList0.get(curPos0);
                        }
                        // Example: with curPos0 = 2 this sends "2_-1_-1_-1" together with level-0
                        // row 2.
                        selectListener.onSelected(curPos0+"_" + "-1" + "_" + "-1" + "_" + "-1", current);
                        dismiss();
                    }
                } else {
                    // A level-1 choice keeps curPos0 and resets levels 2 and 3.
                    clearSelectedState(knowledgeList1);
                    curPos1 = position;
                    curPos2=-1;
                    curPos3=-1;
                    refreshKnowledge();
                }
            }
        });

        knowledgeAdapter2 = new KnowledgeAdapter(context, knowledgeList2);
        cpv_lv_knowledgeList2.setAdapter(knowledgeAdapter2);
        //设置监听
        cpv_lv_knowledgeList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    if (selectListener != null) {
                        // Same rule one level down: the result stops at level 1, taking the
                        // level-1 row as the item when it is real.
                        if(curPos1>0 && knowledgeList1.size()> curPos1)
                        {
                            current=knowledgeList1.get(curPos1);
                        }
                        // Example: curPos0 = 2 and curPos1 = 3 send "2_3_-1_-1" with level-1 row
                        // 3.
                        selectListener.onSelected(curPos0+"_" +curPos1+"_" +"-1" + "_" + "-1", current);
                        dismiss();
                    }
                } else {
                    // A level-2 choice keeps levels 0 and 1 and resets only level 3.
                    clearSelectedState(knowledgeList2);
                    curPos2 = position;
                    curPos3=-1;

                    refreshKnowledge();

                }
            }
        });

        knowledgeAdapter3= new KnowledgeAdapter(context, knowledgeList3);
        cpv_lv_knowledgeList3.setAdapter(knowledgeAdapter3);
        //设置监听
        cpv_lv_knowledgeList3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    if (selectListener != null) {
                        // Level 3's "all" row stops the result at level 2, for example "2_3_1_-1"
                        // with level-2 row 1.
                        if(curPos2>0 && knowledgeList2.size()> curPos2)
                        {
                            current=knowledgeList2.get(curPos2);
                        }
                        selectListener.onSelected(curPos0+"_" +curPos1+"_" +curPos2 + "_" + "-1", current);
                        dismiss();
                    }
                } else {
                    // A level-3 choice resets nothing; refreshKnowledge then finds it as the
                    // deepest index and reports it at once when it has no children.
                    clearSelectedState(knowledgeList3);
                    curPos3 = position;
                    refreshKnowledge();
                }
            }
        });

        // Fewer than four parts throws ArrayIndexOutOfBoundsException and non-numeric text throws
        // NumberFormatException, and both escape the constructor.
        String[] ss = positions.split("_");
        curPos0=Integer.parseInt(ss[0]);
        curPos1=Integer.parseInt(ss[1]);
        curPos2=Integer.parseInt(ss[2]);
        curPos3=Integer.parseInt(ss[3]);

        // Width and height fill the parent, so the popup covers the window it is shown over.
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // The refresh that follows runs while selectListener is still null, so even a childless
        // starting item is only shown, not reported.
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 初始化
       refreshKnowledge();
    }

    //根据各级选中位置重建各级列表并刷新显示
    public void refreshKnowledge(){
        // Lists are cleared and refilled rather than replaced, because the adapters hold these
        // same list objects.
        knowledgeList0.clear();
        knowledgeList1.clear();
        knowledgeList2.clear();
        knowledgeList3.clear();
        // Level 0 takes the whole source list, and the "all" entry inserted at index 0 next shifts
        // every real item down one row.
        knowledgeList0.addAll(listKnowledgeInfoAll0);

        KnowledgeInfo allInfo1=new KnowledgeInfo();
        knowledgeList0.add(0,allInfo1);
        allInfo1.setName(allStr);

        // A level is built only when its parent level has real rows and a chosen index; otherwise
        // it stays empty, without even an "all" row. Example: with curPos0 = 2, list1 gets "all"
        // plus the level-1 items whose parentCode equals the code of the second level-0 source
        // item.
        if(knowledgeList0.size()>1 && curPos0!=-1) {
            String parentCode0 = knowledgeList0.get(curPos0).getCode();
            KnowledgeInfo allInfo2=new KnowledgeInfo();
            knowledgeList1.add(0,allInfo2);
            allInfo2.setName(allStr);
            for(KnowledgeInfo item:listKnowledgeInfoAll1){
                // Matching calls equals on getParentCode, so every level-1 item needs a non-null
                // parent code here.
                if(item.getParentCode().equals(parentCode0)) {
                    knowledgeList1.add(item);
                }
            }

            // Same rule, keyed on the code of the chosen level-1 row.
            if(knowledgeList1.size()>1 && curPos1!=-1) {
                String parentCode1 = knowledgeList1.get(curPos1).getCode();
                KnowledgeInfo allInfo3=new KnowledgeInfo();
                knowledgeList2.add(0,allInfo3);
                allInfo3.setName(allStr);
                for(KnowledgeInfo item:listKnowledgeInfoAll2){
                    if(item.getParentCode().equals(parentCode1)) {
                        knowledgeList2.add(item);
                    }
                }

                // Same rule again for level 3, keyed on the chosen level-2 row.
                if(knowledgeList2.size()>1 && curPos2!=-1) {
                    String parentCode2 = knowledgeList2.get(curPos2).getCode();
                    KnowledgeInfo allInfo4=new KnowledgeInfo();
                    knowledgeList3.add(0,allInfo4);
                    allInfo4.setName(allStr);
                    for(KnowledgeInfo item:listKnowledgeInfoAll3){
                        if(item.getParentCode().equals(parentCode2)) {
                            knowledgeList3.add(item);
                        }
                    }
                }
            }
        }

        // Flags are cleared on every list first because the displayed lists hold the same
        // KnowledgeInfo objects as the sources, and those keep their flag between refreshes.
        clearSelectedState(knowledgeList0);
        clearSelectedState(knowledgeList1);
        clearSelectedState(knowledgeList2);
        clearSelectedState(knowledgeList3);

        //顶部的选中标记
        //第四级别的
        if(curPos3!=-1) {
            // The deepest level with an index decides the page, current and header texts; the
            // checks run from level 3 upward, so only one branch runs.
            knowledgeList3.get(curPos3).setSelected(true);
            current= knowledgeList3.get(curPos3);

            // A level-3 choice also needs indexes at levels 0 to 2, since the get calls below use
            // them.
            kpv_vp_viewPager.setCurrentItem(3);
            kpv_tv_knowledge3.setText(knowledgeList3.get(curPos3).getName());
            kpv_tv_knowledge2.setText(knowledgeList2.get(curPos2).getName());
            kpv_tv_knowledge1.setText(knowledgeList1.get(curPos1).getName());
            kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
        }
        else if(curPos2!=-1)
        {
            // A level-2 choice sets current and opens page 2.
            knowledgeList2.get(curPos2).setSelected(true);
            current= knowledgeList2.get(curPos2);

            kpv_vp_viewPager.setCurrentItem(2);
            // More than one row means a real child besides "all": the pager moves on to page 3 and
            // its header shows the generic level-4 label; otherwise that header is blanked and
            // disabled.
            if(knowledgeList3.size()>1){
                kpv_vp_viewPager.setCurrentItem(3);
                kpv_tv_knowledge3.setText(knowledgeLevel4Str);
            }else{
                kpv_tv_knowledge3.setText(blankStr);
                kpv_ll_knowledge3.setEnabled(false);
            }
            kpv_tv_knowledge2.setText(knowledgeList2.get(curPos2).getName());
            kpv_tv_knowledge1.setText(knowledgeList1.get(curPos1).getName());
            kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
        }
        else if(curPos1!=-1)
        {
            // A level-1 choice sets current and opens page 1.
            knowledgeList1.get(curPos1).setSelected(true);
            current= knowledgeList1.get(curPos1);

            kpv_vp_viewPager.setCurrentItem(1);
            // If children exist, the pager moves to page 2 and levels 3 and 4 show their generic
            // labels; otherwise both deeper headers are blanked and disabled.
            if(knowledgeList2.size()>1){
                kpv_vp_viewPager.setCurrentItem(2);
                kpv_tv_knowledge2.setText(knowledgeLevel3Str);
                kpv_tv_knowledge3.setText(knowledgeLevel4Str);
            }else{
                kpv_tv_knowledge2.setText(blankStr);
                kpv_ll_knowledge2.setEnabled(false);

                kpv_tv_knowledge3.setText(blankStr);
                kpv_ll_knowledge3.setEnabled(false);
            }
            kpv_tv_knowledge1.setText(knowledgeList1.get(curPos1).getName());
            kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
        }
        //可能也是全部
        else if(curPos0!=-1) {
            // curPos0 may be 0 here, in which case current becomes the synthetic "all" entry.
            knowledgeList0.get(curPos0).setSelected(true);
            current = knowledgeList0.get(curPos0);

            kpv_vp_viewPager.setCurrentItem(0);
            // A size above 1 means at least one real child, so the pager moves to page 1 and the
            // deeper headers show generic labels; otherwise all three deeper cells go blank and
            // disabled.
            if(knowledgeList1.size()>1){
                //如果不是全部的话
                kpv_vp_viewPager.setCurrentItem(1);
                kpv_tv_knowledge1.setText(knowledgeLevel2Str);
                kpv_tv_knowledge2.setText(knowledgeLevel3Str);
                kpv_tv_knowledge3.setText(knowledgeLevel4Str);
            }else{
                kpv_tv_knowledge1.setText(blankStr);
                kpv_ll_knowledge1.setEnabled(false);

                kpv_tv_knowledge2.setText(blankStr);
                kpv_ll_knowledge2.setEnabled(false);

                kpv_tv_knowledge3.setText(blankStr);
                kpv_ll_knowledge3.setEnabled(false);
            }
            kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
        }

        //没有子级时直接返回选中结果
        if(current!=null && !current.isHasChild()){
            // A chosen item without children ends the selection: the full positions string, such
            // as "2_3_1_4", goes to the listener and the popup closes. Because this check runs on
            // every refresh, picking a leaf at any level reports at once.
            if (selectListener != null) {
                selectListener.onSelected(curPos0 + "_" + curPos1 + "_" + curPos2 + "_" + curPos3, current);
                dismiss();
            }
        }

        // Marks the whole chosen path, not just the deepest row, so each page highlights its own
        // choice.
        if(curPos3!=-1) {
            knowledgeList3.get(curPos3).setSelected(true);
        }
        if(curPos2!=-1) {
            knowledgeList2.get(curPos2).setSelected(true);
        }
        if(curPos1!=-1) {
            knowledgeList1.get(curPos1).setSelected(true);
        }
        if(curPos0!=-1) {
            knowledgeList0.get(curPos0).setSelected(true);
        }
        // All four adapters redraw, since any level list may have been rebuilt or emptied.
        knowledgeAdapter0.notifyDataSetChanged();
        knowledgeAdapter1.notifyDataSetChanged();
        knowledgeAdapter2.notifyDataSetChanged();
        knowledgeAdapter3.notifyDataSetChanged();

    }

    /* 清除列表中所有项的选中状态 */
    private void clearSelectedState(List<KnowledgeInfo> list) {
        // Only resets flags; the caller must notify the adapter, which refreshKnowledge does.
        for (KnowledgeInfo f : list) {
            f.setSelected(false);
        }

    }

    /**
     * Must be called after construction; until then nothing is reported or dismissed by a choice.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Keeps the header strip in step with the visible page; the progress value, markers and
     * clickable cells depend only on the new page index.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {

            // For page n, markers before n show selected, n shows selecting and later ones
            // default; text views up to n are disabled and later ones enabled.
            switch (index){
                case 0:
                    //下拉进度条改变
                    kpv_pb_filterProgress.setProgress(10);

                    //一级设置为当前
                    kpv_img_knowledge0.setImageResource(R.drawable.point_selecting);
                    kpv_img_knowledge1.setImageResource(R.drawable.point_default);
                    kpv_img_knowledge2.setImageResource(R.drawable.point_default);
                    kpv_img_knowledge3.setImageResource(R.drawable.point_default);

                    kpv_tv_knowledge0.setEnabled(false);
                    kpv_tv_knowledge1.setEnabled(true);
                    kpv_tv_knowledge2.setEnabled(true);
                    kpv_tv_knowledge3.setEnabled(true);

                    kpv_ll_knowledge0.setEnabled(true);
                    // A later header cell stays clickable only when its text is a real chosen
                    // name; blank text or the generic level label means nothing was chosen there
                    // yet.
                    if(kpv_tv_knowledge1.getText().equals(blankStr) || kpv_tv_knowledge1.getText().equals(knowledgeLevel2Str)){
                        kpv_ll_knowledge1.setEnabled(false);
                    }else{
                        kpv_ll_knowledge1.setEnabled(true);
                    }
                    if(kpv_tv_knowledge2.getText().equals(blankStr) || kpv_tv_knowledge2.getText().equals(knowledgeLevel3Str)){
                        kpv_ll_knowledge2.setEnabled(false);
                    }else{
                        kpv_ll_knowledge2.setEnabled(true);
                    }
                    if(kpv_tv_knowledge3.getText().equals(blankStr) || kpv_tv_knowledge3.getText().equals(knowledgeLevel4Str)){
                        kpv_ll_knowledge3.setEnabled(false);
                    }else{
                        kpv_ll_knowledge3.setEnabled(true);
                    }
                    break;
                case 1:
                    // Page 1: cells 0 and 1 are always enabled, and cells 2 and 3 follow their
                    // text as on page 0.
                    kpv_pb_filterProgress.setProgress(30);

                    kpv_img_knowledge0.setImageResource(R.drawable.point_selected);
                    kpv_img_knowledge1.setImageResource(R.drawable.point_selecting);
                    kpv_img_knowledge2.setImageResource(R.drawable.point_default);
                    kpv_img_knowledge3.setImageResource(R.drawable.point_default);

                    kpv_tv_knowledge0.setEnabled(false);
                    kpv_tv_knowledge1.setEnabled(false);
                    kpv_tv_knowledge2.setEnabled(true);
                    kpv_tv_knowledge3.setEnabled(true);

                    kpv_ll_knowledge0.setEnabled(true);
                    kpv_ll_knowledge1.setEnabled(true);
                    if(kpv_tv_knowledge2.getText().equals(blankStr) || kpv_tv_knowledge2.getText().equals(knowledgeLevel3Str)){
                        kpv_ll_knowledge2.setEnabled(false);
                    }else{
                        kpv_ll_knowledge2.setEnabled(true);
                    }
                    if(kpv_tv_knowledge3.getText().equals(blankStr) || kpv_tv_knowledge3.getText().equals(knowledgeLevel4Str)){
                        kpv_ll_knowledge3.setEnabled(false);
                    }else{
                        kpv_ll_knowledge3.setEnabled(true);
                    }

                    break;
                case 2:
                    // Page 2: only the level-3 cell still depends on its text.
                    kpv_pb_filterProgress.setProgress(50);
                    kpv_img_knowledge0.setImageResource(R.drawable.point_selected);
                    kpv_img_knowledge1.setImageResource(R.drawable.point_selected);
                    kpv_img_knowledge2.setImageResource(R.drawable.point_selecting);
                    kpv_img_knowledge3.setImageResource(R.drawable.point_default);

                    kpv_tv_knowledge0.setEnabled(false);
                    kpv_tv_knowledge1.setEnabled(false);
                    kpv_tv_knowledge2.setEnabled(false);
                    kpv_tv_knowledge3.setEnabled(true);

                    kpv_ll_knowledge0.setEnabled(true);
                    kpv_ll_knowledge1.setEnabled(true);
                    kpv_ll_knowledge2.setEnabled(true);
                    if(kpv_tv_knowledge3.getText().equals(blankStr) || kpv_tv_knowledge3.getText().equals(knowledgeLevel4Str)){
                        kpv_ll_knowledge3.setEnabled(false);
                    }else{
                        kpv_ll_knowledge3.setEnabled(true);
                    }


                    break;
                case 3:
                    // Last page: all four header cells are enabled.
                    kpv_pb_filterProgress.setProgress(80);
                    kpv_img_knowledge0.setImageResource(R.drawable.point_selected);
                    kpv_img_knowledge1.setImageResource(R.drawable.point_selected);
                    kpv_img_knowledge2.setImageResource(R.drawable.point_selected);
                    kpv_img_knowledge3.setImageResource(R.drawable.point_selecting);

                    kpv_tv_knowledge0.setEnabled(false);
                    kpv_tv_knowledge1.setEnabled(false);
                    kpv_tv_knowledge2.setEnabled(false);
                    kpv_tv_knowledge3.setEnabled(false);

                    kpv_ll_knowledge0.setEnabled(true);
                    kpv_ll_knowledge1.setEnabled(true);
                    kpv_ll_knowledge2.setEnabled(true);
                    kpv_ll_knowledge3.setEnabled(true);

                    break;
                // The adapter serves exactly four pages, so other indexes do not reach this
                // switch.
                default:
                    break;
            }
        }
    }

    /**
     * Serves the fixed list of prebuilt pages, using each page view as its own key object.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container; it stays in mListViews and is added again
            // when needed.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the key, which isViewFromObject then matches by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            // Four, from the pages built in init.
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface SelectListener {
        /**
         * m uses the same "a_b_c_d" form the constructor parses, so it can be passed back to
         * reopen at the same choice; field is the chosen item, or null for the top-level "all".
         */
        public void onSelected(String m, KnowledgeInfo field);
    }

    /**
     * Maps a header cell tap to its page; index is set once in the constructor.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // When the page actually changes, ViewPager calls onPageSelected, which refreshes the
            // header strip.
            kpv_vp_viewPager.setCurrentItem(index);
        }
    }

}
