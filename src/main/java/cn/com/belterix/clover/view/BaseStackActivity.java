package cn.com.belterix.clover.view;

import com.torrevio.view.BaseActivity;

/**
 * 二级页面的基类：在 BaseActivity（入栈管理、状态栏）之上，供加入班级/学校、考试等页面继承。
 */
public class BaseStackActivity extends BaseActivity {
}
