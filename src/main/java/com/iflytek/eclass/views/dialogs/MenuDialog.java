package com.iflytek.eclass.views.dialogs;

public class MenuDialog {
}
