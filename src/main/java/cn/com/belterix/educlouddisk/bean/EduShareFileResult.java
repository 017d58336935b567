package cn.com.belterix.educlouddisk.bean;

public class EduShareFileResult {
}
