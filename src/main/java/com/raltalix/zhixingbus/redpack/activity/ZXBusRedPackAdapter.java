/*
 * Supplies list rows for a list of red-pack models, inflating each row once and reusing it through
 * a holder kept in the view's tag. Edit mode is switched by notifyEdite, which redraws every row.
 * While it is on, each row shows a check box that writes its state back into its model's selected
 * flag. While it is off, the box is hidden. Each row shows the amount as a whole number and the
 * provider name followed by the sponsor string, styled through ZXTextUtils.
 */
package com.raltalix.zhixingbus.redpack.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXTextUtils;
import com.raltalix.zhixingbus.redpack.model.ZXBusRedPackModel;

import java.util.List;

public class ZXBusRedPackAdapter extends BaseAdapter
{
    private Context context;
    private List<ZXBusRedPackModel> redPackModels;
    private int resource;
    /**
     * When true, getView shows and binds the check boxes. It is changed only through notifyEdite,
     * so every visible row is redrawn whenever it changes.
     */
    private boolean isEdite;

    /**
     * The list reference is stored, not copied, and is read again on each getCount and getView
     * call. Changes made to it show up after notifyDataSetChanged.
     */
    public ZXBusRedPackAdapter(Context context, List<ZXBusRedPackModel> redPackModels, int resource)
    {
        super();
        this.context = context;
        this.redPackModels = redPackModels;
        this.resource = resource;
    }

    @Override
    public int getCount()
    {
        return redPackModels.size();
    }

    @Override
    public Object getItem(int position)
    {
        return redPackModels.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so an id follows the slot rather than the model when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (null == convertView)
        {
            // Inflating with the parent but without attaching lets the layout parameters of the
            // parent apply, while the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(resource, parent,
                    false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ZXBusRedPackModel redPackModel = redPackModels.get(position);
        if (isEdite)
        {
            // drop the listener of a recycled row so setChecked does not update the previous item
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(redPackModel.isSelected());
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, so a recycled box always writes to the model at
            // its current position.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The model is looked up again at click time through the captured final
                    // position, so a tap updates the list entry for that position.
                    redPackModels.get(position).setSelected(isChecked);
                }
            });
        }
        else
        {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // String concatenation turns a null provider name into the text "null" followed by the
        // sponsor suffix.
        String provider = redPackModel.getProviderName()
                + context.getString(R.string.red_pack_sponsor);
        String endDate = redPackModel.getEndDate();

        try
        {
            long endLong = Long.parseLong(endDate) * 1000L;
        }
        catch (NumberFormatException e1)
        {
            e1.printStackTrace();
            long current = System.currentTimeMillis();
        }
        // getPrice widens the stored int to float, so the cast back is exact. For example, a
        // stored price of 5 formats as 5.
        viewHolder.faceValueView.setText(context.getString(R.string.red_pack_amount,
                (int) redPackModel.getPrice()));
        viewHolder.providerView.setText(ZXTextUtils.setKeywordsStyle(provider, Color.parseColor("#dc3421"), 1));
        return convertView;
    }

    private class ViewHolder
    {
        public ViewHolder(View view)
        {
            faceValueView = (TextView) view.findViewById(R.id.red_pack_face_value);
            providerView = (TextView) view.findViewById(R.id.red_pack_provider);
            endTimeView = (TextView) view.findViewById(R.id.end_time);
            checkBox = (CheckBox) view.findViewById(R.id.red_pack_check);
        }

        TextView faceValueView;
        TextView providerView;
        TextView endTimeView;
        CheckBox checkBox;
    }

    public void notifyEdite(boolean isEdite)
    {
        this.isEdite = isEdite;
        notifyDataSetChanged();
    }
}
