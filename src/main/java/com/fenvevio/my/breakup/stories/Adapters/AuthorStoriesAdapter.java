/*
 * Binds one author's stories into RecyclerView cards that show a title, views, a rating chip
 * coloured by rating steps and an image. Images come from the shared MyApplication.bitmapsList
 * cache when present; otherwise downloadImage fetches them through MyApplication.apiInterface and
 * fills the cache. The holder is an inner class, so its click handler reads the adapter's mContext
 * and fragmentName and opens StoryActivity with the tapped position.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.R;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorStoriesAdapter extends RecyclerView.Adapter<AuthorStoriesAdapter.MyViewHolder> {

    /**
     * Holds only the item of the latest bind; each onBindViewHolder overwrites it.
     */
    UserBreakUpStories album;
    /**
     * Decoded image of the latest response, written and read inside the same callback.
     */
    Bitmap tmp_bitmap;
    /**
     * Stays null when the two-argument constructor is used, and then the "fragName" extra sent on
     * a tap is null too.
     */
    String fragmentName;
    private int pos;
    private List<UserBreakUpStories> albumList;
    private Context mContext;

    public AuthorStoriesAdapter(Context mContext, List<UserBreakUpStories> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    public AuthorStoriesAdapter(Context mContext, List<UserBreakUpStories> albumList, String fragmentName) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.fragmentName = fragmentName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.break_up_author_post_card_view, parent, false);

        // Every row uses the same card layout, and viewType is not consulted.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        album = albumList.get(position);
        pos = position;
        holder.categoryName.setText(album.getStory_title());
        holder.storiesCount.setText(album.getStory_views() + " Views");
        // The rating is parsed and printed back as a float, so "4" shows as "4.0"; non-numeric
        // text makes Float.parseFloat throw NumberFormatException.
        holder.storyRating.setText(String.valueOf(Float.parseFloat(album.getStory_rating())));
        // Each check that holds overwrites the colour, so the last passing threshold wins. For
        // example, 2.7 passes >= 1 and >= 2 and ends on rating_color_2, and any rating of 5 or
        // more ends on rating_color_5.
        if (Float.parseFloat(album.getStory_rating()) < 1) {
            holder.storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_0));
        }
        if (Float.parseFloat(album.getStory_rating()) >= 1) {
            holder.storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_1));
        }
        if (Float.parseFloat(album.getStory_rating()) >= 2) {
            holder.storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_2));
        }
        if (Float.parseFloat(album.getStory_rating()) >= 3) {
            holder.storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_3));
        }
        if (Float.parseFloat(album.getStory_rating()) >= 4) {
            holder.storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_4));
        }
        if (Float.parseFloat(album.getStory_rating()) >= 5) {
            holder.storyRating.setBackgroundColor(mContext.getResources().getColor(R.color.rating_color_5));
        }

        // The cache is shared through MyApplication and keyed by the relative image name. Cached
        // images are shown without rounding. The tag names the image this holder shows now, and
        // the image is cleared until that one arrives.
        holder.categoryImage.setTag(album.getStory_image());
        holder.categoryImage.setImageDrawable(null);
        if (MyApplication.bitmapsList.containsKey(album.getStory_image())) {
            holder.categoryImage.setImageBitmap(MyApplication.bitmapsList.get(album.getStory_image()));
        } else {
            downloadImage(album.getStory_image(), holder);
        }
    }


    @Override
    public int getItemCount() {
        // One card per list element; the list is read live, so callers must notify the adapter
        // after changing it.
        return albumList.size();
    }

    /**
     * Paints the bitmap through a clamped shader onto a new bitmap of the same size and config, as
     * a rectangle with corner radii of 100 pixels, and sets that copy on the holder's image.
     */
    public void makeRound(Bitmap bitmap, MyViewHolder holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 100, 100, mpaint);// Round Image Corner 100 100 100 100

        holder.categoryImage.setImageBitmap(imageRounded);
    }

    /**
     * The callback runs on the main thread and sets the image only if the holder still shows this
     * image. A failed or unsuccessful response leaves the row without an image.
     */
    public void downloadImage(final String imageUrl, final MyViewHolder holder) {
        // The relative image name is appended to a fixed base URL; enqueue sends the request off
        // the main thread and returns at once.
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-images.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    // Stored before display so later binds of this image hit the cache. A body that
                    // does not decode (null) is not stored.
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

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView categoryName, storiesCount;
        ImageView categoryImage;
        CardView categoryCard;
        public TextView storyRating;


        /**
         * The holder is non-static, so each one keeps its adapter and reads mContext and
         * fragmentName from it at tap time.
         */
        public MyViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.categoryName);
            storiesCount = view.findViewById(R.id.storiesCount);
            categoryImage = view.findViewById(R.id.categoryImage);
            categoryCard = view.findViewById(R.id.categoryCard);
            storyRating = view.findViewById(R.id.storyRating);
            categoryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read when tapped, giving the row's current place in the
                    // layout; the adapter's context, not the view's, starts the activity.
                    mContext.startActivity(
                            new Intent(mContext, StoryActivity.class)
                                    .putExtra("pos", getLayoutPosition())
                                    .putExtra("fragName", fragmentName)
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
