/*
 * Holds a homework card's error statistics: per-question error rates with the question itself,
 * per-student answer records, average amount, difficulty and time cost, and student and feedback
 * counts. None of the toModel methods here read the JSON: three return null and QuestionModel
 * returns itself unchanged. Every field is therefore filled only by direct assignment.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业卡片错误信息
 *
 */
public class HomeworkCardErrorInfoModel extends BaseModel {

    public List<ErrorRateItemModel> errorRateList = new ArrayList<ErrorRateItemModel>(); // 题目出错率信息列表
    public List<AnswerInfoItemModel> answerInfoList = new ArrayList<AnswerInfoItemModel>(); // 答题信息列表

    public int avgAmount;
    public int avgDifficulty;
    public int avgTimeCost;
    public int studentCount;
    public int feedbackCount;

    @Override
    public BaseModel toModel(JSONObject jsonObject) {
        return null;
    }

    /**
     * Declared as an inner rather than a static nested class, so each instance needs an enclosing
     * HomeworkCardErrorInfoModel, as with QuestionModel and AnswerInfoItemModel.
     */
    public class ErrorRateItemModel extends BaseModel {
        public int errorRate; // 错误率
        public QuestionModel question; // 题
        public int questionIndex; // 错误题的下标

        @Override
        public BaseModel toModel(JSONObject jsonObject) {
            return null;
        }
    }

    public class QuestionModel extends BaseModel {
        public String content; // 错误题内容
        public int number;
        public int type;
        public String title;
        public int optionCount;
        public List<String> keys = new ArrayList<String>(); // 答案
        public int totalScore;
        public int optionScore;

        public QuestionModel() {
        }

        @Override
        public BaseModel toModel(JSONObject jsonObject) {
            return this;
        }
    }

    public class AnswerInfoItemModel extends BaseModel {
        public String uid; // 学生ID
        public String userName; // 用户名字
        public int appraiseLevel; // 批改级别
        public int timeCost;

        @Override
        public BaseModel toModel(JSONObject jsonObject) {
            return null;
        }
    }

}
