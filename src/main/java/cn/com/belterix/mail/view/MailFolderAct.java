/*
 * Hosts either a folder list or the mails of one folder in a single container. When launched with
 * a folder extra, the mail list fragment for that folder is placed directly. Otherwise the folder
 * list is shown, and showMailList later swaps in a folder's mails on the back stack, so Back
 * returns to the list. Both paths build the mail list with getBuilder, which passes the mailbox
 * filter only when the helper says filtering applies. The write button opens the compose screen
 * with the same district flag.
 */
package cn.com.belterix.mail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.com.belterix.clover.R;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.fragment.MailFolderFragment;
import cn.com.belterix.mail.view.fragment.MailListInFolderFrag;

import com.torrevio.view.BaseActivity;

/**
 * 邮件-我的文件夹页面。
 * 带"mailInfo"（某个文件夹）启动时直接显示该文件夹中的邮件，否则显示文件夹列表，点击文件夹后显示其中的邮件。
 * "helper"为邮箱主页的筛选条件，文件夹中的邮件按同样条件筛选
 */
public class MailFolderAct extends BaseActivity {
	private boolean isDistrict;
	private MailFilterHelper helper;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_folder);
		Intent intent = getIntent();
		isDistrict = intent.getBooleanExtra("isDistrict", false);
		helper = (MailFilterHelper) intent.getSerializableExtra("helper");
		MailInfo folder = (MailInfo) intent.getSerializableExtra("mailInfo");

		findViewById(R.id.iv_mail_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(MailFolderAct.this, MailSendActivity.class);
				send.putExtra("isDistrict", isDistrict);
				startActivity(send);
			}
		});

		// Fragments are added only on first creation; after recreation the fragment manager
		// restores the existing one, and replacing it again would reset it.
		if (savedInstanceState == null) {
			if (folder != null) {
				MailListInFolderFrag fragment = MailListInFolderFrag.newInstance(folder, getBuilder());
				fragment.setDistrict(isDistrict);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment)
						.commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, MailFolderFragment.newInstance(isDistrict))
						.commit();
			}
		}
	}

	/**
	 * 当前的筛选条件，未筛选时为null
	 */
	public MailFilterHelper.RequestBuilder getBuilder() {
		// Returns null both when no helper was passed and when filterRequest() is false, so the
		// folder mail list gets the same unfiltered value in either case.
		if (helper != null && helper.filterRequest()) {
			return helper.getBuilder();
		}
		return null;
	}

	/**
	 * 显示文件夹中的邮件，返回时回到文件夹列表
	 */
	public void showMailList(MailInfo folder) {
		MailListInFolderFrag fragment = MailListInFolderFrag.newInstance(folder, getBuilder());
		fragment.setDistrict(isDistrict);
		// Unlike the direct case in onCreate, this replacement goes on the back stack, so Back
		// pops to the folder list instead of finishing the activity.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.addToBackStack(null)
				.commit();
	}
}
