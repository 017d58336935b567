package com.iflytek.eclass.databody;

public class ListUtils {
}
