package cn.com.belterix.educlouddisk;

public class EduDiskReceiveDetailActivity {
}
