package com.iflytek.clouddisk.bean.netbean;

public class ExamReportBean {
}
