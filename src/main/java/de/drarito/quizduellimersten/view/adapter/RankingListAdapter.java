/*
 * Fills ranking list rows from a fixed Ranking array. getView inflates a row only when no recycled
 * view is given, caches its child views in a ViewHolder stored as the view's tag, and setItem
 * writes rank, nickname, score and avatar into them. The last row gets a bottom background and
 * every other row a middle one, while Picasso loads each avatar with a default placeholder.
 */
package de.drarito.quizduellimersten.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Ranking;
import de.drarito.quizduellimersten.view.IViewHolder;

/**
 * Adapter for the ranking list
 */
public class RankingListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given; getCount reads its length, so every position passed to getView must lie
     * within it.
     */
    private Ranking[] mRankingDataList;

    public RankingListAdapter(Context context, Ranking[] data) {
        this.mContext = context;
        this.mRankingDataList = data;
    }

    @Override
    public int getCount() {
        return mRankingDataList.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows read the array directly by position in getView, so no item object is handed out.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and the view lookups in init run only for new rows; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    viewHolder.getViewId(), parent, false);
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setItem(viewHolder, mRankingDataList[position], position);
        return convertView;
    }

    private void setItem(ViewHolder holder, Ranking data, int position) {
        // Concatenating with an empty string turns the number into text, since an int passed to
        // setText is taken as a string resource id.
        holder.txtRank.setText("" + data.getRank());
        holder.txtNickname.setText(data.getNickname());
        holder.txtScore.setText("" + data.getScore());
        // With 5 rankings, position 4 equals getCount() - 1 and gets the bottom background, while
        // positions 0 to 3 get the middle one.
        holder.layRoot.setBackgroundResource(position == getCount() - 1 ? R.drawable.bg_box_transparent_bottom
                : R.drawable.bg_box_transparent_middle);

        Picasso.with(mContext).load(data.getImageUrl())
                .placeholder(R.drawable.img_avatar_default).into(holder.imgPortrait);
    }


    /**
     * init must run on the view inflated from getViewId before any field is read.
     */
    public class ViewHolder implements IViewHolder {

        public LinearLayout layRoot;
        public TextView txtRank;
        public ImageView imgPortrait;
        public TextView txtNickname;
        public TextView txtScore;

        @Override
        public int getViewId() {
            return R.layout.ranking_list_item;
        }

        @Override
        public void init(View view) {
            layRoot = (LinearLayout) view.findViewById(R.id.ranking_item_lay_root);
            txtRank = (TextView) view.findViewById(R.id.ranking_item_txt_rank);
            imgPortrait = (ImageView) view.findViewById(R.id.ranking_item_img_portrait);
            txtNickname = (TextView) view.findViewById(R.id.ranking_item_txt_nickname);
            txtScore = (TextView) view.findViewById(R.id.ranking_item_txt_score);
        }
    }

}
