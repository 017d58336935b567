package com.iflytek.eclass.models;

public class UserModel {
}
