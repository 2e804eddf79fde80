/*
 * Lists saved bus lines passed in as a list of maps, each holding a ZXBusCollectRoadModel under
 * "model". The host activity must implement both callback interfaces, which onAttach checks.
 * onCreateView hands the host the ListView and the adapter so the host can drive editing. The type
 * given to newInstance decides what a click does: -1 selects items in edit mode and opens the line
 * otherwise, 108 always opens it, and any other value ignores clicks.
 */
package com.raltalix.zhixingbus.bus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.ZXBusApplication;
import com.raltalix.zhixingbus.bus.adapter.ZXBusCollectListLineAdapter;
import com.raltalix.zhixingbus.bus.model.ZXBusCollectRoadModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 路线收藏Frag
 * 
 */
public class ZXBusCollectLineFragment extends ZXBusBaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String LINEACTOVITYKEY = "lineactkey";
    private static final String COLLECTMODELKEY = "lcollectmodel";
    private ListView linecollectListView;
    /**
     * Click mode from the arguments; 0 when no arguments were given.
     */
    private int actType;
    private ZXBusCollectListLineAdapter mLineAdapter;
    /**
     * 路线数据LIST
     */
    private List<HashMap<String, Object>> lineList;
    private ZXBusApplication application;
    private OnSetLineTouchViewListener onSetLineTouchViewListener;
    private OnLineCollectSelectedListener lineselectedListener;
    
    /**
     * 把收藏列表视图交给宿主Activity
     */
    public interface OnSetLineTouchViewListener {
        public void onSetLineTouchViewListener(View linetouchView);
    }

    /**
     * 线路有关操作回调
     */
    public interface OnLineCollectSelectedListener {
    	void onLineCollectSelected(ZXBusCollectListLineAdapter.LineViewHolder holder, int postion);
    	void onLineCompileClick(ZXBusCollectListLineAdapter mLineAdapter, ListView lineListView);
    	void onLineItemClick(int roadId, int direction, int cityId);
    }
    
    
    /**
     * The cast throws ClassCastException unless the runtime list is Serializable.
     */
    public static ZXBusCollectLineFragment newInstance(List<HashMap<String, Object>> list, int type) {
    	ZXBusCollectLineFragment f = new ZXBusCollectLineFragment();
        Bundle args = new Bundle();
        args.putSerializable(COLLECTMODELKEY, (Serializable)list);
        args.putInt(LINEACTOVITYKEY, type);
        f.setArguments(args);
        return f;
      }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = ZXBusApplication.getInstance();
        // Without arguments lineList stays null, and onCreateView needs it to be non-null.
        if (getArguments() != null) {
        	actType = getArguments().getInt(LINEACTOVITYKEY);
            lineList = (List<HashMap<String, Object>>) getArguments().getSerializable(COLLECTMODELKEY);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The edit button lives in the host activity's layout, so the host must contain this view.
    	// Its text is read on every click to detect edit mode.
    	final TextView myCompileBtn = (TextView) getActivity().findViewById(R.id.common_topbar_commit_text);
        View view = inflater.inflate(R.layout.layout_collect_pageritem, null, false);
        // 空视图
        TextView emptyText = (TextView)view.findViewById(R.id.collect_empty_text);
        emptyText.setText("您还没有收藏任何路线");
        // 适配器
        mLineAdapter = new ZXBusCollectListLineAdapter(getActivity(), lineList);
        linecollectListView = (ListView)view.findViewById(R.id.collect_listview);
        // 将列表视图交给宿主Activity
		onSetLineTouchViewListener.onSetLineTouchViewListener(linecollectListView);
        linecollectListView.setEmptyView(emptyText);
        linecollectListView.setAdapter(mLineAdapter);
        // 回调, 准备编辑操作
        lineselectedListener.onLineCompileClick(mLineAdapter, linecollectListView);
		// An empty list hides the list view directly, leaving the empty text in place.
		if (lineList.size() == 0)
			linecollectListView.setVisibility(View.GONE);
		
		// 每个列表项点击
		linecollectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZXBusCollectRoadModel model = (ZXBusCollectRoadModel) lineList.get(position).get("model");
                switch (actType) {
                case -1:
    				// Edit mode is detected by the host button reading "完成". The tap then goes to
    				// the host as a selection, and the break skips opening the line.
    				if ("完成".equals(myCompileBtn.getText())) {
    					// 编辑状态下交给宿主处理选中
    					ZXBusCollectListLineAdapter.LineViewHolder holder = (ZXBusCollectListLineAdapter.LineViewHolder) view.getTag();
    					lineselectedListener.onLineCollectSelected(holder, position);
    					break;
    				}
    				onCollectBusLineItemClick(model, position);
    				break;
                case 108:
                	onCollectBusLineItemClick(model, position);
                	break;
    			default:
    				break;
                }
            }
        });
        return view;
    }
    
    /**
     * Both casts must succeed; any failure is rethrown as a ClassCastException naming the
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
        	lineselectedListener = (OnLineCollectSelectedListener) activity;
        	onSetLineTouchViewListener = (OnSetLineTouchViewListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    
    /**
     * Opens the line only when the application has a selected city; otherwise only a short toast
     * is shown.
     */
    private void onCollectBusLineItemClick(ZXBusCollectRoadModel model, int position) {
        if (application.mSelectedCityModel != null) {
        	lineselectedListener.onLineItemClick(model.getRoadId(), position, model.getCityId());
        } else {
            Toast.makeText(getActivity(), "该城市的路线暂未开通", Toast.LENGTH_SHORT).show();
        }
    }
}
