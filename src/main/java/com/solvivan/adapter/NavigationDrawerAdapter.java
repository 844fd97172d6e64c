/*
 * Binds navigation drawer entries, with each row showing the entry's title and the icon at the
 * same index in a fixed icon array; entries can also be removed with an animated removal.
 */
package com.solvivan.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.models.DrawerModel;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Starts as an immutable empty list. The constructor replaces it with the caller's list, which
     * delete removes from, so that list must support removal.
     */
    List<DrawerModel> data = Collections.emptyList();
    /**
     * One icon per position, eleven in all. If data has more than eleven entries, onBindViewHolder
     * indexes past the end of this array.
     */
    private int[] mNavigationDrawerIcon = {R.drawable.ic_search, R.drawable.ic_playlist, R.drawable.ic_savedvideos,
            R.drawable.ic_savedvideos, R.drawable.ic_feedback_drawer, R.drawable.ic_logout, R.drawable.ic_feedback_drawer,
            R.drawable.ic_home_category_unselected, R.drawable.ic_personal_detail_orange, R.drawable.ic_bottom_menu_support, R.drawable.ic_org_details};

    private Context context;

    public NavigationDrawerAdapter(Context context, List<DrawerModel> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    /**
     * Icons stay keyed by position, so after a removal each later entry shows the icon for its new
     * index.
     */
    public void delete(int position) {

        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the row gets layout params from the
        // RecyclerView, which attaches the row itself.
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DrawerModel current = data.get(position);
        holder.title.setText(current.getTitle());
        // Passing a null theme resolves the drawable without theme attributes.
        holder.mDrawerImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), mNavigationDrawerIcon[position], null));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the title and icon views, looked up once per inflated row, so binding needs no
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        ImageView mDrawerImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            mDrawerImageView = (ImageView) itemView.findViewById(R.id.iv_drawer_icon);
        }
    }
}
