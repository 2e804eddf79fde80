/*
 * Draws one direction of a bus line on the map. The route is split into polyline segments that end
 * at station points, and each station gets a numbered marker. Road-jam updates then retexture
 * those segments by index. Other methods zoom or pan to the line or to a station and map between
 * markers, list positions and station UUIDs. State set by drawBusLine is shared by the other
 * methods: the chosen direction, the segments in pointMap with their polylines at the same index,
 * the station markers, and the selected station id. So drawBusLine must run before jam updates,
 * zooming or lookups have anything to act on.
 */
package com.raltalix.zhixingbus.bus;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusUtil;
import com.raltalix.zhixingbus.bus.model.BusLineModel;
import com.raltalix.zhixingbus.bus.model.BusStationModel;
import com.raltalix.zhixingbus.bus.model.LineDetailModel;
import com.raltalix.zhixingbus.bus.model.PointInfoModel;
import com.raltalix.zhixingbus.bus.model.ZXBusJamModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ZXBusLineModelOverlay {
    private AMap aMap;
    private Context context;
    private LineDetailModel lineDetailModel;

    /**
     * Markers in station-list order, so a position here matches the same position in
     * getSelectStationId. remove() sets it to null and drawStations recreates it.
     */
    public List<Marker> stationMarkerList=new ArrayList<Marker>();
    private List<Polyline> polylines;

    //站点uuid与marker的对应关系
    public HashMap<String,Marker> stationMap=new HashMap<String, Marker>();

    /**
     * The selected station's UUID string. It is set by drawBusLine, getSelectStationId and
     * findStationModelByMarker, and read when drawing markers and zooming. It must parse with
     * UUID.fromString, which throws on other non-empty text.
     */
    private String statinId;

    public ZXBusLineModelOverlay(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }

    //directFlag:0 为上行;其他为下行
    public void drawBusLine(BusLineModel busLineModel, int directFlag, String stationId){

        if(busLineModel == null){
            return;
        }

        // Clears the previous line's markers, polylines and segments so a redraw never stacks on
        // top of an older line.
        remove();

        statinId=stationId;

        lineDetailModel = null;
        if(directFlag == 0){
            lineDetailModel = busLineModel.getLineModel();
        }else{
            lineDetailModel = busLineModel.getRevertLineModel();
        }

        if(lineDetailModel != null){
            //绘制公交路线
            drawBusLine(getAllPartOfBusLine());

            //绘制公交车站
            List<BusStationModel> stationModels = lineDetailModel.getStationModelList();
            drawStations(stationModels);

        }
    }

    /**
     * Route segments keyed "0", "1", … in insertion order. Each key equals the index of the
     * segment's polyline in polylines, which jam updates rely on.
     */
    HashMap<String,List<LatLng>> pointMap;
    //把路线分成几个部分
    private HashMap<String, List<LatLng>> getAllPartOfBusLine(){
        pointMap = new LinkedHashMap<String, List<LatLng>>();
        List<PointInfoModel> pointInfoModels = new ArrayList<PointInfoModel>();
        int index=0;
        for(int i=0;i<lineDetailModel.getDirectionCoordinates().size();i++){
            PointInfoModel pointInfoModel = lineDetailModel.getDirectionCoordinates().get(i);
            // A station point other than the first closes the current segment including itself and
            // then starts the next one. Trace with points A(station), B, C(station), D,
            // E(station): segment "0" is [A,B,C], C is re-added, and segment "1" is [C,D,E].
            // Non-station points after the last station are never stored.
            if(i != 0 && !ZXBusUtil.isEmptyOrNullString(pointInfoModel.getStationid())){
                pointInfoModels.add(pointInfoModel);
                pointMap.put(index+"", ZXBusUtil.pointInfoConvertToLatLng(pointInfoModels));
                index++;
                pointInfoModels.clear();
                if (i == lineDetailModel.getDirectionCoordinates().size()-1) {
                    break;
                }
            }
            pointInfoModels.add(pointInfoModel);
        }
        return pointMap;
    }

    /**
     * Textures for jam rank 0 to 4: 0 is red, 1 and 2 are orange, 3 and 4 are green. Rank -1 uses
     * the default route texture instead.
     */
    private  int[] resourseIds=new int[]{R.drawable.icon_road_arrow_red,R.drawable.icon_road_arrow_orange,R.drawable.icon_road_arrow_orange,R.drawable.icon_road_arrow_green,R.drawable.icon_road_arrow_green};
    //获取到分割后的路径，分别进行绘制
    private void drawBusLine(HashMap<String, List<LatLng>> pointMaps){
        if(polylines == null){
            polylines = new ArrayList<Polyline>();
        }
        for (Iterator<Map.Entry<String, List<LatLng>>> it = pointMaps.entrySet().iterator(); it.hasNext();){
            Map.Entry<String, List<LatLng>> item = it.next();
            List<LatLng> points=item.getValue();
             // Every segment starts with the plain route texture. A null result is still added so
             // polyline indexes stay aligned with pointMap keys.
             Polyline polyline=drawPartOfBusLine(points,R.drawable.route_arrow_icon);
             polylines.add(polyline);
        }
    }

    private Polyline drawPartOfBusLine(List<LatLng> points,int resourceId){
        if(points == null || points.isEmpty()){
            return  null;
        }
        Polyline mPolyline = aMap.addPolyline(new PolylineOptions()
                        .addAll(points)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(resourceId))
                    .width(ZXBusUtil.dip2px(context, 30)));

        return  mPolyline;
    }

    //更新路段信息
    public void updateRoadJamInfo(List<ZXBusJamModel> roadJamInfo){
        if(roadJamInfo == null){
            return;
        }
        if(roadJamInfo.size() == 0 ){
            return;
        }

        if(polylines == null || polylines.size() <=0 ){
            return;
        }

        if(pointMap == null || pointMap.size() <= 0){
            return;
        }

        // The early returns above mean updates only act after a line with at least one segment has
        // been drawn.
        for (ZXBusJamModel jamInfo:roadJamInfo) {
            setPartOfRoadJamColor(jamInfo);
        }
    }

    //按拥挤度重绘某一路段
    private void setPartOfRoadJamColor(ZXBusJamModel jamModel){
        // Indexes past either the segments or the polylines, and ranks outside -1 to 4, are
        // ignored. Otherwise the segment's polyline is removed and redrawn with the new texture in
        // the same slot. For example, rank 1 at index 2 swaps segment "2" to orange.
        if(jamModel.getIndex() >= polylines.size()){
            return;
        }
        if(jamModel.getIndex() >= pointMap.size()){
            return;
        }
        if(jamModel.getRank() < -1 || jamModel.getRank() > 4){
            return;
        }

        List<LatLng> mPoints=pointMap.get(jamModel.getIndex()+"");
        Polyline oldPolyline=polylines.get(jamModel.getIndex());
        oldPolyline.remove();
        int resourseId;
        if(jamModel.getRank()==-1){
            resourseId=R.drawable.route_arrow_icon;
        }else{
            resourseId=resourseIds[jamModel.getRank()];
        }
        Polyline newLine=drawPartOfBusLine(mPoints, resourseId);
        polylines.set(jamModel.getIndex(),newLine);
    }

    private void drawStations(List<BusStationModel> stationModels){
        if(stationModels == null || stationModels.isEmpty()){
            return;
        }

        stationMap=new LinkedHashMap<String,  Marker>();

        int drawIconFlag = R.drawable.bus_station_icon;
        // The first station gets the originating icon and the last gets the terminal icon, so a
        // one-station list shows only the originating icon.
        for(int i = 0; i < stationModels.size(); ++i){
            BusStationModel busStationModel = stationModels.get(i);
            LatLng stationPoint = new LatLng(busStationModel.getLatitude(), busStationModel.getLongitude());
            if(i == 0){
                drawIconFlag = R.drawable.originating_station_icon;
            }else if(i == stationModels.size() - 1){
                drawIconFlag = R.drawable.terminal_station_icon;
            }else{
                drawIconFlag = R.drawable.bus_station_icon;
            }

            //起点站和终点站不显示序号
            View view = LayoutInflater.from(context).inflate(R.layout.station_mark_layout, null);
            TextView textView= (TextView) view.findViewById(R.id.station_index);
            // Middle stations show their 1-based number, padded with a space on each side below
            // 10. For example, i=3 shows " 4 ", while i=11 shows "12".
            if(i!=0 && i!=stationModels.size()-1){
                String index;
                index=(i+1)+"";
                if(i+1<10){
                    index=" "+index+" ";
                }
                textView.setText(index);
            }
            view.setBackgroundResource(drawIconFlag);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(stationPoint);
            markerOptions.title(busStationModel.getStationName());
            markerOptions.icon(BitmapDescriptorFactory.fromView(view))
                        .setFlat(true)
                        .draggable(true);
            Marker marker=aMap.addMarker(markerOptions);


            // Opens the info window of the station matching the current selection, so a
            // preselected station is shown as soon as the line is drawn.
            if(!ZXBusUtil.isEmptyOrNullString(statinId)){
                if((busStationModel.getUuid()).compareTo(UUID.fromString(statinId)) == 0  ){
                    marker.showInfoWindow();
                }
            }
            if(stationMarkerList==null){
                stationMarkerList=new ArrayList<Marker>();
            }
            stationMarkerList.add(marker);

            // Keys are station UUID strings, which findStationModelByMarker scans to turn a tapped
            // marker back into a station id.
            stationMap.put(busStationModel.getUuid().toString(),marker);
        }
    }

    //缩放时显示或隐藏中间站点的图标
    public void setMarkerVisible(int startlevel) {
        if (stationMarkerList != null) {
            if (startlevel <= 13) {
                if (!stationMarkerList.isEmpty() && stationMarkerList.size() > 2) {
                    if (stationMarkerList.get(1).isVisible()) {
                        for (int i = 0; i < stationMarkerList.size(); i++) {
                            if ( !(i == 0) && !(i == stationMarkerList.size() - 1)) {
                                stationMarkerList.get(i).setVisible(false);
                            }
                        }
                    }
                }
            } else if (startlevel > 13) {
                if (!stationMarkerList.isEmpty() && stationMarkerList.size() > 2) {
                    if (!stationMarkerList.get(1).isVisible()) {
                        for (int i = 0; i < stationMarkerList.size(); i++) {
                            if (!(i == 0) && !(i == stationMarkerList.size() - 1)) {
                                stationMarkerList.get(i).setVisible(true);
                            }
                        }
                    }
                }
            }
        }
    }

    //清空marker，不清polylines
    public void clear(){
        // With no markers this returns before clearing stationMap.
        if(stationMarkerList == null || stationMarkerList.isEmpty()){
            return;
        }
        for(Marker busStationMarker : stationMarkerList){
            busStationMarker.remove();
        }
        stationMarkerList.clear();
        stationMap.clear();
    }

    //清空marker和polylines
    public void remove(){
        clear();
        if(polylines != null){
            for(Polyline polyline : polylines){
                polyline.remove();
            }
            polylines.clear();
        }
        if(pointMap != null){
            pointMap.clear();
        }

        // Setting the list to null, not just emptying it, leaves drawStations to allocate a fresh
        // one.
        stationMarkerList = null;
        if(stationMap != null){
            stationMap.clear();
        }
    }

    //设置地图的全视图
    public void zoomToSpan()
    {
        CameraUpdate cameraUpdate=null;
        if(lineDetailModel == null){
            return;
        }

        List<BusStationModel> stationModels=null;//公交站
        stationModels=lineDetailModel.getStationModelList();


        // A selected station with valid GPS takes priority: the camera centres on it at zoom 14.
        // Otherwise the view is fitted to the line's stations.
        BusStationModel stationModel= getTargetStationModel(lineDetailModel.getStationModelList());
        if(stationModel!=null && ZXBusUtil.isGPSValid(new LatLng(stationModel.getLatitude(),stationModel.getLongitude()))){
            LatLng latLng=new LatLng(stationModel.getLatitude(),stationModel.getLongitude());
            cameraUpdate=CameraUpdateFactory.newLatLngZoom(latLng, 14);
        }else if(stationModels!=null && stationModels.size()>0){
            BusStationModel firstStationModel=stationModels.get(0);
            BusStationModel lastStationMode=stationModels.get(stationModels.size()-1);
            LatLng fPos=new LatLng(firstStationModel.getLatitude(),firstStationModel.getLongitude());
            LatLng lPos=new LatLng(lastStationMode.getLatitude(), lastStationMode.getLongitude());

            LatLng minlatLng=getMinlongtudeStation(stationModels);
            LatLng maxlantLng=getMaxLongitudeStation(stationModels);

            LatLngBounds bounds;
            // LatLngBounds needs southwest and northeast corners. If the westmost station is also
            // the lower one, the two stations are used as they are; otherwise corners are built
            // from swapped latitudes. Example: west (30.5,120.1) and east (30.2,120.4) give
            // (30.2,120.1) and (30.5,120.4).
            if(minlatLng.latitude<maxlantLng.latitude){
                bounds = new LatLngBounds(minlatLng, maxlantLng);
            }else{

                LatLng lup=new LatLng(maxlantLng.latitude, minlatLng.longitude);
                LatLng ldown=new LatLng(minlatLng.latitude, maxlantLng.longitude);
                bounds = new LatLngBounds(lup, ldown);

            }
            int scale=200;
            // Bounds start from only the west- and eastmost stations. When either one is not an
            // end of the line, the first and last stations are added so both termini stay in view.
            // 200 is the padding passed with the bounds.
            if((!minlatLng.equals(fPos) &&  !minlatLng.equals(lPos)) ||(!maxlantLng.equals(fPos) &&  !maxlantLng.equals(lPos))){
                bounds=bounds.including(fPos).including(lPos);
            }

            cameraUpdate=CameraUpdateFactory.newLatLngBounds(bounds,scale);
        }

        Log.e("zxbuslog", "显示路线");
        if(cameraUpdate == null){
            return;
        }
        aMap.moveCamera(cameraUpdate);
    }

    private LatLng getMaxLongitudeStation(List<BusStationModel> stationModels){
        LatLng max=null;
        for (BusStationModel bus : stationModels) {
            if(max==null || max.longitude < bus.getLongitude()){
                max=new LatLng(bus.getLatitude() , bus.getLongitude());
            }
        }
        return max;
    }
    private LatLng getMinlongtudeStation(List<BusStationModel> stationModels){
        LatLng min=null;
        for (BusStationModel bus : stationModels) {
            if(min==null ||min.longitude > bus.getLongitude()){
                min=new LatLng(bus.getLatitude() , bus.getLongitude());
            }
        }
        return min;
    }
    /**
     * position indexes stationMarkerList. At zoom 13 or below, middle markers may be hidden by
     * setMarkerVisible, so the chosen marker is made visible and the camera zooms to 14 before its
     * info window opens.
     */
    public void showTargetStationInfo(int position,int startlevel){
        if(stationMarkerList == null || stationMarkerList.size()<=position){
            return;
        }

        Marker marker = stationMarkerList.get(position);

        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));

        if(startlevel <= 13){
            marker.setVisible(true);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
        }

        marker.showInfoWindow();
    }

    /**
     * Returns the station's UUID string and also makes it the current selection. It returns "" for
     * a position outside the list or when no line is drawn.
     */
    public String getSelectStationId(int position) {
        if(lineDetailModel == null || lineDetailModel.getStationModelList() == null
                || position < 0 || position >= lineDetailModel.getStationModelList().size()) {
            return "";
        }

        BusStationModel stationModel = lineDetailModel.getStationModelList().get(position);
        if (stationModel != null) {
            statinId = stationModel.getUuid().toString();
            return stationModel.getUuid().toString();
        }
        return "";
    }

    //通过uuuid获取站点的信息
    private BusStationModel getTargetStationModel( List<BusStationModel> stationModels){
        //通过uuuid获取站点的信息结构
        BusStationModel selectStationModel=null;
        if(stationModels != null && !ZXBusUtil.isEmptyOrNullString(statinId)){
            for (BusStationModel busStationModel : stationModels) {
                if(busStationModel.getUuid().compareTo(UUID.fromString(statinId)) == 0  ){
                    selectStationModel=busStationModel;
                    break;
                }
            }
        }
        return selectStationModel;
    }

    /**
     *  根据标识返回点击的站点的信息
     */
    public BusStationModel getTargetStationModel(String stationId){
        BusStationModel selectStationModel=null;
        if(!ZXBusUtil.isEmptyOrNullString(stationId)){
            //遍历找到需要的站点信息。根据uuid
            if(lineDetailModel == null || lineDetailModel.getStationModelList() == null) {
                return null;
            }
            for (BusStationModel stopStationModel : lineDetailModel.getStationModelList()) {
                if((stopStationModel.getUuid().compareTo(UUID.fromString(stationId))) == 0){
                    selectStationModel=stopStationModel;
                    break;
                }
            }
            return selectStationModel;
        }
        return null;

    }

    /**
     * Markers are compared by id with a linear scan. A match becomes the current selection and its
     * UUID string is returned; "" means the marker is not a station of this line.
     */
    public String findStationModelByMarker(Marker marker) {
        Set<Map.Entry<String, Marker>> entrys = stationMap.entrySet();
        String selStaitonId = "";
        for (Iterator<Map.Entry<String, Marker>> it = entrys.iterator(); it.hasNext();){
            Map.Entry<String, Marker> item = it.next();
            String stationId = item.getKey();
            Marker object_marker = stationMap.get(stationId);
            if(object_marker!=null && (object_marker).getId().equals(marker.getId())){
                statinId = stationId;
                selStaitonId = stationId;
                break;
            }
        }
        return selStaitonId;
    }
}
