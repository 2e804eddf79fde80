/*
 * Keeps AMap bus markers in step with live bus positions for the roads currently selected. The
 * road list is filled from one bus line or from a route plan, and each refill first removes the
 * markers of the previous roads. DrawBusGPSInfoes handles each road's position batch through
 * showBusGPSInfo, which updates, creates or removes markers, then records busId to roadId and
 * drops markers whose road has left the list. Three maps are shared: busHashMap (roadId string to
 * last GPS list), mBusInfoMarkerMap (busId to Marker) and mBusGPSModelMap (busId to roadId
 * string). The road list should be set before drawing, because the direction filter and the marker
 * labels are read from it.
 */
package com.raltalix.zhixingbus.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.data.SharedPreferencesUtil;
import com.raltalix.zhixingbus.app.util.ZXBusFilterGPSUtil;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusPosModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanStepModel;
import com.raltalix.zhixingbus.bus.model.ZXBusGPSModel;
import com.raltalix.zhixingbus.bus.model.ZXBusRoadModel;
import com.raltalix.zhixingbus.common.ZXBusDrawType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 绘制车辆信息
 * 
 */
public class ZXBusDrawBusManager {

    private AMap aMap;
    //当前展示的Bus的HashMap(Key: roadId; Value: List<ZXBusGPSModel>)
    private HashMap<String, List<ZXBusGPSModel>> busHashMap;
    //维护车辆与roadId的对应关系
    private HashMap<String, String> mBusGPSModelMap;
    //展示的车辆,与车辆Id对应关系
    private HashMap<String, Marker> mBusInfoMarkerMap; 

    //带有方向除去不带有Gps的RoadModel信息(线路信息)
    private List<ZXBusRoadModel> busRoadModelList;
    /**
     * Used to inflate the marker layout and to decode the bus bitmaps in createBusGPSInfoView.
     */
    private Context context;
    
    /**
     * All four collections start empty, so the null checks elsewhere only matter after
     * setBusRoadModelList(List) has been given null.
     */
    public ZXBusDrawBusManager(Context context, AMap aMap){
        this.context = context;
        this.aMap = aMap;
        busRoadModelList = new ArrayList<ZXBusRoadModel>();
        busHashMap = new HashMap<String, List<ZXBusGPSModel>>();
        mBusGPSModelMap = new HashMap<String, String>();
        mBusInfoMarkerMap = new HashMap<String, Marker>();
    }

    /**
     * Swaps the list reference directly and removes no markers of the old roads; a null list is
     * recreated by the other two setters.
     */
    public void setBusRoadModelList(List<ZXBusRoadModel> busRoadModelList) {
        this.busRoadModelList = busRoadModelList;
    }
    
    //存储路线信息，将路线信息塞入缓存
    public void setBusRoadModelList(BusLineModel busLineModel, int direction) {
    	
    	if(busRoadModelList == null){
    		busRoadModelList = new ArrayList<ZXBusRoadModel>();
    	} else if (!busRoadModelList.isEmpty()){
    		//将之前的Map都清空
    		for(ZXBusRoadModel zxBusRoadModel: busRoadModelList){
    			// Markers are removed while the old road ids can still be read, because the clear
    			// below loses them.
    			removeBusGPSMarkByRoadId(zxBusRoadModel.getRoadId());
    		}
    		
    		busRoadModelList.clear();
    	}
    	
        ZXBusRoadModel curRoad = new ZXBusRoadModel();

        // A single line yields exactly one road entry, already checked, with the direction the
        // caller chose.
        curRoad.setRoadId(busLineModel.getRoadId());
        curRoad.setRoadName(busLineModel.getBusLineName());
        curRoad.setCityId(busLineModel.getCityId());
        curRoad.setCheck(true);
        curRoad.setCurdirection(direction);

        busRoadModelList.add(curRoad);
    }

    //存储路线信息，将路线信息塞入缓存
    public void setBusRoadModelList(BusRoutePlanModel busRoutePlanModel){
    	
    	if(busRoadModelList != null) {
    		//将之前的Map都清空
    		for(ZXBusRoadModel zxBusRoadModel: busRoadModelList){
    			removeBusGPSMarkByRoadId(zxBusRoadModel.getRoadId());
    		}
    		
    		busRoadModelList.clear();
    	} else {
    		busRoadModelList = new ArrayList<ZXBusRoadModel>();
    	}

        List<BusRoutePlanStepModel> stepModelList = busRoutePlanModel.getRoutePlanStepModels();
        for(BusRoutePlanStepModel stepModel : stepModelList){
            // Only steps of type 0 become roads, so steps of types 0, 1, 0 give two entries, each
            // with its own step direction.
            if(stepModel.getType() != 0){
                continue;
            }

            ZXBusRoadModel curRoad = new ZXBusRoadModel();
            curRoad.setRoadId(stepModel.getRoadId());
            curRoad.setRoadName(stepModel.getRoadName());
            curRoad.setCurdirection(stepModel.getDirection());
            curRoad.setCityId(busRoutePlanModel.getCityId());
            curRoad.setCheck(true);

            busRoadModelList.add(curRoad);
        }
    }
    
    public void setBusRoadModelDirection(int index, int dir){
    	// An index at or beyond the list size is ignored.
    	if(busRoadModelList != null && busRoadModelList.size() > index){
    		busRoadModelList.get(index).setCurdirection(dir);
    	}
    }
    
    //清空指定RoadId的承载信息
    private void removeBusGPSMarkByRoadId(int roadId){
    	
    	// busHashMap keys are road ids as decimal strings, so road 12 is stored under "12".
    	// Entries in mBusGPSModelMap are left in place.
    	if(busHashMap == null || busHashMap.size() == 0){
    		return;
    	}
    	
    	//1.获取之前的逻辑
        List<ZXBusGPSModel> oldZxBusDrawModelList = busHashMap.get(roadId+"");  
        if(oldZxBusDrawModelList == null){
        	return;
        }
        
        for(ZXBusGPSModel zxBusGPSModel : oldZxBusDrawModelList){
        	
        	//获取之前的线路信息  
	        Marker marker = mBusInfoMarkerMap.get(zxBusGPSModel.getBusId());  
	        
        	if(marker != null){
        		mBusInfoMarkerMap.remove(zxBusGPSModel.getBusId());
        		marker.remove();
        		marker.destroy();
        	}
        }
        
        busHashMap.remove(roadId+""); 
    }
    
    //绘制GPS信息,如果有其他车辆信息,清空之前的
    public void DrawBusGPSInfoes(List<BusPosModel> busPosModels){
        
    	if(mBusGPSModelMap == null){
    		mBusGPSModelMap = new HashMap<String, String>();
    	}
    	
    	for(BusPosModel busPosModel : busPosModels){
    		//展示车辆的信息
    		showBusGPSInfo(busPosModel.getRoadId(), busPosModel.getDirection(), busPosModel.getBusGPSModels());
    		
    		//更新车辆和roadId的对应关系
    		for(ZXBusGPSModel zxBusGPSModel : busPosModel.getBusGPSModels()){
        		// The road id comes from each GPS model, not from the enclosing BusPosModel.
        		mBusGPSModelMap.put(zxBusGPSModel.getBusId(), zxBusGPSModel.getRoadId()+"");
        	}	
    	}
    	
    	clearInvalidBusGPSMarkers(mBusGPSModelMap);
    }
    
    /**
	 * 获取刷新的信息后,检测Marker是不是无效的,如果是无效,需要删除
	 * 
	 */
	private void clearInvalidBusGPSMarkers(HashMap<String, String> busHashMap) {
		if (mBusInfoMarkerMap == null) {
			return;
		}

		Iterator<Map.Entry<String, Marker>> iter = mBusInfoMarkerMap.entrySet()
				.iterator();
		// Keys are collected and removed after the loop because removing from the map while
		// iterating its entry set would throw ConcurrentModificationException.
		List<Object> keyList = new ArrayList<Object>();
		while (iter.hasNext()) {
			Map.Entry<String, Marker> entry = iter.next();
			Object key = entry.getKey();
			Marker marker = entry.getValue();
			String sRoadId = busHashMap.get(key);

			if (ZXBusUtil.isEmptyOrNullString(sRoadId)) {
				continue;
			}

			if (!ZXBusUtil.isStringHasNumber(sRoadId)) {
				continue;
			}

			int roadId = Integer.parseInt(sRoadId);
			String roadName = getRoadName(roadId);
			if (ZXBusUtil.isEmptyOrNullString(roadName)) {
				// 如果线路信息已经不存在了，移除并销毁当前的线路信息.
				marker.remove();
				keyList.add(key);
			}
		}

		for (Object key : keyList) {
			mBusInfoMarkerMap.remove(key);
		}
	}

    //获取roadId对应的某路车的信息
    private String getRoadName(int roadId){
    	// The first matching road wins; "" is returned when the list is empty or has no such road.
    	String roadModelName = "";
    	
    	if(busRoadModelList != null && busRoadModelList.size() > 0) {
    		for(ZXBusRoadModel roadModel : busRoadModelList){
    			if(roadModel.getRoadId() == roadId){
    				roadModelName = ZXBusUtil.getNumberStrFromString(roadModel.getRoadName());
    				break;
    			}
    		}
    	}
    	
    	return roadModelName;
    }
    
    //绘制GPS信息
    private void showBusGPSInfo(int roadId, int dir, List<ZXBusGPSModel> busGPSGList) {

        // A null or empty list returns before removeBusGPSMakers, after the markers already drawn
        // for this road have been removed.
        if(busGPSGList == null || busGPSGList.size() == 0){
            removeBusGPSMarkByRoadId(roadId);
            return;
        }
       
        //展示车辆的响应调整
       	removeBusGPSMakers(roadId, busGPSGList);
        
        //查找添加的gps信息
        for(ZXBusGPSModel gpsModel : busGPSGList){

            Marker nearbyMarker = getBusMarker(gpsModel.getBusId());

            LatLng nearbyMarkerLatLng = new LatLng(gpsModel.getLatitude(), gpsModel.getLongitude());

            boolean isStatisfied = true;
            
            ZXBusDrawType drawCarType = ZXBusDrawType.DRAW_ON_LINE;

            // The road's selected direction is read from busRoadModelList and compared with the
            // bus's own direction.
            int curRoadDirection = ZXBusFilterGPSUtil.getCurDirection(gpsModel.getRoadId(), busRoadModelList);
            //该条路是否具有这个方向的车
            boolean isCurDirDrawType = ZXBusFilterGPSUtil.isCurRoadDirectionBus(curRoadDirection, gpsModel.getDirection());
            boolean isLatLngDrawable = ZXBusUtil.isGPSValid(nearbyMarkerLatLng);

            // isStatisfied and drawCarType are fixed locals here, so only GPS validity and
            // direction decide whether a bus is shown.
            if (!isLatLngDrawable || !isCurDirDrawType || !isStatisfied || drawCarType == ZXBusDrawType.NO_DRAW) {
                if (nearbyMarker != null) {
                	mBusInfoMarkerMap.remove(gpsModel.getBusId());
                    nearbyMarker.remove();
                }
                continue;
            }

            ZXBusRoadModel roadModel = findRoadModelByRoadId(gpsModel.getRoadId(), busRoadModelList);
            View view = createBusGPSInfoView(roadModel, gpsModel.getLogicDir(), gpsModel.getType());

            // A null view occurs when the bus's road is not in busRoadModelList; it ends the whole
            // method, so later buses in the list are not processed in this call.
            if (view == null) {
                return;
            }
            double busAngle = ZXBusFilterGPSUtil.getBusAngle(gpsModel.getAngle());

            if (nearbyMarker != null) {
                nearbyMarker.setPosition(nearbyMarkerLatLng);
                nearbyMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            } else {
                // New markers are flat, so their rotation follows the map plane. They are stored
                // by busId so the next refresh moves the marker instead of adding a second one.
                nearbyMarker = aMap.addMarker(new MarkerOptions().position(nearbyMarkerLatLng)
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .draggable(true).setFlat(true));

                //这里可以给点点Marker设置车的详情信息，在设置完之后再做处理
                if(!ZXBusUtil.isEmptyOrNullString(gpsModel.getBusNo())) {
                    String busNo = gpsModel.getBusNo();
                    nearbyMarker.setTitle(busNo);
                }
                
                mBusInfoMarkerMap.put(gpsModel.getBusId(), nearbyMarker);
            }

            //如果是线上画车，为了适应Icon上作旋转
            if (drawCarType == ZXBusDrawType.DRAW_ON_LINE) {
                // Angles below -0.01 are set as negative values, for example -30 stays -30; angles
                // above -0.001, for example 45, are set as is; values in between, such as -0.005,
                // leave the previous rotation unchanged.
                if (busAngle < -0.01) {
                    nearbyMarker.setRotateAngle(-Math.abs((float) busAngle));
                } else if (busAngle > -0.001) {
                    nearbyMarker.setRotateAngle((float) busAngle);
                }
            }
        }
    }

    //清除roadId，不满足的车辆信息，并展示携带新信息的车辆集合
    private void removeBusGPSMakers(int roadId, 
    		List<ZXBusGPSModel> busGPSList){

    	if(busGPSList == null){
    		return;
    	}

    	if(busHashMap == null) {
    		busHashMap = new HashMap<String, List<ZXBusGPSModel>>();
    	}

    	List<ZXBusGPSModel> lastBusGPSList = busHashMap.get(roadId+"");
    	if(lastBusGPSList != null && lastBusGPSList.size() > 0){
    		
    		//将之前存在的BusId，Remove掉，剩下的就任其自生自灭
    		List<String> removeIds = new ArrayList<String>();

    		for(ZXBusGPSModel busGPSModel : lastBusGPSList){
    			if(!isBusInBusGPSList(busGPSModel.getBusId(), busGPSList)){
    				removeIds.add(busGPSModel.getBusId());
    			}
    		}

    		for(int i=0; i<removeIds.size(); i++){
    			String removeId = removeIds.get(i);
    			Marker removeMarker = getBusMarker(removeId);
    			if(removeMarker != null){
    				//成功remove后，再做销毁处理
    				removeMarker.remove();
    				removeMarker.destroy();
    				mBusInfoMarkerMap.remove(removeId);
    			}
    		}

    	} 
    	
    	busHashMap.put(roadId+"", busGPSList);
    }
    
    /**
     * A linear scan that returns true on the first matching busId, so the diff above costs old
     * size times new size.
     */
    private boolean isBusInBusGPSList(String busId, List<ZXBusGPSModel> busGPSModels) {
        boolean isBusIdInBusGPSList = false;
        for(ZXBusGPSModel gpsModel : busGPSModels){
            if(busId.equals(gpsModel.getBusId())){
                isBusIdInBusGPSList = true;
                break;
            }
        }
        
        return isBusIdInBusGPSList;        
    }

    /**
     * Returns the first road with this id, or null, which makes createBusGPSInfoView return null.
     */
    private ZXBusRoadModel findRoadModelByRoadId(int roadId, List<ZXBusRoadModel> busRoadModelList) {
        ZXBusRoadModel findRoadModel = null;
        if(busRoadModelList != null && busRoadModelList.size()>0
                ) {
        	for (ZXBusRoadModel roadModel: busRoadModelList) {
                if (roadModel.getRoadId() == roadId) {
                	findRoadModel = roadModel;
                    break;
                }
            }
        }
        return findRoadModel;
    }

    /**
     * Label text is the number taken from the road name. Text longer than two characters gets the
     * original background ("123"), otherwise the small one ("12"). Type 1 overrides this with a
     * translucent background and black text. Direction 1 selects the reverse bus icon and any
     * other value the forward one. Each call stores -1 under "buspictureversion". A null road
     * returns null.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
    public View createBusGPSInfoView(ZXBusRoadModel roadModel, int dirction, int type) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_bus_marker, null);

        TextView markerInfoView = (TextView) view.findViewById(R.id.bus_info);

        if (roadModel != null) {
            String markerShowStr = ZXBusUtil.getNumberStrFromString(roadModel.getRoadName());
            markerInfoView.setText(markerShowStr);
            if(markerShowStr.length()>2) {
                markerInfoView.setBackgroundResource(R.drawable.marker_normal_original_icon);
            }else {
                markerInfoView.setBackgroundResource(R.drawable.marker_normal_small_icon);
            }
            if(type == 1) {
               markerInfoView.setBackgroundResource(R.drawable.translucence_layout_style); 
               markerInfoView.setTextColor(Color.parseColor("#000000"));
            }
            
            ImageView imgView = (ImageView)view.findViewById(R.id.bus_img);

            Bitmap bitmap = null;

            if(dirction == 1){
            	
            	if(bitmap == null) {
            		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.reverse_bus_icon);
            		int version = -1;
            		SharedPreferencesUtil.set("buspictureversion", version);
            	}
            	
            } else {

            	if(bitmap == null) {
            		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.forward_bus_icon);
            		int version = -1;
            		SharedPreferencesUtil.set("buspictureversion", version);
            	}
            }
            
            imgView.setImageBitmap(bitmap);
        } else {
            view = null;
        }
        return view;
    }

    /**
     * A null-safe lookup that returns null when the map is missing or has no marker for this
     * busId.
     */
    private Marker getBusMarker(String busId) {
    	return mBusInfoMarkerMap == null? null : mBusInfoMarkerMap.get(busId);
    }
}
