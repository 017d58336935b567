package com.iflytek.eclass.adapters;

public class TrendsFromMessageAdapter {
}
