/*
 * Shows one story comment, passed in through the intent, with its like state and counts, and below
 * it a paged list of replies. Replies are fetched ten at a time through
 * MyApplication.apiInterface. onCreate asks for the first page, and reaching the bottom of the
 * scroll view asks for each later page. A progress row is appended to commentsLinearLayout before
 * each later load and removed when its answer arrives, while loadBool blocks a second load in the
 * meantime. Posting a reply puts its card at the top and raises the comment count, and liking
 * toggles the like state kept on storyComments. Avatars are cached in MyApplication.bitmapsList,
 * keyed by image path.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.CommentComModel;
import com.fenvevio.my.breakup.stories.Model.CommentLiikesModel;
import com.fenvevio.my.breakup.stories.Model.StoryComments;
import com.fenvevio.my.breakup.stories.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StoryCommentActivity extends AppCompatActivity {
    protected Handler handler;

    ImageView likeImg, commentImg, commentPostBtn;
    TextView likeText, commentText;
    LinearLayout likeImgLayout, commentImgLayout, commentsLayout, commentsLinearLayout;
    TextView likesCount, commentsCount;
    EditText commentBox;
    TextView userCommentsText;
    private RecyclerView recyclerView;
    /**
     * Every reply row fetched or posted so far. Its size is the offset sent for the next page, so
     * it must grow with each page and each posted reply.
     */
    ArrayList<CommentComModel> commentComModelArrayList = new ArrayList<>();
    ProgressDialog pg;
    /**
     * Index into the "list" extra that selects the comment shown here.
     */
    int pos = 0;

    TextView commentUserName, commentUserRating, commentUserfromText, userComment;
    CardView commentCard;
    CircleImageView commentPersonImage;
    /**
     * The comment being shown. Its like state and its like and comment counts are updated in place
     * after a successful like or reply, so later toggles start from the new values.
     */
    StoryComments storyComments;

    MyApplication myApplication = null;
    boolean likeBool = false;
    /**
     * count is the number of pages loaded, and 0 makes getCommentsCom request the first page.
     * final_loads becomes 1 when the first page comes back as an empty list. After that, a later
     * "No Data Found" page leaves the progress row and loadBool as they are.
     */
    int count = 0, final_loads = 0;
    /**
     * True from the moment a later page is requested, with its progress row shown, until that row
     * is removed. While true, the scroll listener adds no row and starts no request.
     */
    boolean loadBool = false;
    ScrollView scrollView;

    ProgressBar progressBarLoad,progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry so commentBox does not take focus and open it at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.break_up_comment_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handler = new Handler();
        myApplication = MyApplication.getInstance();

        commentUserName = findViewById(R.id.commentUserName);
        commentUserRating = findViewById(R.id.commentUserRating);
        commentCard = findViewById(R.id.commentCard);
        commentPersonImage = findViewById(R.id.commentPersonImage);
        commentUserfromText = findViewById(R.id.commentUserfromText);
        userComment = findViewById(R.id.userComment);
        likesCount = findViewById(R.id.likesCount);
        commentsCount = findViewById(R.id.commentsCount);
        commentBox = findViewById(R.id.commentBox);
        commentPostBtn = findViewById(R.id.commentPostBtn);

        userCommentsText = findViewById(R.id.userCommentsText);

        recyclerView = findViewById(R.id.recycler_view);
        likeImgLayout = findViewById(R.id.likeImgLayout);
        commentImgLayout = findViewById(R.id.commentImgLayout);
        commentsLayout = findViewById(R.id.commentsLayout);

        likeImg = findViewById(R.id.likeImg);
        commentImg = findViewById(R.id.commentImg);

        commentText = findViewById(R.id.commentText);
        likeText = findViewById(R.id.likeText);

        commentsLinearLayout = findViewById(R.id.commentsLinearLayout);

        scrollView = findViewById(R.id.scrollView);

        progressBarLoad = findViewById(R.id.progressBarLoad);
        progressBar = findViewById(R.id.progressBar);

        Intent i = getIntent();
        // Precondition: the extras must hold an int "pos" and a parcelable ArrayList "list" of
        // StoryComments, and pos must be a valid index into that list.
        pos = i.getExtras().getInt("pos");
        storyComments = (StoryComments) i.getExtras().getParcelableArrayList("list").get(pos);

        commentUserfromText.setText(storyComments.getStory_comments_user_from());
        commentUserName.setText(storyComments.getStory_comment_user_name());
        // The rating string is parsed as a float and printed back, so "4" shows as "4.0". A
        // non-numeric string throws NumberFormatException here.
        commentUserRating.setText(String.valueOf(Float.parseFloat(storyComments.getStory_comment_user_rating())));
        likesCount.setText(storyComments.getStory_comment_likes_count() + " LIKES");
        commentsCount.setText(storyComments.getStory_comments_count() + " COMMENTS");
        // The avatar is only read from the shared bitmap cache under the comment's getResponse
        // value. No download is started for it here.
        commentPersonImage.setImageBitmap(MyApplication.bitmapsList.get(storyComments.getResponse()));
        userComment.setText(storyComments.getStory_comment());


        // "Active" means the current user has liked this comment and gets the filled icon. Any
        // other value gets the outline icon.
        if ("Active".equalsIgnoreCase(storyComments.getComment_like_by_user())) {
            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
        } else
            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_like2));

        // Loads the next page of comments once the scroll view reaches its bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                        if (scrollView != null) {
                            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                            // Pixel gap between the bottom of the content plus its bottom padding
                            // and the bottom of the visible area. For example, child bottom 2000,
                            // padding 0, height 800 and scrollY 1200 give 0, which means the view
                            // is scrolled to the very end.
                            int diff = (view.getBottom() + scrollView.getPaddingBottom() - (scrollView
                                    .getHeight() + scrollView.getScrollY()));

                            if (diff == 0) {
                                // Needs at least one row already shown and no load pending.
                                // Setting loadBool after the call still works because the enqueued
                                // callback runs later, on this same main thread, once this
                                // listener has returned.
                                if(commentsLinearLayout.getChildCount()>0 && !loadBool) {
                                    View tempView = LayoutInflater.from(StoryCommentActivity.this).inflate(R.layout.progress_bar, null);
                                    commentsLinearLayout.addView(tempView);
                                    getCommentsCom();
                                    loadBool = true;
                                }
                            }
                        }
                    }
                });

        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the "like" label both run the same toggle.
                likeComment();
            }
        });

        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the reply box and asks for the soft keyboard. The comment label and the
                // comment icon do the same thing.
                commentBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentBox, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment();
            }
        });

        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentBox, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        commentPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only when the box holds text other than the "Add Comment" placeholder.
                // Otherwise a prompt is shown and no request is sent.
                if (!"Add Comment".equals(commentBox.getText().toString()) &&
                        !"".equals(commentBox.getText().toString()) &&
                        commentBox.getText().toString() != null) {
                    commentComment();
                } else
                    myApplication.showMessage("Please Enter the Comment");
            }
        });


        // count is still 0 here, so this fetches the first page.
        getCommentsCom();
    }


    /**
     * Fetches one page of replies, newest first by id, for the current comment id. The first page
     * sends the limit "10". Later pages send "offset,10", where offset is the number of rows held.
     * Each result is handed to setCommentsLayout, which appends the cards.
     */
    private void getCommentsCom() {
        if (count == 0) {
            Call<List<CommentComModel>> commentsComCall = MyApplication.apiInterface.getCommentsCom("get_comments_comments", "story_comment_comments",
                    "10", "story_comments_comment_id desc", "story_comment_comment_id", storyComments.getStory_comment_id());
            commentsComCall.enqueue(new retrofit2.Callback<List<CommentComModel>>() {
                @Override
                public void onResponse(Call<List<CommentComModel>> call, Response<List<CommentComModel>> response) {
                    if (pg != null)
                        pg.dismiss();
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            // The server reports that there are no rows with a single element
                            // whose response is "No Data Found".
                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                // Setting the height to 0 hides the first-load spinner without
                                // changing its visibility.
                                progressBar.getLayoutParams().height = 0;

                                commentsLayout.setVisibility(View.VISIBLE);
                                userCommentsText.setVisibility(View.VISIBLE);

                                // The first page replaces the held rows and marks one page as
                                // loaded.
                                commentComModelArrayList = (ArrayList<CommentComModel>) response.body();
                                count = count + 1;
                                setCommentsLayout(commentComModelArrayList);

                            } else {
                                progressBar.getLayoutParams().height = 0;

                                commentsLayout.setVisibility(View.INVISIBLE);
                                userCommentsText.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            }
                        }
                        else {
                            // An empty first page is recorded in final_loads, which changes how a
                            // later "No Data Found" page is handled.
                            final_loads = 1;
                            progressBar.getLayoutParams().height = 0;

                            commentsLayout.setVisibility(View.INVISIBLE);
                            userCommentsText.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);

                            Toast.makeText(StoryCommentActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // No body, for example on an error status: the spinner is hidden and count
                        // stays 0.
                        progressBar.getLayoutParams().height = 0;

                        Toast.makeText(StoryCommentActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<CommentComModel>> call, Throwable t) {
                    // On failure count stays 0, so the next call of this method asks for the first
                    // page again.
                    progressBar.getLayoutParams().height = 0;
                }
            });
        } else {
            // Fewer than ten held rows means the last answer was a short page, so nothing is
            // requested. The progress row added by the scroll listener is removed instead.
            if (commentComModelArrayList.size() >= 10) {

                Call<List<CommentComModel>> commentsComCall = MyApplication.apiInterface.getCommentsCom("get_comments_comments", "story_comment_comments",
                        String.valueOf(commentComModelArrayList.size()) + "," + "10", "story_comments_comment_id desc", "story_comment_comment_id", storyComments.getStory_comment_id());
                commentsComCall.enqueue(new retrofit2.Callback<List<CommentComModel>>() {
                    @Override
                    public void onResponse(Call<List<CommentComModel>> call, Response<List<CommentComModel>> response) {
                        if (pg != null)
                            pg.dismiss();
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    // Appending grows the offset. For example, 10 held plus 10
                                    // received makes the next request "20,10".
                                    commentComModelArrayList.addAll(response.body());
                                    // setCommentsLayout removes the progress row and clears
                                    // loadBool before appending the new cards.
                                    setCommentsLayout((ArrayList<CommentComModel>) response.body());
                                    count = count + 1;

                                } else {
                                    if (final_loads == 0) {
                                        // The last child is the progress row added by the scroll
                                        // listener. Removing it and clearing loadBool lets a later
                                        // scroll try again.
                                        commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                                        loadBool = false;
                                    }


                                }
                            } else {
                                // An empty list: the progress row is dropped and loading is
                                // re-enabled.
                                commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                                loadBool = false;
                                Toast.makeText(StoryCommentActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                            loadBool = false;
                            Toast.makeText(StoryCommentActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CommentComModel>> call, Throwable t) {
                        // On network failure the progress row goes and loadBool is cleared, so
                        // scrolling to the bottom again retries the same offset.
                        commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                        loadBool = false;
                    }
                });
            } else {
                commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                loadBool = false;
            }
        }
    }


    /**
     * Appends one inflated card per reply, in the order given, to commentsLinearLayout.
     */
    private void setCommentsLayout(ArrayList<CommentComModel> commentComModels) {
        Holder holder;

        // Drop the loading indicator added at the end of the list
        if (commentsLinearLayout.getChildCount() > 0) {
            commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
            loadBool = false;
        }


        // A new Holder per card lets each download write its bitmap into its own card's image
        // view, not into the last one built.
        for (CommentComModel commentComModel : commentComModels) {
            holder = new Holder();
            View view = LayoutInflater.from(this).inflate(R.layout.break_up_comments_com_card_view, null);

            holder.commentUserName = view.findViewById(R.id.commentUserName);
            holder.commentCard = view.findViewById(R.id.commentCard);
            holder.commentPersonImage = view.findViewById(R.id.commentPersonImage);
            holder.userComment = view.findViewById(R.id.userComment);

            holder.commentUserName.setText(commentComModel.getStory_comment_comment_user_name());
            holder.userComment.setText(commentComModel.getStory_comment_comment());

            // getResponse holds the avatar path. An empty value, "N" or null leaves the layout's
            // default image. A cached path is shown at once, and any other path is downloaded.
            if (!"".equals(commentComModel.getResponse()) && !"N".equals(commentComModel.getResponse()) && commentComModel.getResponse() != null) {
                if (MyApplication.bitmapsList.containsKey(commentComModel.getResponse())) {
                    holder.commentPersonImage.setImageBitmap(MyApplication.bitmapsList.get(commentComModel.getResponse()));
                } else
                    downloadCommenterImage(commentComModel.getResponse(), holder);
            }

            commentsLinearLayout.addView(view);
        }
    }

    /**
     * Shared by all downloads. Each callback writes it and uses it straight away, on the main
     * thread.
     */
    Bitmap tmp_bitmap;

    /**
     * Requests the image at imageUrl appended to a fixed server prefix. A successful body is
     * decoded, cached under imageUrl so later cards skip the download, and set on the holder's
     * image. An unsuccessful answer or a failure leaves the card's image unchanged.
     */
    public void downloadCommenterImage(final String imageUrl, final Holder holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-server.example/services/" + imageUrl);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    holder.commentPersonImage.setImageBitmap(tmp_bitmap);

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Views of one reply card, kept by the download callback so the avatar reaches the card it was
     * started for.
     */
    private class Holder {
        TextView commentUserName, userComment;
        CardView commentCard;
        CircleImageView commentPersonImage;
    }

    /**
     * Sends the user's email, the box text passed through convertString, the comment id and the
     * story id. On "Inserted Successfully" the new card is built from the local user and the box
     * text, not from the server's fields. Any other response text is shown as a message.
     */
    private void commentComment() {
        Call<CommentComModel> commentComModelCall = MyApplication.apiInterface.insertCommentsCom("comment_comment",
                MyApplication.userModel.getUser_email(), myApplication.convertString(commentBox.getText().toString()),
                storyComments.getStory_comment_id(), storyComments.getStory_id());
        commentComModelCall.enqueue(new retrofit2.Callback<CommentComModel>() {
            @Override
            public void onResponse(Call<CommentComModel> call, Response<CommentComModel> response) {
                if (response.body() != null) {
                    if ("Inserted Successfully".equals(response.body().getResponse())) {

                        userCommentsText.setVisibility(View.VISIBLE);
                        commentsLayout.setVisibility(View.VISIBLE);

                        Holder holder = new Holder();
                        View view = LayoutInflater.from(StoryCommentActivity.this).inflate(R.layout.break_up_comments_com_card_view, null);
                        holder.commentUserName = view.findViewById(R.id.commentUserName);
                        holder.commentCard = view.findViewById(R.id.commentCard);
                        holder.commentPersonImage = view.findViewById(R.id.commentPersonImage);
                        holder.userComment = view.findViewById(R.id.userComment);

                        holder.commentUserName.setText(MyApplication.userModel.getUser_name());
                        // The text is read before the box is cleared further down. Swapping these
                        // two steps would show an empty reply.
                        holder.userComment.setText(commentBox.getText().toString());

                        if (!"".equals(MyApplication.userModel.getUser_photo()) && !"N".equals(MyApplication.userModel.getUser_photo())
                                && MyApplication.userModel.getUser_photo() != null) {
                            if (MyApplication.bitmapsList.containsKey(MyApplication.userModel.getUser_photo())) {
                                holder.commentPersonImage.setImageBitmap(MyApplication.bitmapsList.get(MyApplication.userModel.getUser_photo()));
                            } else
                                downloadCommenterImage(MyApplication.userModel.getUser_photo(), holder);
                        }

                        // Index 0 puts the new reply above the fetched ones, matching the
                        // newest-first order of the pages.
                        commentsLinearLayout.addView(view, 0);
                        // The reply is now among the rows held, the newest, so the next page's
                        // offset counts it and that page does not repeat a reply shown.
                        commentComModelArrayList.add(0, response.body());
                        commentBox.setText("");

                        // The stored count string is parsed and raised by one for display and
                        // storage alike, for example "7" becomes "8 COMMENTS". A non-numeric value
                        // throws NumberFormatException.
                        commentsCount.setText(String.valueOf(Integer.parseInt(storyComments.getStory_comments_count()) + 1) + " COMMENTS");
                        storyComments.setStory_comments_count(String.valueOf(Integer.parseInt(storyComments.getStory_comments_count()) + 1));
                    } else {
                        myApplication.showMessage(response.body().getResponse());
                    }
                } else {
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<CommentComModel> call, Throwable t) {
                myApplication.showMessage("Something Went Wrong! Please Check Your Internet Connection");
            }
        });
    }


    /**
     * One request serves both like and unlike. The server answers "Inserted Successfully" or
     * "Updated Successfully", and only then is local state changed: "NA" (never liked) and
     * "DeActive" move to "Active" with +1, while "Active" moves to "DeActive" with -1. For
     * example, count "3" while Active displays "2 LIKES" and stores "2".
     */
    private void likeComment() {
        Call<CommentLiikesModel> commentLiikesModelCall = MyApplication.apiInterface.insertCommentLike("comment_like", MyApplication.userModel.getUser_email(),
                storyComments.getStory_comment_id(), storyComments.getStory_id());
        commentLiikesModelCall.enqueue(new retrofit2.Callback<CommentLiikesModel>() {
            @Override
            public void onResponse(Call<CommentLiikesModel> call, Response<CommentLiikesModel> response) {
                if (response.body() != null) {
                    if ("Inserted Successfully".equals(response.body().getResponse()) || "Updated Successfully".equals(response.body().getResponse())) {
                        // "NA" is the state of a user who has never liked this comment.
                        if ("NA".equalsIgnoreCase(storyComments.getComment_like_by_user())) {
                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
                            likesCount.setText(String.valueOf(Integer.parseInt(storyComments.getStory_comment_likes_count()) + 1) + " LIKES");
                            storyComments.setComment_like_by_user("Active");
                            storyComments.setStory_comment_likes_count(String.valueOf(Integer.parseInt(storyComments.getStory_comment_likes_count())+ 1));

                        } else if ("Active".equalsIgnoreCase(storyComments.getComment_like_by_user())) {
                            // The displayed count is kept from going below zero. A stored count of
                            // 0 shows "0 LIKES".
                            likesCount.setText(Integer.parseInt(storyComments.getStory_comment_likes_count()) > 0 ?
                                    String.valueOf(Integer.parseInt(storyComments.getStory_comment_likes_count()) - 1) + " LIKES" : "0 LIKES");
                            storyComments.setComment_like_by_user("DeActive");
                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_like2));
                            storyComments.setStory_comment_likes_count(String.valueOf(Integer.parseInt(storyComments.getStory_comment_likes_count())- 1));

                        } else if ("DeActive".equalsIgnoreCase(storyComments.getComment_like_by_user())) {
                            // Turns the like on again: the filled icon is shown and the stored
                            // count goes up by one.
                            likesCount.setText(Integer.parseInt(storyComments.getStory_comment_likes_count()) >= 0 ?
                                    String.valueOf(Integer.parseInt(storyComments.getStory_comment_likes_count()) + 1) + " LIKES" : "0 LIKES");
                            storyComments.setComment_like_by_user("Active");
                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
                            storyComments.setStory_comment_likes_count(String.valueOf(Integer.parseInt(storyComments.getStory_comment_likes_count())+ 1));

                        }
                    } else {
                        // Any other server text is shown as it is.
                        myApplication.showMessage(response.body().getResponse());
                    }
                } else {
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<CommentLiikesModel> call, Throwable t) {
                myApplication.showMessage("Something Went Wrong! Please Check Your Internet Connection");
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen, which returns to the one that opened it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
