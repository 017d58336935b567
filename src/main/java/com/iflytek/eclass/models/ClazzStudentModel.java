/*
 * Class model extended with its list of students, held by reference and null until set.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 类描述:班级内学生的模型
 */
public class ClazzStudentModel extends ClazzModel {
    private List<StudentGetModel>studentList;
    public List<StudentGetModel> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<StudentGetModel> studentList) {
        this.studentList = studentList;
    }


}
