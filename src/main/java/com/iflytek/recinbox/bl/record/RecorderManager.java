package com.iflytek.recinbox.bl.record;

public class RecorderManager {
}
