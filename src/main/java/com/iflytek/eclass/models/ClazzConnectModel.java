/*
 * Extends the class model with the list of devices connected to the class, and deep-copies that
 * list in clone. The clone makes a new UserModel copy of each entry with UserModel.clone. It
 * copies seven inherited class properties through their accessors and assigns the copied list
 * straight to the field.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述:班级与连线端状态的模型，用来查询或改变当前班级的连线设备
 */
public class ClazzConnectModel extends ClazzModel{
    private List<UserModel>connector;//连线设备
    public List<UserModel> getConnector() {
        return connector;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setConnector(ArrayList<UserModel> connector) {
        this.connector = connector;
    }

    @Override
    public ClazzConnectModel clone(){
        List<UserModel>tempConnectors=null;
        //1.clone属性connectors
        if (connector!=null){
            tempConnectors=new ArrayList<UserModel>();
            for (UserModel um:connector){
                tempConnectors.add(um.clone());
            }
        }

        //2.创建新的辅导班级连线状态的模型，并赋值
        ClazzConnectModel clazzConnectModel=new ClazzConnectModel();
        clazzConnectModel.setClassId(getClassId());
        clazzConnectModel.setClassName(getClassName());
        clazzConnectModel.setSelected(isSelected());
        clazzConnectModel.setClassCode(getClassCode());
        clazzConnectModel.setPhase(getPhase());
        clazzConnectModel.setStudentCount(getStudentCount());
        clazzConnectModel.setYear(getYear());
        clazzConnectModel.connector=tempConnectors;
        return  clazzConnectModel;
    }
}
