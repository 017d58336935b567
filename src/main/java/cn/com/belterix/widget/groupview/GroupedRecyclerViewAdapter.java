/*
 * Maps a flat RecyclerView position onto a group and a row inside it, where a group is an optional
 * header, its children, then an optional footer. Each lookup rescans the groups from the first
 * through countGroupItem, so counts always reflect the subclass's current answers and the cost
 * grows with the group count. getItemViewType saves the position it was asked about in
 * tempPosition, and onCreateViewHolder reads it back to pick the layout getter, so the two must
 * run in that order for the same position.
 */
package cn.com.belterix.widget.groupview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分组的 RecyclerView 适配器：每组依次为可选的组头、若干子项和可选的组尾。
 * 子类给出组数、每组子项数、是否有组头 / 组尾、各类型的布局和绑定。
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	/**
	 * Default view types returned by the get*ViewType methods; overrides may return other values,
	 * which are then passed to the matching get*Layout.
	 */
	public static final int TYPE_HEADER = 0x7f0f0001;
	public static final int TYPE_FOOTER = 0x7f0f0002;
	public static final int TYPE_CHILD = 0x7f0f0003;

	/** 组头点击 */
	public interface OnHeaderClickListener {
		void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
	}

	/** 组尾点击 */
	public interface OnFooterClickListener {
		void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
	}

	/** 子项点击 */
	public interface OnChildClickListener {
		void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition,
				int childPosition);
	}

	protected Context mContext;
	private OnHeaderClickListener onHeaderClickListener;
	private OnFooterClickListener onFooterClickListener;
	private OnChildClickListener onChildClickListener;
	/** 最近一次 getItemViewType 的位置，onCreateViewHolder 用它判断行的种类 */
	private int tempPosition;

	public GroupedRecyclerViewAdapter(Context context) {
		mContext = context;
	}

	public abstract int getGroupCount();

	public abstract int getChildrenCount(int groupPosition);

	public abstract boolean hasHeader(int groupPosition);

	public abstract boolean hasFooter(int groupPosition);

	public abstract int getHeaderLayout(int viewType);

	public abstract int getFooterLayout(int viewType);

	public abstract int getChildLayout(int viewType);

	public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

	public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

	public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

	public int getHeaderViewType(int groupPosition) {
		return TYPE_HEADER;
	}

	public int getFooterViewType(int groupPosition) {
		return TYPE_FOOTER;
	}

	public int getChildViewType(int groupPosition, int childPosition) {
		return TYPE_CHILD;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		onHeaderClickListener = listener;
	}

	public void setOnFooterClickListener(OnFooterClickListener listener) {
		onFooterClickListener = listener;
	}

	public void setOnChildClickListener(OnChildClickListener listener) {
		onChildClickListener = listener;
	}

	/** 一组占的行数 */
	public int countGroupItem(int groupPosition) {
		// Example: a header, three children and a footer give 3 + 1 + 1 = 5 rows; a group with no
		// children, header or footer takes 0 rows and no position maps to it.
		int count = getChildrenCount(groupPosition);
		if (hasHeader(groupPosition)) {
			count++;
		}
		if (hasFooter(groupPosition)) {
			count++;
		}
		return count;
	}

	@Override
	public int getItemCount() {
		int count = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			count += countGroupItem(i);
		}
		return count;
	}

	/** 组 groupPosition 中第 childPosition 个子项在列表中的位置 */
	public int getPositionForChild(int groupPosition, int childPosition) {
		int start = 0;
		for (int i = 0; i < groupPosition; i++) {
			start += countGroupItem(i);
		}
		// Example: group 0 takes 5 rows and group 1 has a header, so child 2 of group 1 sits at 5
		// + 1 + 2 = 8.
		return start + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
	}

	/** 位置所在的组，超出时为 -1 */
	public int getGroupPositionForPosition(int position) {
		int count = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			count += countGroupItem(i);
			// A negative position matches group 0 at once; one at or past getItemCount falls
			// through to -1.
			if (position < count) {
				return i;
			}
		}
		return -1;
	}

	/** 位置在组内的子项序号，不是子项时为 -1 */
	public int getChildPositionForPosition(int groupPosition, int position) {
		int start = 0;
		for (int i = 0; i < groupPosition; i++) {
			start += countGroupItem(i);
		}
		// Example: group 1 starting at 5 with a header: position 5 gives index -1 (the header) and
		// position 6 gives child 0; a footer position gives an index equal to the child count,
		// which also returns -1.
		int index = position - start - (hasHeader(groupPosition) ? 1 : 0);
		return index >= 0 && index < getChildrenCount(groupPosition) ? index : -1;
	}

	/** 位置对应的行种类：TYPE_HEADER、TYPE_FOOTER 或 TYPE_CHILD */
	public int judgeType(int position) {
		int start = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			int size = countGroupItem(i);
			if (position < start + size) {
				int offset = position - start;
				// The header test comes first, so in a group with a header and nothing else offset
				// 0 is the header; with only a footer, offset 0 equals size - 1 and is the footer.
				if (hasHeader(i) && offset == 0) {
					return TYPE_HEADER;
				}
				if (hasFooter(i) && offset == size - 1) {
					return TYPE_FOOTER;
				}
				return TYPE_CHILD;
			}
			start += size;
		}
		throw new IndexOutOfBoundsException("can't determine the item type of the position. position = "
				+ position + ", item count = " + getItemCount());
	}

	@Override
	public int getItemViewType(int position) {
		tempPosition = position;
		int group = getGroupPositionForPosition(position);
		int type = judgeType(position);
		if (type == TYPE_HEADER) {
			return getHeaderViewType(group);
		} else if (type == TYPE_FOOTER) {
			return getFooterViewType(group);
		}
		return getChildViewType(group, getChildPositionForPosition(group, position));
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row kind comes from the saved position, not from viewType; since RecyclerView reuses
		// holders by viewType, a custom view type should belong to only one row kind or a recycled
		// holder could carry the wrong layout.
		int type = judgeType(tempPosition);
		int layoutId;
		if (type == TYPE_HEADER) {
			layoutId = getHeaderLayout(viewType);
		} else if (type == TYPE_FOOTER) {
			layoutId = getFooterLayout(viewType);
		} else {
			layoutId = getChildLayout(viewType);
		}
		View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		return new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, int position) {
		int type = judgeType(position);
		final int group = getGroupPositionForPosition(position);
		if (type == TYPE_HEADER) {
			// A null listener clears any handler left on a recycled holder; the handler looks up
			// the group from getLayoutPosition when clicked, so it reports the row's current place
			// rather than its place at bind time.
			holder.itemView.setOnClickListener(onHeaderClickListener == null ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder,
							getGroupPositionForPosition(holder.getLayoutPosition()));
				}
			});
			onBindHeaderViewHolder(holder, group);
		} else if (type == TYPE_FOOTER) {
			holder.itemView.setOnClickListener(onFooterClickListener == null ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFooterClickListener.onFooterClick(GroupedRecyclerViewAdapter.this, holder,
							getGroupPositionForPosition(holder.getLayoutPosition()));
				}
			});
			onBindFooterViewHolder(holder, group);
		} else {
			final int child = getChildPositionForPosition(group, position);
			// As for headers, both indices are recomputed from the layout position at click time;
			// group and child captured here are used only for binding.
			holder.itemView.setOnClickListener(onChildClickListener == null ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getLayoutPosition();
					int g = getGroupPositionForPosition(pos);
					onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, g,
							getChildPositionForPosition(g, pos));
				}
			});
			onBindChildViewHolder(holder, group, child);
		}
	}
}
