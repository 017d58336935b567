package com.iflytek.eclass.emoji;

public class Emojicon {
}
