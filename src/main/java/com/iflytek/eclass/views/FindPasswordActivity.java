/*
 * Sets a blank container layout and, on first creation only, adds FindPasswordFragment into
 * fragment_container.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.FindPasswordFragment;

/**
 * 找回密码：承载 FindPasswordFragment（验证账号与手机验证码）。
 */
public class FindPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the transaction so that fragment_container exists.
		setContentView(R.layout.activity_blank_container);
		// 重建时由系统恢复已添加的 Fragment，只在首次创建时添加
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, new FindPasswordFragment())
					.commit();
		}
	}
}
