/*
 * Declares the app's HTTP calls as a Retrofit interface whose methods return Call objects, which
 * are run with execute or enqueue. Every method except userVerification and downloadImage targets
 * index.php relative to the Retrofit base URL and sends an action string with its other values.
 * GET methods put all their arguments in the query string, form-encoded POSTs put them in the
 * request body, and the @Body methods send a RequestBody the caller builds. Typed results are
 * decoded into the model classes by the Retrofit instance's converter, while ResponseBody results
 * come back undecoded.
 */
package com.fenvevio.my.breakup.stories.Api;

import com.fenvevio.my.breakup.stories.Model.CommentComModel;
import com.fenvevio.my.breakup.stories.Model.CommentLiikesModel;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.Model.StoryComments;
import com.fenvevio.my.breakup.stories.Model.StoryLikesaAndDislikes;
import com.fenvevio.my.breakup.stories.Model.StoryRatings;
import com.fenvevio.my.breakup.stories.Model.StoryViews;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.Model.UserFavouritesDataModel;
import com.fenvevio.my.breakup.stories.Model.UserFollowsData;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.Model.UserNotificationsModel;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Form-encoded POST: action, email and password travel in the request body rather than the
     * URL. Arguments bind by position, so the caller's order must be action, email, password.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<UserModel> userLogin(@Field("action") String action,
                              @Field("user_email") String user_email,
                              @Field("user_password") String user_password);

    /**
     * GET: all three values are appended to the URL as query parameters, and Retrofit leaves a
     * null argument out of the URL entirely.
     */
    @GET("index.php")
    Call<UserModel> sendOtpMail(@Query("action") String action,
                                @Query("user_email") String user_email,
                                @Query("reason") String reason);

    /**
     * Same body fields as userLogin, so only the action value tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<UserModel> updatePassword(@Field("action") String action,
                                   @Field("user_email") String user_email,
                                   @Field("user_password") String user_password);

    /**
     * Sends both the current address (user_email) and the new one (updating_user_email) as query
     * parameters.
     */
    @GET("index.php")
    Call<UserModel> changeEmail(@Query("action") String action,
                                @Query("user_email") String user_email,
                                @Query("updating_user_email") String updating_user_email);

    /**
     * Eight String query parameters; an empty string is still sent as a key with no value, while a
     * null one is dropped.
     */
    @GET("index.php")
    Call<UserModel> updateProfile(@Query("action") String action,
                                  @Query("user_email") String user_email,
                                  @Query("user_country") String user_country,
                                  @Query("user_state") String user_state,
                                  @Query("user_city") String user_city,
                                  @Query("about_user") String about_user,
                                  @Query("user_gender") String user_gender,
                                  @Query("user_date_of_birth") String user_date_of_birth);

    /**
     * The caller builds the whole body, image included; Retrofit sends it with the RequestBody's
     * own content type and hands the reply back undecoded.
     */
    @POST("index.php")
    Call<ResponseBody> updateProfileWithImage(@Body RequestBody body);

    /**
     * Sender email first, receiver second; both are Strings, so swapping the arguments swaps the
     * roles without any compile error.
     */
    @GET("index.php")
    Call<UserFollowsData> sendFollowRequest(@Query("action") String action,
                                            @Query("follow_sent_user_email_id") String follow_sent_user_email_id,
                                            @Query("follow_recieved_user_email_id") String follow_recieved_user_email_id);

    /**
     * List query with table_name, limit, order and one email filter; the reply is decoded into a
     * List of UserFollowsData.
     */
    @GET("index.php")
    Call<List<UserFollowsData>> getUserFollowData(@Query("action") String action,
                                                  @Query("table_name") String table_name,
                                                  @Query("limit") String limit,
                                                  @Query("order") String orderBy,
                                                  @Query("follow_user_email_id") String email_id);

    /**
     * Looks up an account by email alone and decodes one UserModel.
     */
    @GET("index.php")
    Call<UserModel> accountStatusRequest(@Query("action") String action,
                                    @Query("user_email") String user_email);

    /**
     * Five form fields in the order action, name, email, phone, password; all are Strings, so
     * nothing checks that the order is right.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<UserModel> userRegistration(@Field("action") String action,
                                     @Field("user_name") String user_name,
                                     @Field("user_email") String user_email,
                                     @Field("user_phone_number") String user_phone_number,
                                     @Field("user_password") String user_password);

    /**
     * The only call to verify_otp_wu.php instead of index.php, and the only one that sends no
     * action parameter.
     */
    @GET("verify_otp_wu.php")
    Call<UserModel> userVerification(@Query("user_registration_otp") String user_registration_otp,
                                     @Query("user_email") String user_email,
                                     @Query("user_status") String user_status
    );

    /**
     * Same query shape as getData, but the reply is decoded as a single UserModel rather than a
     * list.
     */
    @GET("index.php")
    Call<UserModel> getUserData(@Query("action") String action,
                                @Query("table_name") String table_name,
                                @Query("limit") String limit,
                                @Query("order") String orderBy,
                                @Query("where_key") String where_key,
                                @Query("where_value") String where_value);

    /**
     * favourites_story_id is an int and is written into the URL in decimal, so 42 becomes
     * favourites_story_id=42.
     */
    @GET("index.php")
    Call<UserFavouritesDataModel> insertFavorites(@Query("action") String action,
                                                  @Query("favourites_user_email") String favourites_user_email,
                                                  @Query("favourites_story_id") int favourites_story_id,
                                                  @Query("favourites_story_status") String favourites_story_status);

    /**
     * Every story field, story_desc included, becomes part of the URL of a GET and is
     * percent-encoded by Retrofit; story_image goes out as a plain String.
     */
    @GET("index.php")
    Call<UserBreakUpStories> uploadStoryWithoutImage(@Query("action") String action,
                                                     @Query("story_user_email") String email,
                                                     @Query("story_title") String story_title,
                                                     @Query("story_caption") String story_caption,
                                                     @Query("story_desc") String story_desc,
                                                     @Query("story_image") String story_image,
                                                     @Query("story_category") String story_category,
                                                     @Query("story_status") String story_status,
                                                     @Query("story_keywords") String story_keywords);

    /**
     * Same nine parameters as uploadStoryWithoutImage, with story_id appended as a trailing int.
     */
    @GET("index.php")
    Call<UserBreakUpStories> updateUploadedStoryWithoutImage(@Query("action") String action,
                                                             @Query("story_user_email") String email,
                                                             @Query("story_title") String story_title,
                                                             @Query("story_caption") String story_caption,
                                                             @Query("story_desc") String story_desc,
                                                             @Query("story_image") String story_image,
                                                             @Query("story_category") String story_category,
                                                             @Query("story_status") String story_status,
                                                             @Query("story_keywords") String story_keywords,
                                                             @Query("story_id") int story_id
    );


    /**
     * Counterpart of uploadStoryWithoutImage that carries a RequestBody built by the caller and
     * returns the reply undecoded.
     */
    @POST("index.php")
    Call<ResponseBody> uploadStoryWithImage(@Body RequestBody body);


    /**
     * Decodes the reply as a list of StoriesCategories; where_value is a String here.
     */
    @GET("index.php")
    Call<List<StoriesCategories>> getData(@Query("action") String action,
                                          @Query("table_name") String table_name,
                                          @Query("limit") String limit,
                                          @Query("order") String orderBy,
                                          @Query("where_key") String where_key,
                                          @Query("where_value") String where_value);

    /**
     * where_value is an int here, unlike getData, and story_category follows as an extra filter.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getCategoryBasedtories(@Query("action") String action,
                                                          @Query("table_name") String table_name,
                                                          @Query("limit") String limit,
                                                          @Query("order") String orderBy,
                                                          @Query("where_key") String where_key,
                                                          @Query("where_value") int where_value,
                                                          @Query("story_category") String story_category);

    /**
     * where_value is a String, and temp_user_email is sent as a seventh parameter.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getStories(@Query("action") String action,
                                              @Query("table_name") String table_name,
                                              @Query("limit") String limit,
                                              @Query("order") String orderBy,
                                              @Query("where_key") String where_key,
                                              @Query("where_value") String where_value,
                                              @Query("temp_user_email") String email_id);


    /**
     * Same first six parameters as getStories except that where_value is an int; no email is sent.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getStoriesRec(@Query("action") String action,
                                                 @Query("table_name") String table_name,
                                                 @Query("limit") String limit,
                                                 @Query("order") String orderBy,
                                                 @Query("where_key") String where_key,
                                                 @Query("where_value") int where_value
    );

    /**
     * Adds story_user_email after an int where_value.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getAuthorStoriesRec(@Query("action") String action,
                                                       @Query("table_name") String table_name,
                                                       @Query("limit") String limit,
                                                       @Query("order") String orderBy,
                                                       @Query("where_key") String where_key,
                                                       @Query("where_value") int where_value,
                                                       @Query("story_user_email") String email_id);


    /**
     * Same parameter shape as getStories, decoded into a List of UserNotificationsModel.
     */
    @GET("index.php")
    Call<List<UserNotificationsModel>> getNotifications(@Query("action") String action,
                                                        @Query("table_name") String table_name,
                                                        @Query("limit") String limit,
                                                        @Query("order") String orderBy,
                                                        @Query("where_key") String where_key,
                                                        @Query("where_value") String where_value,
                                                        @Query("temp_user_email") String email_id);

    /**
     * Here order comes before limit in the argument list, the reverse of most list queries, so
     * callers must pass them in this order.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getFacvoriteStories(@Query("action") String action,
                                                       @Query("table_name") String table_name,
                                                       @Query("order") String orderBy,
                                                       @Query("limit") String limit,
                                                       @Query("where_key") String where_key,
                                                       @Query("where_value") String where_value,
                                                       @Query("temp_user_email") String email_id);


    /**
     * order precedes limit as in getFacvoriteStories, but limit and where_value are ints and the
     * email is sent as favourites_user_email.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getFacvoriteStoriesRec(@Query("action") String action,
                                                          @Query("table_name") String table_name,
                                                          @Query("order") String orderBy,
                                                          @Query("limit") int limit,
                                                          @Query("where_key") String where_key,
                                                          @Query("where_value") int where_value,
                                                          @Query("favourites_user_email") String email_id);


    /**
     * story_id is sent as an extra int after where_value.
     */
    @GET("index.php")
    Call<List<StoryComments>> getStoryCommentsRec(@Query("action") String action,
                                                  @Query("table_name") String table_name,
                                                  @Query("limit") String limit,
                                                  @Query("order") String orderBy,
                                                  @Query("where_key") String where_key,
                                                  @Query("where_value") int where_value,
                                                  @Query("story_id") int story_id);

    /**
     * Sends temp_user_email in place of story_id after an int where_value.
     */
    @GET("index.php")
    Call<List<StoryComments>> getStoryComents(@Query("action") String action,
                                              @Query("table_name") String table_name,
                                              @Query("limit") String limit,
                                              @Query("order") String orderBy,
                                              @Query("where_key") String where_key,
                                              @Query("where_value") int where_value,
                                              @Query("temp_user_email") String email_id);

    /**
     * Adds story_comment_comment_id, an int, as the last argument.
     */
    @GET("index.php")
    Call<List<CommentComModel>> getCommentsComRec(@Query("action") String action,
                                                  @Query("table_name") String table_name,
                                                  @Query("limit") String limit,
                                                  @Query("order") String orderBy,
                                                  @Query("where_key") String where_key,
                                                  @Query("where_value") int where_value,
                                                  @Query("story_comment_comment_id") int comment_id);

    /**
     * Same as getCommentsComRec but with no comment id.
     */
    @GET("index.php")
    Call<List<CommentComModel>> getCommentsCom(@Query("action") String action,
                                               @Query("table_name") String table_name,
                                               @Query("limit") String limit,
                                               @Query("order") String orderBy,
                                               @Query("where_key") String where_key,
                                               @Query("where_value") int where_value);

    /**
     * status comes before temp_user_email here.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getPostedStories(@Query("action") String action,
                                                    @Query("table_name") String table_name,
                                                    @Query("limit") String limit,
                                                    @Query("order") String orderBy,
                                                    @Query("where_key") String where_key,
                                                    @Query("where_value") String where_value,
                                                    @Query("status") String status,
                                                    @Query("temp_user_email") String email_id);

    /**
     * The email, sent as email_id, comes before status, the opposite of getPostedStories, and
     * where_value is an int.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> getPostedRecStories(@Query("action") String action,
                                                       @Query("table_name") String table_name,
                                                       @Query("limit") String limit,
                                                       @Query("order") String orderBy,
                                                       @Query("where_key") String where_key,
                                                       @Query("where_value") int where_value,
                                                       @Query("email_id") String email_id,
                                                       @Query("status") String status);


    /**
     * story_id is an int; the reply is decoded as one StoryViews.
     */
    @GET("index.php")
    Call<StoryViews> insertView(@Query("action") String action,
                                @Query("story_view_user_email") String story_view_user_email,
                                @Query("story_id") int story_id
    );

    /**
     * Same as insertView, with temp_var and an int notification_id placed before the user email.
     */
    @GET("index.php")
    Call<StoryViews> insertViewWithNotificationStatus(@Query("action") String action,
                                @Query("temp_var") String temp_var,
                                @Query("notification_id") int notification_id,
                                @Query("story_view_user_email") String story_view_user_email,
                                @Query("story_id") int story_id
    );

    /**
     * story_like_type carries the choice as a String; the request is otherwise the same for like
     * and dislike.
     */
    @GET("index.php")
    Call<StoryLikesaAndDislikes> likeOrDislikeStory(@Query("action") String action,
                                                    @Query("story_like_user_email") String story_like_user_email,
                                                    @Query("story_id") int story_id,
                                                    @Query("story_like_type") String story_like_type
    );

    /**
     * story_rating is passed as a String, not a number.
     */
    @GET("index.php")
    Call<StoryRatings> insertRating(@Query("action") String action,
                                    @Query("story_rating_user_email") String story_rating_user_email,
                                    @Query("story_id") int story_id,
                                    @Query("story_rating") String story_rating
    );

    /**
     * search_string is percent-encoded into the URL by Retrofit; as in the favourites queries,
     * order comes before limit.
     */
    @GET("index.php")
    Call<List<UserBreakUpStories>> searchListData(@Query("action") String action,
                                                  @Query("search_string") String search_string,
                                                  @Query("order") String orderBy,
                                                  @Query("limit") String limit,
                                                  @Query("temp_user_email") String email_id);

    /**
     * Both ids are ints: the comment first, then the story it belongs to.
     */
    @GET("index.php")
    Call<CommentLiikesModel> insertCommentLike(@Query("action") String action,
                                               @Query("story_comment_likes_user_email_id") String story_comment_likes_user_email_id,
                                               @Query("story_comment_likes_comment_id") int story_comment_likes_comment_id,
                                               @Query("story_comment_likes_story_id") int story_comment_likes_story_id
    );

    /**
     * story_reply_to and story_comments_user_from are Strings, and either one is dropped from the
     * URL when null.
     */
    @GET("index.php")
    Call<StoryComments> insertComments(@Query("action") String action,
                                       @Query("story_comment_user_email") String story_comment_user_email,
                                       @Query("story_id") int story_id,
                                       @Query("story_comment") String story_comment,
                                       @Query("story_reply_to") String story_reply_to,
                                       @Query("story_comments_user_from") String story_comments_user_from
    );


    /**
     * The comment text comes before the two int ids: first the parent comment id, then the story
     * id.
     */
    @GET("index.php")
    Call<CommentComModel> insertCommentsCom(@Query("action") String action,
                                            @Query("story_comment_comment_user_email") String story_comment_comment_user_email,
                                            @Query("story_comment_comment") String story_comment_comment,
                                            @Query("story_comment_comment_id") int story_comment_comment_id,
                                            @Query("story_comment_comment_story_id") int story_comment_comment_story_id
    );

    /**
     * Like uploadStoryWithImage, it sends a body the caller builds and returns the reply
     * undecoded.
     */
    @POST("index.php")
    Call<ResponseBody> uploadEnquiry(@Body RequestBody body);

    @GET
    Call<ResponseBody> downloadImage(@Url String fileUrl);


}
