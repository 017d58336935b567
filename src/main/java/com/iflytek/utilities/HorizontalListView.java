package com.iflytek.utilities;

//SKELETON
public class HorizontalListView extends android.widget.AdapterView<android.widget.ListAdapter> {
	public HorizontalListView(android.content.Context c){super(c);}
	public HorizontalListView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
	public android.widget.ListAdapter getAdapter(){return null;}
	public void setAdapter(android.widget.ListAdapter a){}
	public android.view.View getSelectedView(){return null;}
	public void setSelection(int i){}
}
