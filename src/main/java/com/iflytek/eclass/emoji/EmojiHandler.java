package com.iflytek.eclass.emoji;

public class EmojiHandler {
}
