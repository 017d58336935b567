package com.torrevio.view;

//SKELETON
public abstract class LazyFragment extends com.torrevio.view.BaseFragment {
}
