/*
 * Shows search results in fragment_container with one of two fragments: the personal-disk fragment
 * when the launching intent's "from" extra equals "person_disk", and the school-share fragment in
 * every other case, including when there are no extras. The intent extras are handed unchanged to
 * the new fragment as its arguments. addFragmentToActivity commits the add transaction that
 * attaches it.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.fragment.EduPersonDiskFragment;
import cn.com.belterix.educlouddisk.fragment.EduSchoolShareDiskFragment;

import com.torrevio.view.BaseActivity;

public class EduSearchResultActivity extends BaseActivity {
	private AppContext appContext;
	private Activity activity;
	private boolean isPersonDisk = false;
	private EduPersonDiskFragment personDiskFragment;
	private EduSchoolShareDiskFragment schoolShareDiskFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_search_result);
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null){
			String from=bundle.getString("from");
		    // The constant is compared first, so a missing "from" value (null) leaves isPersonDisk
		    // false instead of throwing.
		    if ("person_disk".equals(from)){
				isPersonDisk=true;
			}
		}
		appContext= AppContext.getInstance();
		activity=this;

		if(isPersonDisk) {
			// Looks in the container before creating a fragment; one restored there (after a
			// recreate) is already added and is kept. The cast assumes the container holds the
			// type chosen by isPersonDisk.
			personDiskFragment=(EduPersonDiskFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if(personDiskFragment==null){
				personDiskFragment=new EduPersonDiskFragment();
				// getExtras() returns null when the intent carries no extras, and the fragment
				// then gets null arguments.
				personDiskFragment.setArguments(getIntent().getExtras());
				addFragmentToActivity(getSupportFragmentManager(), personDiskFragment);
			}
		}else {
			schoolShareDiskFragment=(EduSchoolShareDiskFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if(schoolShareDiskFragment==null){
				schoolShareDiskFragment=new EduSchoolShareDiskFragment();
				schoolShareDiskFragment.setArguments(getIntent().getExtras());
				addFragmentToActivity(getSupportFragmentManager(), schoolShareDiskFragment);
			}
		}
    }

	/**
	 * commit() schedules the transaction, so the fragment is attached when the manager runs it,
	 * not when this method returns.
	 */
	public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
	}
}
