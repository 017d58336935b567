/*
 * Holds the SMS screens' shared state in one process-wide instance: the grant info, and, for each
 * role key such as TEACHER or PARENT, a receiver graph, a receiver group and a department, plus
 * the current selected contact list. Screens store and read these entries by role, and clearGraph
 * empties them when the flow ends.
 */
package cn.com.belterix.sms;

import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.DepartmentResult;
import cn.com.belterix.sms.bean.GrantInfo;
import cn.com.belterix.sms.bean.ReceiverGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsConfigs {

    /**
     * Single shared instance, so every screen reads and writes the same maps.
     */
    public static final SmsConfigs INSTANCE = new SmsConfigs();

    public static final String TEACHER = "teacher";
    public static final String STUDENT = "student";
    public static final String PARENT = "parent";
    public static final String OTHERS = "other";

    public static final int MAX_WORLD_COUNT = 70;

    private static final String KEY_SUFFIX = "Receivers";
    public static final String KEY_SIGNATURE = "accountSignature";

    public static final int REQUEST_FOR_CHOOSE = 1;
    public static final int REQUEST_FOR_ADD = 2;

    private GrantInfo grantInfo;

    private Map<String, BaseReceiverGraph<ReceiverGroup, Contacts>> graphMap
            = new HashMap<>(4);
    private Map<String, ReceiverGroup> receiverGroupMap
            = new HashMap<>(4);
    private Map<String, DepartmentResult.Department> departmentMap = new HashMap<>();

    private List<Contacts> selectedList;

    /**
     * Appends the suffix to a role; for example, TEACHER gives "teacherReceivers".
     */
    public static String buildParamsKey(String role) {
        return role + KEY_SUFFIX;
    }

    public void setGrantInfo(GrantInfo grantInfo) {
        this.grantInfo = grantInfo;
    }

    public GrantInfo getGrantInfo() {
        return grantInfo;
    }

    public void addReceiverGroup(String role, ReceiverGroup receiverGroup) {
        receiverGroupMap.put(role, receiverGroup);
    }

    public ReceiverGroup getReceiverGroup(String role) {
        return receiverGroupMap.get(role);
    }

    /**
     * Creates and stores an empty graph the first time a role is requested, so this never returns
     * null and later calls for that role get the same object.
     */
    public BaseReceiverGraph<ReceiverGroup, Contacts> getReceiverGraph(String role) {
        BaseReceiverGraph<ReceiverGroup, Contacts> graph = graphMap.get(role);
        if (graph == null) {
            graph = new BaseReceiverGraph<>();
            graphMap.put(role, graph);
        }
        return graph;
    }

    public void addDepartment(String role, DepartmentResult.Department department) {
        departmentMap.put(role, department);
    }

    public DepartmentResult.Department getDepartment(String role) {
        return departmentMap.get(role);
    }

    public List<Contacts> getSelectedList() {
        return selectedList;
    }

    /**
     * Keeps the given list itself, not a copy, so clearGraph will also empty the caller's list.
     */
    public void setSelectedList(List<Contacts> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Drops every per-role entry and empties the selected list in place before releasing it.
     * grantInfo is left as it is.
     */
    public void clearGraph() {
        graphMap.clear();
        receiverGroupMap.clear();
        departmentMap.clear();
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }
}
