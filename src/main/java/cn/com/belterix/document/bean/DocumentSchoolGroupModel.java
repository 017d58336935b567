/*
 * Groups DocumentSchoolChildModel entries under a groupName, with px kept as a String that nothing
 * here parses. schoolList is stored and returned as the same reference, so a null or empty list
 * passes through unchanged.
 */
package cn.com.belterix.document.bean;

import java.util.List;

public class DocumentSchoolGroupModel {
    private String groupName;
    private String px;
    private List<DocumentSchoolChildModel> schoolList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPx() {
        return px;
    }

    public void setPx(String px) {
        this.px = px;
    }

    public List<DocumentSchoolChildModel> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<DocumentSchoolChildModel> schoolList) {
        this.schoolList = schoolList;
    }
}
