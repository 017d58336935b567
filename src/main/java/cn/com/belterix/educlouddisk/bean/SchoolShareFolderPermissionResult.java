/*
 * Describes one share folder's permissions as a name, an int mark, and four
 * SchoolShareFolderPermissionModel groups held in the manage_with, edit_with, download_with and
 * view_with fields. The accessor names keep the underscores of the fields, as in getManage_with
 * and setView_with.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;

public class SchoolShareFolderPermissionResult implements Serializable{

    private String name;
    private int mark;
    /**
     * All four permission groups start as null and are set only through their setters, so a level
     * that was never filled reads back as null rather than as an empty model.
     */
    private SchoolShareFolderPermissionModel manage_with;
    private SchoolShareFolderPermissionModel edit_with;
    private SchoolShareFolderPermissionModel download_with;
    private SchoolShareFolderPermissionModel view_with;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public SchoolShareFolderPermissionModel getManage_with() {
        return manage_with;
    }

    public void setManage_with(SchoolShareFolderPermissionModel manage_with) {
        this.manage_with = manage_with;
    }

    public SchoolShareFolderPermissionModel getEdit_with() {
        return edit_with;
    }

    public void setEdit_with(SchoolShareFolderPermissionModel edit_with) {
        this.edit_with = edit_with;
    }

    public SchoolShareFolderPermissionModel getDownload_with() {
        return download_with;
    }

    public void setDownload_with(SchoolShareFolderPermissionModel download_with) {
        this.download_with = download_with;
    }

    public SchoolShareFolderPermissionModel getView_with() {
        return view_with;
    }

    public void setView_with(SchoolShareFolderPermissionModel view_with) {
        this.view_with = view_with;
    }
}
