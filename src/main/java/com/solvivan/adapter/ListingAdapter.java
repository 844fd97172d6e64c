/*
 * Drives a list whose first row is a banner image read from a JSON array and whose remaining rows
 * each show one category with its own nested video list. getItemViewType, getItemCount,
 * onBindViewHolder and addAll all follow one rule: adapter position 0 is the banner, and position
 * p shows category p - 1. Tapping a category title opens CategoryContentListingActivity with that
 * category's videos when online; otherwise a snackbar is shown through a HomeScreenActivity host.
 * addAll appends categories and notifies a range shifted by the banner row.
 */
package com.solvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.solvivan.R;
import com.solvivan.activity.BaseActivity;
import com.solvivan.activity.CategoryContentListingActivity;
import com.solvivan.activity.HomeScreenActivity;
import com.solvivan.models.CategoryModel;
import com.solvivan.models.Videos;
import com.solvivan.utils.Utils;
import com.solvivan.viewholder.ListingBannerViewHolder;
import com.solvivan.viewholder.ListingViewHolder;
import com.solvivan.viewholder.MainViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categoryList;
    private ArrayList<Videos> downloadedList;
    private JSONArray bannerArray;
    private ImageLoader imageLoader;
    /**
     * Returned by getItemViewType and switched on in both onCreateViewHolder and onBindViewHolder;
     * only position 0 gets the banner type.
     */
    private final int VIEW_TYPE_BANNER = 0;
    private final int VIEW_TYPE_LISTING = 1;

    public ListingAdapter(Context context, ArrayList<CategoryModel> categoryList, JSONArray bannerArray) {

        this.context = context;
        this.categoryList = categoryList;
        this.bannerArray = bannerArray;

        // A non-null context must be a BaseActivity for this cast; with a null context the image
        // loader is never fetched.
        if (context != null) {

            imageLoader = ((BaseActivity) (context)).getVolleySingleton().getImageLoader();
        }

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Banner and listing rows inflate different layouts and holder types, and onBindViewHolder
        // casts back according to the same view type.
        if (viewType == VIEW_TYPE_BANNER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_banner_row, null, false);
            ListingBannerViewHolder listingBannerViewHolder = new ListingBannerViewHolder(view);
            listingBannerViewHolder.setIsRecyclable(false);
            return listingBannerViewHolder;
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_row, null, false);
            ListingViewHolder listingViewHolder = new ListingViewHolder(view);
            listingViewHolder.setIsRecyclable(false);
            return listingViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_BANNER:

                final ListingBannerViewHolder listingBannerViewHolder = (ListingBannerViewHolder) holder;
                // The default drawable is set before the URL so the view has an image to show
                // until a network image replaces it.
                listingBannerViewHolder.ivBanner.setDefaultImageResId(R.drawable.solvivan);

                try {

                    // Stays empty when there is no banner data, and that empty URL is still passed
                    // to setImageUrl.
                    String image = "";

                    if (bannerArray != null && bannerArray.length() > 0) {

                        // Only the first banner entry is used: its picture's xlarge url is
                        // preferred, falling back to the picture's own url, e.g. {picture:{url:u}}
                        // yields u.
                        JSONObject picture = bannerArray.getJSONObject(0).getJSONObject("picture");
                        if (picture.has("xlarge")) {
                            image = picture.getJSONObject("xlarge").getString("url");
                        } else {
                            image = picture.getString("url");
                        }
                    }

                    Log.d("banner called", "called");
                    listingBannerViewHolder.ivBanner.setImageUrl(image, imageLoader);

                } catch (JSONException e) {
                    // On a missing key or a wrong JSON type, the stack trace is printed and
                    // setImageUrl is skipped, leaving the default image in place.
                    e.printStackTrace();
                }


                break;

            case VIEW_TYPE_LISTING:

                final ListingViewHolder listingViewHolder = (ListingViewHolder) holder;
                // Position 0 is the banner, so categories start at index position - 1
                final CategoryModel category = categoryList.get(position - 1);

                // A non-empty parent channel prefixes the name, e.g. parent "Kids" and name
                // "Cartoons" show "Kids: Cartoons".
                if (category.getParent_channel() != null && category.getParent_channel().length() > 0) {

                    listingViewHolder.tvCategoryName.setText(category.getParent_channel().concat(": ").concat(category.getName()));
                } else {
                    listingViewHolder.tvCategoryName.setText(category.getName());
                }

                // A new nested adapter is built on every bind and is given both the category's
                // videos and the category itself.
                ListingRowAdapter listingRowAdapter = new ListingRowAdapter(context, category.getVideos(), category);

                listingViewHolder.rvVideoList.setAdapter(listingRowAdapter);

                listingViewHolder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Offline taps show a snackbar through the host, which must then be a
                        // HomeScreenActivity for the cast to succeed.
                        if (Utils.isConnectedToInternet(context)) {
                            Intent intent = new Intent(context, CategoryContentListingActivity.class);

                            Bundle bundle = new Bundle();
                            // The whole video list is passed as a Serializable extra along with
                            // the category's name and id, so the listing screen receives the
                            // videos already loaded here.
                            bundle.putSerializable("categoryList", category.getVideos());
                            bundle.putString("categoryName", category.getName());
                            bundle.putInt("categoryId", category.getId());

                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ((HomeScreenActivity) context).showSnackbar(view, context.getString(R.string.error_no_internet_msg));
                        }
                    }
                });


                break;
        }
    }

    public void addAll(ArrayList<CategoryModel> newItems) {

        // Offset by one for the banner row: with 4 categories at adapter positions 1 to 4,
        // appending 3 notifies positions 5 to 7.
        int totalLength = categoryList.size() + 1;

        categoryList.addAll(newItems);

        notifyItemRangeInserted(totalLength, newItems.size());
    }


    @Override
    public int getItemCount() {
        // A null category list still yields one row, so the banner is shown on its own.
        return categoryList != null ? categoryList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_BANNER;
        } else {
            return VIEW_TYPE_LISTING;
        }
    }
}
