/*
 * Binds a list of break-up stories to a RecyclerView, where a null entry in the list shows as a
 * loading-spinner row instead of a story card. The constructor installs a scroll listener that
 * asks the OnLoadMoreListener for more data as the user nears the end. The loading flag then stays
 * set until the owner calls setLoaded. onBindViewHolder fills each card's text and gets its story
 * and author images, reusing bitmaps from the shared MyApplication.bitmapsList map keyed by image
 * path or downloading them through MyApplication.apiInterface. Tapping a card opens a story screen
 * chosen by fragmentName and passes the card's list position.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.Activities.StorySavedPostActivity;
import com.fenvevio.my.breakup.stories.Interfaces.OnLoadMoreListener;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoriesAdapter1 extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the story card
     * layout for 1 and the loading row for 0.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private List<UserBreakUpStories> albumList;
    String fragmentName;
    /**
     * Story bound most recently; onBindViewHolder overwrites it on every call, so it only
     * describes the current row while that call runs.
     */
    UserBreakUpStories album;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so the scroll listener
     * raises at most one request until setLoaded is called.
     */
    private boolean loading;
    /**
     * How close, in items, the last visible position may come to the end before another page is
     * requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    /**
     * Position of the story row bound most recently, written on every bind.
     */
    private int pos;
    /**
     * Holds the bitmap decoded in the latest download response; both download callbacks write it
     * and use it straight after decoding.
     */
    Bitmap tmp_bitmap;

    public StoriesAdapter1(Context mContext, List<UserBreakUpStories> albumList, String fragmentName, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.fragmentName = fragmentName;
        // Load-more detection is installed only for a LinearLayoutManager or a subclass of it;
        // with any other layout manager this adapter never calls onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 items and last visible position 17, 20 <= 17 + 3 holds and
                    // a request fires; at position 16, 20 <= 19 fails and nothing happens. The
                    // check runs on every scroll callback, scrolling up included.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so reaching the end before
                        // setOnLoadMoreListener is called blocks later requests until setLoaded
                        // runs.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG, so placing null in the list shows a spinner row at that
        // position.
        return albumList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.break_up_stories_card_view, parent, false);
            // fragmentName is passed to each card holder so that its click handler can pick the
            // target screen.
            vh = new MyViewHolder(v, fragmentName);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_loading, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Spinner rows fall outside this branch and get no data bound.
            album = albumList.get(position);
            pos = position;
            // Rating text is shown only when it is present and not "N", passed through
            // Float.parseFloat, so "4" is shown as "4.0"; otherwise the text is "0".
            MyApplication myApplication = MyApplication.getInstance();
            ((MyViewHolder) holder).storyName.setText(album.getStory_title());
            ((MyViewHolder) holder).storyRating.setText(album.getStory_rating() != null && !"".equalsIgnoreCase(album.getStory_rating()) && !"N".equalsIgnoreCase(album.getStory_rating()) ? String.valueOf(Float.parseFloat(album.getStory_rating())) : "0");
            ((MyViewHolder) holder).storyAutorName.setText(album.getStory_user_name());
            ((MyViewHolder) holder).storyCaption.setText(album.getStory_caption());
            // A posted date that is present and not "N" is shown as "Posted On : " plus the result
            // of convertDate. Otherwise the current time is printed by Date.toString, parsed back
            // with the matching US pattern and printed again, with no prefix. If a ParseException
            // is caught, the field keeps the text it had before.
            try {
                ((MyViewHolder) holder).postedDate.setText((album.getStory_posted_date() != null && !"".equals(album.getStory_posted_date()) && !"N".equals(album.getStory_posted_date())) ? "Posted On : " + myApplication.convertDate(album.getStory_posted_date()) : new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(new Date().toString()).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ((MyViewHolder) holder).viewsText.setText(!"".equals(album.getStory_views()) && album.getStory_views() != null ? album.getStory_views() + " Views" : "0 Views");
            // The tags name the images this holder shows now; each image is cleared, or set to the
            // layout's placeholder, until its own arrives.
            ((MyViewHolder) holder).storyImage.setTag(album.getStory_image());
            ((MyViewHolder) holder).storyImage.setImageDrawable(null);
            ((MyViewHolder) holder).storyAutorImage.setTag(album.getResponse());
            ((MyViewHolder) holder).storyAutorImage.setImageResource(R.drawable.ic_people);
            // Images load only for a path that is non-null, non-empty and not "N". The story image
            // is cached unrounded, so makeRound redraws the corners on every bind, even when the
            // bitmap comes from the cache.
            if (!"".equals(album.getStory_image()) && !"N".equals(album.getStory_image()) && album.getStory_image() != null) {
                if (MyApplication.bitmapsList.containsKey(album.getStory_image())) {
                    makeRound(MyApplication.bitmapsList.get(album.getStory_image()), (MyViewHolder) holder);
                } else {
                    downloadImage(album.getStory_image(), (MyViewHolder) holder);
                }
            }
            // Author images are cached and shown just as decoded, with no makeRound step.
            if (!"".equals(album.getResponse()) && !"N".equals(album.getResponse()) && album.getResponse() != null) {
                if (MyApplication.bitmapsList.containsKey(album.getResponse())) {
                    ((MyViewHolder) holder).storyAutorImage.setImageBitmap(MyApplication.bitmapsList.get(album.getResponse()));
                } else {
                    downloadAuthorImage(album.getResponse(), (MyViewHolder) holder);
                }
            }
        }
    }
        public void downloadImage(final String imageUrl, final MyViewHolder holder) {
            // The stored path is appended to a fixed base address, and downloadImage's @Url takes
            // that full address as is. enqueue runs the request in the background, and on Android
            // Retrofit delivers onResponse on the main thread, which is why the callback can set
            // views.
            Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-backend.example/services/" + imageUrl);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        // A body that does not decode (null) is neither cached nor rounded, and a
                        // holder since bound to another image is left alone.
                        if (tmp_bitmap != null) {
                            // Cached even when the holder has moved on, so the next bind of this
                            // path skips the network. If two binds of the same uncached path both
                            // start downloads, the later put replaces the earlier bitmap.
                            MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                            // The tag is compared with the path this download was started for; a
                            // recycled holder that now shows another story fails the test.
                            if (imageUrl.equals(holder.storyImage.getTag())) {
                                makeRound(tmp_bitmap, holder);
                            }
                        }
                    }
                }

                // Nothing is cached on failure, so the image stays cleared and the next bind of
                // this row starts the download again.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }

        /**
         * Same flow as downloadImage, but for the author avatar: it checks the tag on
         * storyAutorImage and sets the decoded bitmap directly.
         */
        public void downloadAuthorImage(final String imageUrl, final MyViewHolder holder) {
            Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-backend.example/services/" + imageUrl);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (tmp_bitmap != null) {
                            MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                            if (imageUrl.equals(holder.storyAutorImage.getTag())) {
                                holder.storyAutorImage.setImageBitmap(tmp_bitmap);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }


        public void makeRound(Bitmap bitmap, MyViewHolder holder) {

            // Draws into a new bitmap of the same size and config, so the source bitmap held in
            // the cache is never changed.
            Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(imageRounded);
            Paint mpaint = new Paint();
            mpaint.setAntiAlias(true);
            // The shader paints the source's own pixels inside the rounded rectangle; the
            // rectangle matches the bitmap's bounds, so the CLAMP edge rule never comes into play.
            mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // Smaller images get a smaller corner radius
            if (bitmap.getHeight() < 400) {
                // Example: a 600x300 image gets corners of radius 10 px, while a 600x400 one gets
                // radius 30 px.
                canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 10, 10, mpaint);
            } else {
                canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 30, 30, mpaint);
            }

            holder.storyImage.setImageBitmap(imageRounded);

        }

        @Override
        public int getItemCount() {

            // Counts null spinner entries too, since each of them is shown as a loading row.
            return albumList.size();
        }

        /**
         * Without a listener the scroll listener still sets loading, but no page is ever
         * requested.
         */
        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView storyName;
            public TextView storyRating;
            public TextView storyCaption;
            public TextView storyAutorName;
            public TextView viewsText;
            public TextView postedDate;
            ImageView storyImage;
            CardView storyCard;
            CircleImageView storyAutorImage;


            public MyViewHolder(View view, final String fragmentName) {
                super(view);
                storyName = view.findViewById(R.id.storyName);
                storyRating = view.findViewById(R.id.storyRating);
                storyImage = view.findViewById(R.id.storyImage);
                storyCard = view.findViewById(R.id.storyCard);
                storyAutorImage = view.findViewById(R.id.storyAutorImage);
                storyCaption = view.findViewById(R.id.storyCaption);
                storyAutorName = view.findViewById(R.id.storyAutorName);
                viewsText = view.findViewById(R.id.viewsText);
                postedDate = view.findViewById(R.id.postedDate);
                // getLayoutPosition is read at click time, so the "pos" extra gives where the card
                // sits in the current layout, not where it was first bound.
                storyCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fragmentName of "saved" opens StorySavedPostActivity; any other value,
                        // null included, opens StoryActivity.
                        v.getContext().startActivity(new Intent(v.getContext(), "saved".equals(fragmentName) ? StorySavedPostActivity.class : StoryActivity.class).putExtra("pos", getLayoutPosition()).putExtra("fragName", fragmentName));
                    }
                });

                view.setClickable(true);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
            }
        }

        public static class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Call once a requested page has been handled; until then the scroll listener raises no
         * further requests.
         */
        public void setLoaded() {
            loading = false;
        }
    }
