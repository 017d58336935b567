package com.iflytek.eclass.media.record;

public class AudioPlayManager {
}
