package cn.com.belterix.educlouddisk.fragment;

public class EduSchoolShareDiskFragment {
}
