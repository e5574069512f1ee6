/*
 * Shows story categories as RecyclerView cards with a name, a story count and a rounded image.
 * Images come from the shared MyApplication.bitmapsList cache, where they are stored unrounded, or
 * are fetched through MyApplication.apiInterface; makeRound draws each one with rounded corners
 * before display. A tap first checks the value MyApplication.preferencesConfig.readEmail returns:
 * "User" brings up a login prompt. Otherwise, a category with at least one story opens
 * CategoryBasedStories and an empty one shows a toast.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryLoginActivity;
import com.fenvevio.my.breakup.stories.Activities.CategoryBasedStories;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.R;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    /**
     * Holds only the category of the latest bind; each onBindViewHolder overwrites it.
     */
    StoriesCategories album;
    /**
     * Decoded image of the latest response, written and read inside the same callback.
     */
    Bitmap tmp_bitmap;
    String fragmentName;
    private int pos;
    private List<StoriesCategories> albumList;
    private Context mContext;

    public CategoriesAdapter(Context mContext, List<StoriesCategories> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    public CategoriesAdapter(Context mContext, List<StoriesCategories> albumList, String fragmentName) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.fragmentName = fragmentName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.break_up_categories_card_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        album = albumList.get(position);
        pos = position;
        holder.categoryName.setText(album.getCategory_name());
        // The count is shown as given, for example "12 Stories"; the click handler later parses
        // the same value as an integer.
        holder.storiesCount.setText(album.getCategory_stories_count() + " Stories");
        // Cached bitmaps are rounded again on every bind, which creates a new bitmap each time.
        // The tag names the image this holder shows now, and the image is cleared until it arrives.
        holder.categoryImage.setTag(album.getCategory_image());
        holder.categoryImage.setImageDrawable(null);
        if (MyApplication.bitmapsList.containsKey(album.getCategory_image())) {
            makeRound(MyApplication.bitmapsList.get(album.getCategory_image()), holder);
        } else {
            downloadImage(album.getCategory_image(), holder);
        }

    }

    /**
     * Builds a themed dialog from the login_alert layout and shows it with the given message; No
     * dismisses it, and Yes starts BreakUpStoryLoginActivity.
     */
    private void loginAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.DialogTheme);
        // mContext must be a MainActivity, because its layout inflater builds the dialog view and
        // the cast throws ClassCastException otherwise.
        View dialogView = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.login_alert, null);
        alertDialog.setView(dialogView);

        TextView loginAlertText = dialogView.findViewById(R.id.loginAlertText);
        TextView loginAlertYes = dialogView.findViewById(R.id.loginAlertYes);
        TextView loginAlertNo = dialogView.findViewById(R.id.loginAlertNo);
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
        // Set after show(), which still works because the dialog already holds this view.
        loginAlertText.setText(message);
        loginAlertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        loginAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(
                        new Intent(mContext, BreakUpStoryLoginActivity.class)
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per category in the list, read live.
        return albumList.size();
    }

    /**
     * Paints the bitmap through a clamped shader onto a new bitmap of the same size, as a
     * rectangle with corner radii of 100 pixels. The source is left as it was, so the cached copy
     * can be rounded again on the next bind. The view is also made visible.
     */
    public void makeRound(Bitmap bitmap, MyViewHolder holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 100, 100, mpaint);// Round Image Corner 100 100 100 100

        holder.categoryImage.setImageBitmap(imageRounded);
        holder.categoryImage.setVisibility(View.VISIBLE);
    }

    public void downloadImage(final String imageUrl, final MyViewHolder holder) {
        // The relative name is appended to a fixed base URL. On failure, the image view stays
        // cleared; a reply for an image the holder no longer shows is only cached.
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-images.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    // The unrounded bitmap is cached, and each later bind rounds a fresh copy. A
                    // body that does not decode (null) is neither cached nor shown.
                    if (tmp_bitmap != null) {
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                        if (imageUrl.equals(holder.categoryImage.getTag())) {
                            makeRound(tmp_bitmap, holder);
                        }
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

        /**
         * Inner class, so the click handler reads its adapter's albumList and mContext.
         */
        public MyViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.categoryName);
            storiesCount = view.findViewById(R.id.storiesCount);
            categoryImage = view.findViewById(R.id.categoryImage);
            categoryCard = view.findViewById(R.id.categoryCard);
            categoryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked on every tap before the category is looked up; "User" in any letter
                    // case counts.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Sorry You Need To Login Or Register To View More Stories");
                    } else {
                        // getLayoutPosition picks the category at the row's current place in the
                        // layout at tap time.
                        StoriesCategories sc = albumList.get(getLayoutPosition());
                        // Integer.parseInt needs a whole number: "0" or a negative gives the
                        // toast, "5" opens the list, and non-numeric text throws
                        // NumberFormatException.
                        if (Integer.parseInt(sc.getCategory_stories_count()) > 0) {
                            // The category's name and relative image name go along as extras; that
                            // image name is the same key bitmapsList uses.
                            mContext.startActivity(
                                    new Intent(mContext, CategoryBasedStories.class)
                                            .putExtra("categoryName", sc.getCategory_name())
                                            .putExtra("categoryImage", sc.getCategory_image())
                            );
                        } else {
                            Toast.makeText(mContext, "No Stories Available In Selected Category", Toast.LENGTH_SHORT).show();
                        }
                    }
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
