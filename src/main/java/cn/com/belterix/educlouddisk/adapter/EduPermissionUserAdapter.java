package cn.com.belterix.educlouddisk.adapter;

public class EduPermissionUserAdapter {
}
