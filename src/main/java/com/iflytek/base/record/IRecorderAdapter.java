package com.iflytek.base.record;

//SKELETON
public interface IRecorderAdapter  {
}
