/*
 * Keeps the class and student selection state for HomeworkAssignSettingActivity. init marks the
 * first class from the login class list as current and then asks the host to load class and
 * connection data. The host later hands over the per-class student lists through setConnectData.
 * Selection flags are stored on the model objects themselves, while selectedStuIds holds a
 * snapshot of the current class's selected students that onCancelSelectUser uses to restore them.
 */
package com.iflytek.eclass.views;

import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

class MyData {
    private HomeworkAssignSettingActivity host;
    public int REQUEST_CODE_SELECT_CLASS = 0x11;
    public int REQUEST_CODE_SELECT_STUDENT = 0x12;
    private List<UserClazzModel> classListFromLogin;
    private List<ClazzConnectModel> classListJustQuery;
    /**
     * Snapshot of selected user ids for the current class, rebuilt by storeSelectedUserOfCurClass.
     */
    private List<String> selectedStuIds = new ArrayList<>();

    public MyData(HomeworkAssignSettingActivity host) {
        this.host = host;
    }

    void init() {
        initClassData();
        // initClassData must run first so a current class is already marked when the host starts
        // loading.
        host.onLoadClassData();
        host.getConnectData();
    }

    private void initClassData() {
        classListFromLogin = host.app.getClassList();
        for (UserClazzModel uc : classListFromLogin) {
            uc.setSelectedWhileIsTeacher(false);
        }
        // Requires a non-empty login class list, because get(0) throws on an empty one; afterwards
        // exactly one class is flagged as current.
        classListFromLogin.get(0).setSelectedWhileIsTeacher(true);
    }

    /**
     * Returns the first flagged class, or "" when the list is null or nothing is flagged; the id
     * and subject getters below follow the same rule.
     */
    public String getCurClassName() {
        if (classListFromLogin != null) {
            for (UserClazzModel uc : classListFromLogin) {
                if (uc.isSelectedWhileIsTeacher()) return uc.getClassName();
            }
        }
        return "";
    }

    public void setConnectData(List<ClazzConnectModel> data) {
        classListJustQuery = data;
    }

    public String getCurClassId() {
        if (classListFromLogin != null) {
            for (UserClazzModel uc : classListFromLogin) {
                if (uc.isSelectedWhileIsTeacher()) return uc.getClassId();
            }
        }
        return "";
    }

    public String getCurSubjectId() {
        if (classListFromLogin != null) {
            for (UserClazzModel uc : classListFromLogin) {
                if (uc.isSelectedWhileIsTeacher()) return uc.getSubject();
            }
        }
        return "";
    }

    /**
     * Linear search by class id; returns null when the lists were not set yet or the class is
     * absent.
     */
    public ClazzConnectModel getClazzConnectModel(String classId) {
        if (classListJustQuery == null) return null;
        for (ClazzConnectModel model : classListJustQuery) {
            if (model.getClassId().equals(classId)) return model;
        }
        return null;
    }

    /**
     * Flags each member whose id is in assignedUsers, and flags the whole class only when every
     * member matched (30 of 30 flags it, 29 of 30 does not). The snapshot is then taken from the
     * current class, which may differ from classId.
     */
    public void onGetAssignedData(String classId, List<String> assignedUsers) {
        ClazzConnectModel model = getClazzConnectModel(classId);
        if (model != null && model.getConnector() != null) {
            int count = 0;
            for (UserModel muser : model.getConnector()) {
                if (assignedUsers.contains(muser.getUserId())) {
                    muser.setSelected(true);
                    count++;
                }
            }
            if (count == model.getConnector().size()) model.setSelected(true);
        }
        storeSelectedUserOfCurClass();
    }

    /**
     * 当前班级中选中学生的姓名，以全角逗号分隔
     */
    public String getCurStudentNames() {
        List<String> param = new ArrayList<>();
        ClazzConnectModel model = getClazzConnectModel(getCurClassId());
        if (model != null && model.getConnector() != null) {
            for (UserModel muser : model.getConnector()) {
                if (muser.isSelected()) param.add(muser.getUserName());
            }
        }
        return StringUtil.join(param, "，");
    }

    /**
     * 为布置作业..
     */
    public String getCurStudentIds(int type) {
        //0 全部   1 选中  -1 未选中
        List<String> param = new ArrayList<>();
        // Any type other than 0, 1 or -1 adds no ids; the ids are joined with plain commas, as in
        // "a,b".
        ClazzConnectModel model = getClazzConnectModel(getCurClassId());
        if (model != null && model.getConnector() != null) {
            for (UserModel muser : model.getConnector()) {
                if (type == 0) {
                    param.add(muser.getUserId());
                } else if (type == 1) {
                    if (muser.isSelected()) {
                        param.add(muser.getUserId());
                    }
                } else if (type == -1) {
                    if (!muser.isSelected()) {
                        param.add(muser.getUserId());
                    }

                }
            }
        }
        return StringUtil.join(param, ",");
    }

    public void onCancelSelectUser() {
        ClazzConnectModel model = getClazzConnectModel(getCurClassId());
        if (model != null && model.getConnector() != null) {
            // Restores the state from the snapshot. The class flag is set only when the snapshot
            // size equals the member count, and each member is flagged only if its id is in the
            // snapshot.
            model.setSelected(false);
            if (selectedStuIds.size() == model.getConnector().size()) model.setSelected(true);
            for (UserModel muser : model.getConnector()) {
                muser.setSelected(false);
                if (selectedStuIds.contains(muser.getUserId())) {
                    muser.setSelected(true);
                }

            }
        }
    }

    public void storeSelectedUserOfCurClass() {
        selectedStuIds.clear();
        ClazzConnectModel model = getClazzConnectModel(getCurClassId());
        if (model != null && model.getConnector() != null) {
            for (UserModel muser : model.getConnector()) {
                if (muser.isSelected()) {
                    selectedStuIds.add(muser.getUserId());
                }
            }
        }
    }

    public int getClassNum() {
        if (classListFromLogin == null) return 0;
        return classListFromLogin.size();
    }

    public boolean hasUserSelected() {
        return selectedStuIds.size() > 0;
    }

    public List<UserClazzModel> getClassListFromLogin() {
        return classListFromLogin;
    }

    public void resetSelectedUser() {
        selectedStuIds.clear();
    }

    /**
     * Clears the flags on every queried class and member but leaves selectedStuIds unchanged;
     * resetSelectedUser clears that list.
     */
    public void clearCache() {
        if(!CollectionUtils.isEmpty(classListJustQuery)){
            for(ClazzConnectModel model :classListJustQuery){
                model.setSelected(false);
                if(model.getConnector() != null){
                    for(UserModel user : model.getConnector()){
                        user.setSelected(false);
                    }
                }
            }
        }
    }
}
