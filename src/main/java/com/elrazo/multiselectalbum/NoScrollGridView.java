package com.elrazo.multiselectalbum;

//SKELETON
public class NoScrollGridView extends android.widget.GridView {
	public NoScrollGridView(android.content.Context c){super(c);}
	public NoScrollGridView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
}
