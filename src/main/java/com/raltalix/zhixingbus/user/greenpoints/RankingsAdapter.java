/*
 * Binds leaderboard rows for GreenPointsRankingsUI. newView inflates a row and stores its child
 * views in a Holder tag, and bindView fills that holder from one GreenRankingsModel. The logged-in
 * user's row gets a separate rank label and the master info avatar, while every other row gets the
 * normal rank label and an avatar URL built from the model.
 */
package com.raltalix.zhixingbus.user.greenpoints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.zhixingbus.R;
import com.raltalix.zhixingbus.app.util.ZXBusImageLoadUtil;
import com.raltalix.zhixingbus.bus.adapter.BaseListAdapter;
import com.raltalix.zhixingbus.manager.MasterManager;
import com.raltalix.zhixingbus.user.model.GreenRankingsModel;

public class RankingsAdapter extends BaseListAdapter<GreenRankingsModel> {

    public RankingsAdapter(Context c) {
        super(c);
    }

    @Override
    public View newView(int position, Context context, ViewGroup parent) {
        // The Holder is attached as the tag here; bindView expects every row view it receives to
        // come from this method.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_green_billborad, null);
        Holder holder = new Holder(v);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, int position, GreenRankingsModel greenRankingsModel, Context context) {
        Holder holder = (Holder) view.getTag();
        String tokenId = greenRankingsModel.getUserId();
        String path = greenRankingsModel.getAvatarPath() + "/"
                + greenRankingsModel.getAvaterName() + "?hv=" + greenRankingsModel.getHeaderVer();
        // Rows are matched to the current user by user id. That row's avatar uses the master info
        // path instead of the built URL.
        if (tokenId.equals(MasterManager.getUserId())) {
            // Both branches set both labels' visibility, because a reused row may still carry the
            // other branch's state. INVISIBLE keeps the normal rank label's space in the user's
            // own row, while GONE removes myRank from other rows.
            holder.myRank.setVisibility(View.VISIBLE);
            holder.rank.setVisibility(View.INVISIBLE);
            path = MasterManager.getMasterInfo().getAvaterPath();
            holder.myRank.setText(String.valueOf(greenRankingsModel.getRank()));
        } else {
            holder.myRank.setVisibility(View.GONE);
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setText(String.valueOf(greenRankingsModel.getRank()));
        }
        // The avatar is loaded after the branch, so the user's own row uses the replaced path.
        ZXBusImageLoadUtil.displayAvater(holder.avatar, path, context);

        holder.carbonText.setText(context.getString(R.string.green_carbon_amount, greenRankingsModel.getCarbonEmission()));
        holder.greenPoint.setText(String.valueOf(greenRankingsModel.getGreenPoint()));
        holder.name.setText(greenRankingsModel.getNickName());
        // Progress is the raw point count; nothing here scales it against a maximum.
        holder.bar.setProgress(greenRankingsModel.getGreenPoint());
    }

    /**
     * Keeps the row's child views so that bindView does not repeat the findViewById lookups on
     * every bind.
     */
    private static class Holder {
        TextView rank;
        TextView name;
        TextView myRank;
        TextView carbonText;
        TextView greenPoint;
        ImageView avatar;
        ProgressBar bar;

        public Holder(View view) {
            rank = (TextView) view.findViewById(R.id.rank);
            name = (TextView) view.findViewById(R.id.user_name);
            myRank = (TextView) view.findViewById(R.id.my_rank);
            carbonText = (TextView) view.findViewById(R.id.carbon_amount);
            greenPoint = (TextView) view.findViewById(R.id.points_amount);
            avatar = (ImageView) view.findViewById(R.id.user_avatar);
            bar = (ProgressBar) view.findViewById(R.id.green_points_bar);
        }
    }
}
