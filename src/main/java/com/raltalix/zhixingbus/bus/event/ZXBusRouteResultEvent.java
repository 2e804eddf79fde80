/*
 * Carries route plans with a status. It can be written to an Android Parcel and rebuilt from one.
 */
package com.raltalix.zhixingbus.bus.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalix.zhixingbus.app.ZXBusBaseEvent;
import com.raltalix.zhixingbus.bus.model.BusRoutePlanModel;

import java.util.ArrayList;
import java.util.List;

public class ZXBusRouteResultEvent extends ZXBusBaseEvent implements Parcelable {

    private List<BusRoutePlanModel> busRoutePlans;

    public List<BusRoutePlanModel> getBusRoutePlans() {
        return busRoutePlans;
    }

    public void setBusRoutePlans(List<BusRoutePlanModel> busRoutePlans) {
        this.busRoutePlans = busRoutePlans;
    }

    /**
     * Rebuilds the event by reading fields in exactly the order writeToParcel writes them: the
     * status first, then the plan list.
     */
    public static final Parcelable.Creator<ZXBusRouteResultEvent> CREATOR = new Parcelable.Creator<ZXBusRouteResultEvent>() {

        @Override
        public ZXBusRouteResultEvent createFromParcel(Parcel source) {
            ZXBusRouteResultEvent resultEvent = new ZXBusRouteResultEvent();
            resultEvent.setStatus(source.readInt());
            List<BusRoutePlanModel> busRoutePlans = new ArrayList<BusRoutePlanModel>();
            // The model's class loader lets the parcel recreate the BusRoutePlanModel items it
            // reads.
            source.readList(busRoutePlans, BusRoutePlanModel.class.getClassLoader());
            resultEvent.setBusRoutePlans(busRoutePlans);

            return resultEvent;
        }

        @Override
        public ZXBusRouteResultEvent[] newArray(int size) {
            // A negative size gives an empty array instead of throwing.
            return new ZXBusRouteResultEvent[Math.max(size, 0)];
        }
    };

    public ZXBusRouteResultEvent() {
        super();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Only the status and the plan list are written. Inherited fields such as message come back as
     * the no-argument constructor leaves them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeList(busRoutePlans);
    }
}
