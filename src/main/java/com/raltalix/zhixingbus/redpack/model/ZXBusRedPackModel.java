/*
 * Holds one red pack's data and carries it between screens as a Parcelable. writeToParcel and
 * CREATOR must use the same field order. isSelected is not written, so a copy read back from a
 * parcel starts unselected. Price is stored as an int but returned as a float. Status takes one of
 * the four PACKAGE_STATUS values, 0 to 3.
 */
package com.raltalix.zhixingbus.redpack.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZXBusRedPackModel implements Parcelable
{
    /**
     * These are the values compared with the status field, for example after a decline the status
     * is set to PACKAGE_STATUS_IGNORE.
     */
    public static final int PACKAGE_STATUS_UNCLAIMED = 0;// 未领取
    public static final int PACKAGE_STATUS_CLAIMED   = 1;// 已领取
    public static final int PACKAGE_STATUS_OVERDUE   = 2;// 过期
    public static final int PACKAGE_STATUS_IGNORE    = 3; // 未领走

    private String          id;
    private int             price;
    private String          providerName;
    private String          startDate;
    private String          endDate;
    /**
     * This is selection state for the list's edit mode only. It is not parcelled.
     */
    private boolean         isSelected;
    private int             status;
    private int             orderNo;
    private String          winningWord;
    private String          userId;
    private String          shopId;

    public ZXBusRedPackModel()
    {
        super();
    }

    /**
     * The remaining fields keep their defaults, null for strings and 0 for status and orderNo,
     * which means unclaimed status.
     */
    public ZXBusRedPackModel(String id, int price, String provider, String endDate)
    {
        super();
        this.id = id;
        this.price = price;
        this.providerName = provider;
        this.endDate = endDate;
    }

    public ZXBusRedPackModel(String id, int price, String providerName, String startTime,
            String endTime, int status, int orderNo, String winningWord)
    {
        super();
        this.id = id;
        this.price = price;
        this.providerName = providerName;
        this.startDate = startTime;
        this.endDate = endTime;
        this.status = status;
        this.orderNo = orderNo;
        this.winningWord = winningWord;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Returns the int field widened to float. Callers cast it back to int for display.
     */
    public float getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getProviderName()
    {
        return providerName;
    }

    public void setProviderName(String provider)
    {
        this.providerName = provider;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getOrderNo()
    {
        return orderNo;
    }

    public void setOrderNo(int orderNo)
    {
        this.orderNo = orderNo;
    }

    public String getWinningWord()
    {
        return winningWord;
    }

    public void setWinningWord(String winningWord)
    {
        this.winningWord = winningWord;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because the parcelled contents hold no file descriptors.
        return 0;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Ten values are written here and read back in this same order in createFromParcel. A new
        // field must be added at the same position in both.
        dest.writeString(id);
        dest.writeInt(price);
        dest.writeString(providerName);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(status);
        dest.writeInt(orderNo);
        dest.writeString(winningWord);
        dest.writeString(userId);
        dest.writeString(shopId);

    }

    /**
     * Android looks up this exact static field name to rebuild instances from a parcel.
     */
    public static final Creator<ZXBusRedPackModel> CREATOR = new Creator<ZXBusRedPackModel>()
            {

                @Override
                public ZXBusRedPackModel[] newArray(int size)
                {
                    // The returned array has the requested size and every slot is null.
                    return new ZXBusRedPackModel[size];
                }

                @Override
                public ZXBusRedPackModel createFromParcel(Parcel source)
                {
                    String id = source.readString();
                    int price = source.readInt();
                    String providerName = source.readString();
                    String startDate = source.readString();
                    String endDate = source.readString();
                    int status = source.readInt();
                    int orderNo = source.readInt();
                    String winningWord = source.readString();
                    String userId = source.readString();
                    String shopId = source.readString();
                    // The eight-argument constructor takes neither userId nor shopId, so both are
                    // set afterwards.
                    ZXBusRedPackModel redPackModel = new ZXBusRedPackModel(id, price, providerName,
                            startDate, endDate, status, orderNo, winningWord);
                    redPackModel.setUserId(userId);
                    redPackModel.setShopId(shopId);
                    return redPackModel;
                }
            };

}
