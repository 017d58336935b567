package com.iflytek.eclass.views;

public class SettingsAboutView {
}
