/*
 * An empty fragment shell with only a no-argument constructor.
 */
package com.iflytek.eclass.homework;

import com.iflytek.eclass.fragments.BaseFragment;

public class HomeworkLibraryReportFragment extends BaseFragment {
    public HomeworkLibraryReportFragment() {}
}
