package com.iflytek.clouddisk.bean;

public class HomeWorkReportUrlGet {
}
