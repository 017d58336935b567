package com.iflytek.eclass.models;

public class MessageHomeworkAttachModel {
}
