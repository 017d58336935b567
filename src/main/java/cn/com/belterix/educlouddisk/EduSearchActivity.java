/*
 * Hosts a search screen over either the personal disk or the school share disk, chosen once from
 * the intent's page_type. Only one of the two fragment fields is set, and every later handler
 * picks its fragment through isPersonDisk, so the flag and the non-null field must agree. Text
 * submitted here is handed to that fragment through setSearchText, and the clear button empties
 * the field and calls the fragment's setEmptySearch.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.educlouddisk.fragment.EduPersonDiskFragment;
import cn.com.belterix.educlouddisk.fragment.EduSchoolShareDiskFragment;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

/**
 * 搜索
 */
public class EduSearchActivity extends BaseActivity {

    @Bind(R.id.search_src_text)
    EditText search_src_text;
    @Bind(cn.com.belterix.clover.R.id.search_clear_button)
    ImageView search_clear_button;
    @Bind(R.id.search_button)
    TextView search_button;

    private Activity activity;
    private AppContext appContext;
    private InputMethodManager imm;

    private EduPersonDiskFragment personDiskFragment; //个人盘
    private EduSchoolShareDiskFragment schoolShareDiskFragment; //校共享盘

    private String searchText;

    /**
     * Defaults to the school share disk; only page_type person_disk switches it.
     */
    private boolean isPersonDisk = false;//是否个人盘


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.com.belterix.clover.R.layout.activity_edu_search);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && "person_disk".equals(bundle.getString("page_type"))) {
            isPersonDisk = true;
        }
        appContext = AppContext.getInstance();
        activity = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A fragment already in fragment_container is reused; only when none is there is a new one
        // created with is_search set to true and added.
        if (isPersonDisk) {
            personDiskFragment = (EduPersonDiskFragment) getSupportFragmentManager()
                    .findFragmentById(cn.com.belterix.clover.R.id.fragment_container);
            if (personDiskFragment == null) {
                personDiskFragment = new EduPersonDiskFragment();
                Bundle arg = new Bundle();
                arg.putBoolean("is_search", true);
                personDiskFragment.setArguments(arg);
                // a restored fragment is already attached
                addFragmentToActivity(getSupportFragmentManager(), personDiskFragment);
            }
        } else {
            schoolShareDiskFragment = (EduSchoolShareDiskFragment) getSupportFragmentManager()
                    .findFragmentById(cn.com.belterix.clover.R.id.fragment_container);
            if (schoolShareDiskFragment == null) {
                schoolShareDiskFragment = new EduSchoolShareDiskFragment();
                Bundle arg = new Bundle();
                arg.putBoolean("is_search", true);
                schoolShareDiskFragment.setArguments(arg);
                addFragmentToActivity(getSupportFragmentManager(), schoolShareDiskFragment);
            }
        }
        initSearch();
    }

    /**
     * 搜索框
     **/
    private void initSearch() {
        search_src_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 3 triggers a search, and blank or whitespace-only text
                // leaves the fragment untouched; returning false lets the editor carry on with its
                // default handling of the action.
                if (actionId == 3) {
                    String content = search_src_text.getText().toString().trim();
                    if (StringUtils.isNotEmpty(content)) {
                        searchText = content;
                        if (isPersonDisk)
                            personDiskFragment.setSearchText(searchText);
                        else
                            schoolShareDiskFragment.setSearchText(searchText);
                    }
                }
                return false;
            }
        });
        search_src_text.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
                if (s.length() > 0) {
                    search_clear_button.setVisibility(View.VISIBLE);
                } else {
                    search_clear_button.setVisibility(View.GONE);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        search_clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also triggers afterTextChanged, which hides the button too, so the
                // explicit GONE repeats that.
                search_src_text.setText("");
                search_clear_button.setVisibility(View.GONE);
                if (isPersonDisk)
                    personDiskFragment.setEmptySearch();
                else
                    schoolShareDiskFragment.setEmptySearch();
            }
        });
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only closes the screen; searching happens solely through the editor
                // action.
                finish();
            }
        });
    }

    /**
     * Activity中的fragment管理
     **/
    public void addFragmentToActivity(FragmentManager fragmentManager,
                                      Fragment fragment) {
        // commit schedules the transaction instead of running it at once, so the fragment is not
        // yet attached when onCreate goes on to initSearch, which only registers listeners.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(cn.com.belterix.clover.R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
