/*
 * Feeds an expandable list where each group is a class and each child is a member of that class,
 * with check boxes for picking recipients. Selection is stored on the models: each UserModel
 * carries its own selected flag, and the group check box is worked out from its children every
 * time the group row is drawn. Checking a group or a child writes the flags, calls
 * notifyDataSetChanged so all rows redraw from the models, and then calls the
 * OnExpandListCheckedChangeListener. The select_all map, keyed by group index, is filled on the
 * first getGroupCount call and is then kept up to date by the group check box handler.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.HanZiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RecipetAdapter extends BaseExpandableListAdapter {
    private ArrayList<ClazzConnectModel> ccm = new ArrayList<ClazzConnectModel>();
    private LayoutInflater mInflater;
    private Context mContext;
    private EClassApplication app;
    private HanZiParser mHanziParser = new HanZiParser();
    /**
     * Both are rebuilt by saveAlpha on every group draw: alphaIndexer maps an initial letter, or
     * #, to the index of the first member with it, and sections holds those keys sorted.
     */
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;
    /**
     * Per group index: true when at least one member was unselected, false when all were selected,
     * including a group with no members. The group handler reads false as "the whole group is
     * currently selected".
     */
    HashMap<Integer, Boolean> select_all = new HashMap<Integer, Boolean>();

    private OnExpandListCheckedChangeListener onCheckedChangeListener;

    private int selectClassPersons = 0;

    public RecipetAdapter(Context mContext, ArrayList<ClazzConnectModel> ccm, EClassApplication app) {
        super();
        this.mContext = mContext;
        this.ccm = ccm;
        mInflater = LayoutInflater.from(mContext);
        this.app = app;
    }

    @Override
    public int getGroupCount() {

        // The map is filled only while it is empty, so it reflects the selection at the first
        // call, and groups added later get no entry here. For example, flags [true, false, true]
        // store true at the first unselected member and stop the loop, while [true, true] leave
        // flag set and store false.
        if (select_all.size() == 0) {
            for (int i = 0; i < ccm.size(); i++) {
                boolean flag = true;
                for (int j = 0; j < ccm.get(i).getConnector().size(); j++) {
                    if (!ccm.get(i).getConnector().get(j).isSelected()) {
                        select_all.put(i, true);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    select_all.put(i, false);
                }
            }

        }
        return ccm.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ccm.get(groupPosition).getConnector().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ccm.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ccm.get(groupPosition).getConnector().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state or listener
        // carries over from an earlier row.
        convertView = mInflater.inflate(R.layout.class_list_item, null);
        TextView className = (TextView) convertView.findViewById(R.id.class_name);
        TextView allnumbers = (TextView) convertView.findViewById(R.id.class_allnumbers);

        ImageView groupUpDivider = (ImageView) convertView.findViewById(R.id.group_up_divider);

        // Only the first group hides the divider above it.
        if (groupPosition == 0) {
            groupUpDivider.setVisibility(View.GONE);
        }

        allnumbers.setText(mContext.getResources().getString(R.string.homepage_tab_classification_recipent_activity_count)
                + ccm.get(groupPosition).getConnector().size()
                + mContext.getResources().getString(R.string.homepage_tab_classification_recipent_activity_person));

        final CheckBox classselect = (CheckBox) convertView.findViewById(R.id.selcet_all);
        ImageView groupimage = (ImageView) convertView.findViewById(R.id.groupimage);
        TextView count = (TextView) convertView.findViewById(R.id.count);

        className.setText(ccm.get(groupPosition).getClassName());

        // Recomputes the letter index from this group's members; whichever group is drawn last
        // leaves its result in the fields.
        saveAlpha(ccm.get(groupPosition).getConnector());

        // When collapsed, only the arrow image is set; the count text and check box keep the
        // visibility the freshly inflated layout gives them.
        if (isExpanded) {
            allnumbers.setVisibility(View.GONE);
            classselect.setVisibility(View.VISIBLE);
            groupimage.setImageResource(R.drawable.recipet_triangle_down);

        } else {
            groupimage.setImageResource(R.drawable.recipet_triangle_right);

        }

        // Counts selected members in i. The box ends up checked only when every member is
        // selected, so an empty group (0 of 0) shows as checked.
        classselect.setChecked(true);
        classselect.setFocusable(false);
        int i = 0;
        for (UserModel um : ccm.get(groupPosition).getConnector()) {
            if (!um.isSelected()) {
                classselect.setChecked(false);
            } else {
                i++;
            }

        }

        if (i == ccm.get(groupPosition).getConnector().size()) {
            classselect.setChecked(true);
        } else {
            classselect.setChecked(false);
        }

        // Shows selected over total; for example, 3 selected out of 10 members fills
        // format_page_index with 3 and 10.
        count.setText(mContext.getString(R.string.format_page_index, i, ccm.get(groupPosition).getConnector().size()));
        // The setChecked calls above ran before any listener was attached, so they do not trigger
        // the handler below.
        classselect.setOnCheckedChangeListener(null);
        classselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // 如果该组已有孩子被选中，则取消该组全部选中
                    boolean isStateChanged = false;
                    // If select_all marks the group as fully selected (false) and a member is
                    // still selected, checking the box clears the group instead. In that case the
                    // group flag is reset, select_all flips to true and all members are
                    // deselected. Otherwise every member is selected, the group is marked selected
                    // and select_all becomes false.
                    if (select_all.get(groupPosition) != null && !select_all.get(groupPosition)) {

                        outer: for (int i = 0; i < ccm.get(groupPosition).getConnector().size(); i++) {
                            if (ccm.get(groupPosition).getConnector().get(i).isSelected()) {
                                ccm.get(groupPosition).setSelected(false);
                                select_all.put(groupPosition, true);
                                isStateChanged = true;
                                break outer;
                            }
                        }
                    }

                    if (isStateChanged) {
                        changChildStates(groupPosition, false);
                    } else {
                        changChildStates(groupPosition, isChecked);
                        ccm.get(groupPosition).setSelected(true);
                        select_all.put(groupPosition, false);
                    }

                    // The redraw rebuilds this box and its children from the model flags, not from
                    // isChecked, so the box can end up unchecked after a check.
                    notifyDataSetChanged();

                } else {
                    // Unchecking deselects every member and marks the group as not fully selected.
                    changChildStates(groupPosition, isChecked);
                    select_all.put(groupPosition, true);
                    ccm.get(groupPosition).setSelected(false);
                    notifyDataSetChanged();

                }

                // Runs after the models are updated, so the host sees the new selection.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChange();
                }

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        convertView = mInflater.inflate(R.layout.student_list_item, null);
        RelativeLayout student_item = (RelativeLayout) convertView.findViewById(R.id.student_item);
        ImageView headimage = (ImageView) convertView.findViewById(R.id.image_view);
        TextView notActivated = (TextView) convertView.findViewById(R.id.not_activated);

        TextView identity = (TextView) convertView.findViewById(R.id.identity);
        TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
        TextView name = (TextView) convertView.findViewById(us.zoom.videomeetings.R.id.name);
        ImageView upDivider = (ImageView) convertView.findViewById(R.id.student_up_divider);
        ImageView divider = (ImageView) convertView.findViewById(R.id.student_divider);
        ImageView downDivider = (ImageView) convertView.findViewById(R.id.student_down_divider);

        ImageView bottomDivider = (ImageView) convertView.findViewById(R.id.student_bottom_divider);

        final CheckBox childcheck = (CheckBox) convertView.findViewById(R.id.selcet_checkbox);

        // The shown name drops a trailing role word. If a teacher's name contains 老师, as many
        // characters as that word has (two) are cut from the end, so a five-character name keeps
        // its first three. Parents are handled the same way with 家长 but get the
        // archive_identity_student label. Any other role leaves name and identity as the layout
        // has them.
        String username = ccm.get(groupPosition).getConnector().get(childPosition).getUserName();
        if (ccm.get(groupPosition).getConnector().get(childPosition).getRoleName().equals("teacher")) {
            if (username.contains("老师")) {
                name.setText(username.substring(0, username.length() - "老师".length()));
            } else {
                name.setText(username.substring(0, username.length()));
            }

            identity.setText(mContext.getResources().getString(R.string.archive_identity_teacher));

        } else if (ccm.get(groupPosition).getConnector().get(childPosition).getRoleName().equals("parent")) {
            if (username.contains("家长")) {
                name.setText(username.substring(0, username.length() - "家长".length()));
            } else {
                name.setText(username.substring(0, username.length()));
            }
            identity.setText(mContext.getResources().getString(R.string.archive_identity_student));
        }

        // The first child hides both dividers above it, and only the last child of the last group
        // shows the bottom divider.
        if (childPosition == 0) {
            upDivider.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (childPosition == ccm.get(groupPosition).getConnector().size() - 1 && groupPosition == ccm.size() - 1) {
            bottomDivider.setVisibility(View.VISIBLE);
        }

        // Tapping anywhere on the row toggles the box. setChecked here also fires the box's own
        // listener attached below, which writes the same flag, redraws and calls
        // onCheckedChangeListener.
        student_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (childcheck.isChecked()) {
                    childcheck.setChecked(false);
                    ccm.get(groupPosition).getConnector().get(childPosition).setSelected(false);
                } else {
                    childcheck.setChecked(true);
                    ccm.get(groupPosition).getConnector().get(childPosition).setSelected(true);
                }
                notifyDataSetChanged();

            }
        });

        // The box is set before its listener is attached, so restoring the model's state does not
        // call back into the model or the host.
        if (ccm.get(groupPosition).getConnector().get(childPosition).isSelected()) {
            childcheck.setChecked(true);

        }

        childcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    ccm.get(groupPosition).getConnector().get(childPosition).setSelected(true);
                    notifyDataSetChanged();
                } else {
                    ccm.get(groupPosition).getConnector().get(childPosition).setSelected(false);
                    notifyDataSetChanged();
                }

                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChange();
                }

            }
        });

        // A letter header appears when this member's pinyin initial differs from the previous
        // member's. The first child compares against an empty string, so it always gets one. A
        // pinyin starting with L after another L hides the header and shows the upper divider
        // instead.
        String currentStr = getAlpha(mHanziParser.getSelling(ccm.get(groupPosition).getConnector().get(childPosition).getUserName()));
        String previewStr = (childPosition - 1) >= 0 ? getAlpha(mHanziParser.getSelling(ccm.get(groupPosition).getConnector()
                .get((childPosition - 1)).getUserName())) : "";
        if (!previewStr.equals(currentStr)) {
            alpha.setVisibility(View.VISIBLE);
            downDivider.setVisibility(View.GONE);
            upDivider.setVisibility(View.GONE);
            alpha.setText(currentStr);
        } else {
            alpha.setVisibility(View.GONE);
            upDivider.setVisibility(View.VISIBLE);
        }

        if (ccm.get(groupPosition).getConnector().get(childPosition).isActive()) {
            String avatar = ccm.get(groupPosition).getConnector().get(childPosition).getAvatar().getMiddle();

            if (avatar != null && avatar.length() != 0) {
                AppContext.getInstance().getBitmapManager()
                        .displayAvatarImage(ccm.get(groupPosition).getConnector().get(childPosition).getAvatar().getMiddle(), headimage);
            } else {
                AppContext.getInstance().getBitmapManager().displayAvatarImage("drawable://" + R.drawable.circle_default_user, headimage);
            }
        } else {
            AppContext.getInstance().getBitmapManager().displayAvatarImage("drawable://" + R.drawable.member_default_avatar, headimage);

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sets every member of the group to b. It changes only the models, so callers redraw
     * afterwards with notifyDataSetChanged.
     */
    public void changChildStates(int groupPosition, Boolean b) {
        for (int j = 0; j < ccm.get(groupPosition).getConnector().size(); j++) {
            ccm.get(groupPosition).getConnector().get(j).setSelected(b);

        }

    }

    /**
     * Takes the first character after trimming and uppercases it. The input must not be blank,
     * since substring(0, 1) throws on an empty string. For example, "zhang" gives Z and "1abc"
     * gives #.
     */
    private String getAlpha(String pinyin) {
        String sortString = pinyin.trim().substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
            return sortString;
        } else {
            return "#";
        }
    }

    /**
     * Unlike getChildView, this uses the raw user name rather than its pinyin, so a name starting
     * with a Han character maps to #. Each letter keeps the index of its first member, so names
     * Amy, Bob, Ann give A→0 and B→1, and sections becomes [A, B].
     */
    private void saveAlpha(List<UserModel> list) {

        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // 得到首字母
            String currentStr = getAlpha(list.get(i).getUserName());
            if (!alphaIndexer.containsKey(currentStr)) {
                alphaIndexer.put(currentStr, i);
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(
                sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    public void setOnCheckedChangeListener(OnExpandListCheckedChangeListener l) {
        this.onCheckedChangeListener = l;
    }

    /**
     * The callback carries no arguments, so the new selection has to be read back from the models.
     */
    public interface OnExpandListCheckedChangeListener {
        public void onCheckedChange();
    }

}
