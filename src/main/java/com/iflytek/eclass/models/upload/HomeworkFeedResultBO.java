package com.iflytek.eclass.models.upload;

public class HomeworkFeedResultBO {
}
