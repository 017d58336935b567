/*
 * Groups five lists of SchoolSharePermissionModel entries, for schools, departments, contacts,
 * school subjects and teachers, behind plain getters and setters.
 * SchoolShareFolderPermissionResult holds four instances of this class, one in each of its manage,
 * edit, download and view fields, so the same five-way split repeats for every access level.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolShareFolderPermissionModel implements Serializable{

    /**
     * None of the lists has an initializer, so each stays null until its setter runs. Callers
     * reading any getter must handle null as well as an empty list.
     */
    private List<SchoolSharePermissionModel> schoolList;
    private List<SchoolSharePermissionModel> departmentList;
    private List<SchoolSharePermissionModel> contactList;
    private List<SchoolSharePermissionModel> schoolSubjectList;
    private List<SchoolSharePermissionModel> teachersList;

    public List<SchoolSharePermissionModel> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<SchoolSharePermissionModel> schoolList) {
        this.schoolList = schoolList;
    }

    public List<SchoolSharePermissionModel> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<SchoolSharePermissionModel> departmentList) {
        this.departmentList = departmentList;
    }

    public List<SchoolSharePermissionModel> getContactList() {
        return contactList;
    }

    public void setContactList(List<SchoolSharePermissionModel> contactList) {
        this.contactList = contactList;
    }

    public List<SchoolSharePermissionModel> getSchoolSubjectList() {
        return schoolSubjectList;
    }

    public void setSchoolSubjectList(List<SchoolSharePermissionModel> schoolSubjectList) {
        this.schoolSubjectList = schoolSubjectList;
    }

    public List<SchoolSharePermissionModel> getTeachersList() {
        return teachersList;
    }

    public void setTeachersList(List<SchoolSharePermissionModel> teachersList) {
        this.teachersList = teachersList;
    }
}
