/*
 * Binds a list of BookBean items to rows showing a cover, a name and either a course-progress or a
 * learner-count line. setList swaps the list and refreshes the view. Covers load through the
 * app-wide BitmapManager taken from AppContext at construction. Each inflated row keeps a
 * BookHolder in its tag, so child views are looked up once per inflated view.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.homework.bean.BookBean;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter{
	private List<BookBean> books = new ArrayList<BookBean>();
	private LayoutInflater inflater = null;
	private Context context;
	private BitmapManager bitmapManager;
	
	public BookAdapter(List<BookBean> books, Context context) {
		this.books = books;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	
	/**
	 * Keeps the list reference as given; a null list is reported by getCount as zero rows.
	 */
	public void setList(List<BookBean> list) {
		this.books = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		BookHolder holder;
		final BookBean bean = books.get(position);
		if (convertView == null) {
			holder = new BookHolder();
			view = inflater.inflate(R.layout.book_list_item, null);
			holder.book_image = (ImageView) view.findViewById(R.id.books_book_image);
			holder.book_name = (TextView) view.findViewById(R.id.books_book_name);
			holder.book_version = (TextView) view.findViewById(R.id.boos_book_version);
			holder.study_numbers = (TextView) view.findViewById(R.id.boos_study_number);
			holder.book_item_lay = (LinearLayout) view.findViewById(R.id.book_item_lay);
			// Storing the holder in the tag is what lets the else branch recover the child views
			// of a recycled row without searching again.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BookHolder) view.getTag();
		}
		holder.book_name.setText(bean.getName());
		// Books with a book code show completed against total courses; the others show how many
		// are learning them, each through a formatted string resource.
		if(bean.getBookCode() != null) {
			holder.study_numbers.setText(context.getString(R.string.course_statistics, bean.getCompleteCount(), bean.getTotalCourseCount()));
		} else {
			holder.study_numbers.setText(context.getString(R.string.studying_num, bean.getTotalLearning()));
		}
		// Runs on every bind, including recycled rows, so the cover always follows the current
		// bean's URL.
		bitmapManager.displayImage(bean.getCoverUrl(), holder.book_image);
		return view;
	}
	
	private static class BookHolder {
		ImageView book_image;
		TextView book_name;
		TextView book_version;
		TextView study_numbers;
		LinearLayout book_item_lay;
	}
}
