/*
 * Feeds a grid of one author's stories into a RecyclerView: a null list entry becomes a loading
 * row and any other entry becomes a story card. Binding fills in the title, views and a rating
 * chip whose colour steps with the rating. It then shows the image from the shared
 * MyApplication.bitmapsList cache or fetches it through MyApplication.apiInterface. A scroll
 * listener on a GridLayoutManager calls the OnLoadMoreListener once the last visible position
 * comes within five items of the end, then stays quiet until setLoaded is called. Tapping a card
 * opens StoryActivity with the card's position and the fragment name.
 */
package com.fenvevio.my.breakup.stories.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.Interfaces.OnLoadMoreListener;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.R;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorAllStoriesAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType: 1 for a story card and 0 for the loading row that a
     * null entry stands for.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Set true when onLoadMore is requested and cleared only by setLoaded; while it is true,
     * scrolling requests nothing more.
     */
    private boolean loading;
    /**
     * Distance from the end that triggers loading: with 20 items, last visible position 15 fires
     * (20 <= 15 + 5), while position 14 does not (20 > 19).
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    String fragmentName;
    /**
     * Holds the item of the latest bind only; each onBindViewHolder overwrites it.
     */
    UserBreakUpStories album;
    /**
     * Decoded image of the latest response, written and read inside the same callback.
     */
    Bitmap tmp_bitmap;
    private int pos;
    private List<UserBreakUpStories> albumList;
    private Context mContext;

    public AuthorAllStoriesAdapter(Context mContext, List<UserBreakUpStories> albumList, String fragmentName, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.fragmentName = fragmentName;

        // Only a GridLayoutManager gets the scroll listener, so with any other layout manager
        // onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // Runs on every scroll in either direction; the loading flag limits it to one
                    // request until setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so later scrolls stay quiet
                        // until setLoaded.
                        loading = true;
                    }
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading row, so the list may hold nulls and only card holders
        // read their element.
        return albumList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.break_up_author_all_post_card_view, parent, false);

            // The holder keeps the fragment name and sends it with every tap.
            vh = new MyViewHolder(v, fragmentName);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_loading, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Loading rows carry no data, so only story cards are bound.
        if (holder instanceof MyViewHolder) {
            album = albumList.get(position);
            pos = position;
            ((MyViewHolder) holder).categoryName.setText(album.getStory_title());
            ((MyViewHolder) holder).storyRating.setText(String.valueOf(Float.parseFloat(album.getStory_rating())));
            ((MyViewHolder) holder).storiesCount.setText(album.getStory_views() + " Views");
            // The checks run in order and the last one that holds sets the colour. For example,
            // "3.5" passes >= 1, >= 2 and >= 3 and ends on rating_color_3, while anything below 1
            // gets rating_color_0. The chip text went through the same parse, so "4" shows as
            // "4.0". Non-numeric text makes Float.parseFloat throw NumberFormatException.
            if (Float.parseFloat(album.getStory_rating()) < 1) {
                ((MyViewHolder) holder).storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_0));
            }
            if (Float.parseFloat(album.getStory_rating()) >= 1) {
                ((MyViewHolder) holder).storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_1));
            }
            if (Float.parseFloat(album.getStory_rating()) >= 2) {
                ((MyViewHolder) holder).storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_2));
            }
            if (Float.parseFloat(album.getStory_rating()) >= 3) {
                ((MyViewHolder) holder).storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_3));
            }
            if (Float.parseFloat(album.getStory_rating()) >= 4) {
                ((MyViewHolder) holder).storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_4));
            }
            if (Float.parseFloat(album.getStory_rating()) >= 5) {
                ((MyViewHolder) holder).storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_5));
            }

            // The shared cache is keyed by the relative image name, not the full URL. A cache hit
            // is shown square, without makeRound. The tag names the image this holder shows now,
            // and the image is cleared until that one arrives.
            ((MyViewHolder) holder).categoryImage.setTag(album.getStory_image());
            ((MyViewHolder) holder).categoryImage.setImageDrawable(null);
            if (MyApplication.bitmapsList.containsKey(album.getStory_image())) {
                ((MyViewHolder) holder).categoryImage.setImageBitmap(MyApplication.bitmapsList.get(album.getStory_image()));
            } else {
                downloadImage(album.getStory_image(), (MyViewHolder) holder);
            }
        }
    }


    /**
     * Paints the bitmap through a clamped shader onto a new bitmap of the same size and config, as
     * a rectangle with corner radii of 100 pixels, and sets the result on an AuthorStoriesAdapter
     * holder's image.
     */
    public void makeRound(Bitmap bitmap, AuthorStoriesAdapter.MyViewHolder holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 100, 100, mpaint);// Round Image Corner 100 100 100 100

        holder.categoryImage.setImageBitmap(imageRounded);
    }

    /**
     * The name is appended to a fixed base URL. Retrofit delivers the callback on the main thread,
     * so the view is set directly, unless the holder has since been bound to another image. On
     * failure or an unsuccessful response, the row stays without an image.
     */
    public void downloadImage(final String imageUrl, final MyViewHolder holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-images.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    // Cached before display so later binds of the same image skip the network. A
                    // body that does not decode (null) is not cached.
                    if (tmp_bitmap != null) {
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    }
                    if (imageUrl.equals(holder.categoryImage.getTag())) {
                        holder.categoryImage.setImageBitmap(tmp_bitmap);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Loading rows count too, since a null entry is still a list element.
        return albumList.size();
    }

    /**
     * Clears the loading flag; until a caller does this after onLoadMore, no further request is
     * made.
     */
    public void setLoaded() {
        loading = false;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            // The bar is hidden from creation, so a loading row takes up its grid cell but shows
            // no spinner.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * View holder class
     */

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView categoryName, storiesCount;
        ImageView categoryImage;
        CardView categoryCard;
        public TextView storyRating;


        /**
         * fragName is captured by the card's click listener, so every tap from this holder sends
         * the name it was created with.
         */
        public MyViewHolder(View view, String fragName) {
            super(view);
            categoryName = view.findViewById(R.id.categoryName);
            storiesCount = view.findViewById(R.id.storiesCount);
            categoryImage = view.findViewById(R.id.categoryImage);
            categoryCard = view.findViewById(R.id.categoryCard);
            storyRating = view.findViewById(R.id.storyRating);
            categoryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at tap time, giving the row's current place in the
                    // layout; the view's own context starts the activity.
                    view.getContext().startActivity(
                            new Intent(view.getContext(), StoryActivity.class)
                                    .putExtra("pos", getLayoutPosition())
                                    .putExtra("fragName", fragName)
                    );
                }
            });
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

}
