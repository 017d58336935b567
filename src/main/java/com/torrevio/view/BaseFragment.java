/*
 * Base fragment that sends view creation through a wrapping inflater, so every layout it inflates
 * is bound by ButterKnife to the fragment. The framework's onCreateView wraps the LayoutInflater
 * it receives and calls the overload taking BaseLayoutInflater, which subclasses override. It also
 * reports resume and pause to the same two analytics services as BaseActivity and increments
 * StatisticsWebView.count.
 */
package com.torrevio.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;

import com.iflytek.sunflower.FlowerCollector;
import com.tencent.stat.StatService;
import com.widget.StatisticsWebView;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses override this overload. The default unwraps the inflater and returns whatever
     * Fragment.onCreateView returns.
     */
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater.inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(new BaseLayoutInflater(inflater), container, savedInstanceState);
    }

    public class BaseLayoutInflater{
        private LayoutInflater inflater;
        public BaseLayoutInflater(LayoutInflater inflater){
            this.inflater = inflater;
        }

        public View inflate(int resource, ViewGroup root) {
            // attachToRoot defaults to false, so the returned view is the inflated layout's own
            // root and has not been added to root.
            return inflate(resource, root, false);
        }

        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            // Uses the activity's inflater rather than the wrapped one, so the fragment must be
            // attached when inflate is called. Each inflate call binds the fragment's fields to
            // the newest view.
            View view = getActivity().getLayoutInflater().inflate(resource, root, attachToRoot);
            ButterKnife.bind(BaseFragment.this, view);
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowerCollector.onResume(AppContext.getInstance());
        StatService.onResume(AppContext.getInstance());
        // Counts fragment resumes together with BaseActivity resumes in the same static counter.
        StatisticsWebView.count++;
    }

    @Override
    public void onPause() {
        super.onPause();
        FlowerCollector.onPause(AppContext.getInstance());
        StatService.onPause(AppContext.getInstance());
    }

    /**
     * Fragment has no key callback, so this runs only when some caller forwards key events to it.
     * The default returns false, so the event stays unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
