package cn.raltalix.customview.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also supplies, for each list position, a header view and a header id that
 * groups positions.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 在当前的列表项位置上，获取头部视图。
	 * @param position 列表项的位置，即在listView上的位置。
	 * @param convertView 复用的头视图。
	 * @param parent 当前头部视图的父级视图。
	 * @return see {@link android.widget.Adapter#getView(int, View, ViewGroup)}.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * 在指定的位置创建一个有唯一的id头Child 项的视图.该id可以是任意，但当与另一个头
	 * Child 项id相同时，他们将共享相同的Child View.
	 * @param position 在ListView上的位置上返回头部视图
	 * @return 一个唯一的id
	 */
	public long getHeaderId(int position);

}
