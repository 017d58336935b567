package com.iflytek.eclass.widget.html;

public class HtmlToSpannedConverter {
}
