/*
 * Class-notice variant of the receiver presenter. After attaching, and after each parent or child
 * click handled by the superclass, it recounts the checked receivers and rebuilds a flat,
 * time-ordered list of chosen labels for the view. Its nested task fetches the class tree as JSON
 * and can group it under two synthetic roots. It then sorts and labels each receiver list and
 * replaces the contents of AppContext's grade list with the result.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.Exceptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassReceiversPresenter extends SchoolReceiverPresenter {

    /**
     * Oldest first by getTime.
     */
    private Comparator<NameLabel> comparator = new Comparator<NameLabel>() {
        @Override
        public int compare(NameLabel lhs, NameLabel rhs) {
            long l = (lhs).getTime();
            long r = (rhs).getTime();
            // Compares with < and == rather than subtracting, so very large time differences
            // cannot overflow the int result.
            return l < r ? -1 : (l == r ? 0 : 1);
        }
    };
    /**
     * Set to mGraphBak in onAttachView, so it is the working copy; updateFilterResult cannot run
     * before attach.
     */
    private BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraph;

    ClassReceiversPresenter(String withoutRole) {
        super(withoutRole);
    }

    private void updateFilterResult() {
        BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph = mGraph;
        int count = graph.size();
        List<NameLabel> result = new ArrayList<>();
        if (count > 0) {
            for (int i=0; i<count; i++) {
                TagItem tag = graph.keyAt(i);
                // A selected tag stands for all its receivers as a single label; otherwise each
                // receiver in its list is shown on its own.
                if (tag.isSelected()) {
                    result.add(tag);
                } else {
                    ArrayList<ClassNoticeReceiver> subs = graph.valueAt(i);
                    result.addAll(subs);
                }
            }
        }
        Collections.sort(result, comparator);
        // The view receives a new list, not the one sorted here.
        view.filterComplete(new ArrayList<>(result));
    }

    @Override
    public void onAttachView(NoticeReceiverContact.View view) {
        super.onAttachView(view);
        // Assigned only after super.onAttachView has made the copy, which the two refresh calls
        // below need.
        mGraph = mGraphBak;
        updateFilterResult();
        updateCheckedCount();
    }

    @Override
    protected void loadComplete() {
    }

    @Override
    public void performParentNodeClick(TreeNode node) {
        super.performParentNodeClick(node);
        updateCheckedCount();
        updateFilterResult();
    }

    @Override
    public void performChildNodeClick(TreeNode node) {
        super.performChildNodeClick(node);
        updateCheckedCount();
        updateFilterResult();
    }

    @Override
    protected BaseTask<Void, ArrayList<TagItem>> getTask() {
        return new GetClassReceivers(withoutRole);
    }

    private static class GetClassReceivers extends BaseTask<Void, ArrayList<TagItem>> {

        private PinyinComparator comparator = new PinyinComparator();
        private String withoutRole;

        private GetClassReceivers(String role) {
            withoutRole = role;
        }

        @Override
        protected ArrayList<TagItem> doInBackground(Void... params) {
            ArrayList<TagItem> data = new ArrayList<>();
            AppContext appContext = AppContext.getInstance();
            try {
                NoticeApiImpl binderApi = new NoticeApiImpl();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<TagItem>>(){}.getType();
                ArrayList<TagItem> list = gson.fromJson(binderApi.getNoticeReceiver(withoutRole), type);
                // When the stored preference is true, the regular class list and the second list
                // from getFcbNoticeReceiver are each wrapped in a synthetic root. Each root gets a
                // random UUID id and a name from string resources. Otherwise the regular top-level
                // tags are used as they are.
                boolean showFcb = AppContext.getSharedPreferenceUtils().getBoolean("key_show_fcb");
                if (showFcb) {
                    TagItem xzb = new TagItem();
                    xzb.setId(StringUtils.getUUID());
                    xzb.setName(appContext.getString(R.string.administration_class));
                    xzb.setChildren(list);
                    data.add(xzb);

                    ArrayList<TagItem> fcbList = gson.fromJson(binderApi.getFcbNoticeReceiver(withoutRole), type);
                    TagItem jxb = new TagItem();
                    jxb.setId(StringUtils.getUUID());
                    jxb.setName(appContext.getString(R.string.teaching_class));
                    jxb.setChildren(fcbList);
                    data.add(jxb);
                } else {
                    data.addAll(list);
                }

                for (TagItem grade : data) {
                    preProcessing(grade);
                }

                List<TagItem> gradeList = appContext.getGradeList();
                // The shared grade list is refilled in place, so every holder of that same list
                // object sees the new data.
                gradeList.clear();
                gradeList.addAll(data);
            } catch (Exception e) {
                // Any failure, parse errors included, is reported through publishProgress, and
                // whatever data was gathered is still returned.
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return data;
        }

        /**
         * Receivers are checked before children, so a tag that has both gets only its receivers
         * processed.
         */
        private void preProcessing(TagItem classes) {
            List<ClassNoticeReceiver> receivers = classes.getClazzs();
            if (receivers != null) {
                Collections.sort(receivers, comparator);
                String tempLabel = null;
                for (ClassNoticeReceiver receiver : receivers) {

                    // Marks the first receiver of each run of equal sort letters. Example: letters
                    // A, A, B after sorting put labels on the first A and on B. tempLabel starts
                    // null, so a non-null first letter is always marked.
                    if (!receiver.getSortLetters().equals(tempLabel)) {
                        receiver.setShowLabel(true);
                        tempLabel = receiver.getSortLetters();
                    }

                    receiver.initPureId();
                    receiver.setFlag(NoticeReceiverContact.FLAG_CLASS_NOTICE);
                }
            } else if (classes.getChildren() != null) {
                for (TagItem sub : classes.getChildren()) {
                    preProcessing(sub);
                }
            }
        }
    }
}
