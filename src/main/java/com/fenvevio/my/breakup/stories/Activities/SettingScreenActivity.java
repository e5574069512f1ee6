/*
 * Shows the settings screen: a header with the stored user's photo, name and place, and a list of
 * four rows. Each row either opens a settings screen or shares the app. onCreate builds the rows
 * from the parallel arrays settingIcons and settingNames, and a click is routed by the row's
 * index. Both the Up button and Back return to MainActivity with CLEAR_TOP.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingScreenActivity extends AppCompatActivity {
    CircleImageView profile_image;
    TextView userFrom,userName;
    LinearLayout profilePage,settingListLayout;
    /**
     * The store page of this app, built from the package name in onCreate and appended to the
     * shared text.
     */
    String storeUrl;
    /**
     * Icons and names are matched by index, and the click switch uses the same index: 0 Account, 1
     * Notifications, 2 Invite a Friend, 3 Help. Reordering one array means reordering the other
     * array and the switch cases too.
     */
    int[] settingIcons={R.drawable.ic_key,R.drawable.ic_notifications_black_24dp,R.drawable.ic_people,R.drawable.ic_help};
    String[] settingNames={"Account","Notifications","Invite a Friend","Help"};
    MyApplication myApplication=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        storeUrl="http://play.google.com/store/apps/details?id="+getPackageName();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        myApplication=MyApplication.getInstance();
        profile_image=findViewById(R.id.profile_image);
        userFrom=findViewById(R.id.userFrom);
        userName=findViewById(R.id.userName);
        settingListLayout=findViewById(R.id.settingListLayout);
        profilePage=findViewById(R.id.profilePage);

        // Reads the user's data from static fields of MyApplication, which must be filled before
        // this screen opens.
        profile_image.setImageBitmap(MyApplication.bitmapsList.get(MyApplication.userModel.getUser_photo()));
        userName.setText(MyApplication.userModel.getUser_name());
        // "N" marks a city or state the user has not set
        if("N".equals(MyApplication.userModel.getUser_city()) && "N".equals(MyApplication.userModel.getUser_state())){
            userFrom.setVisibility(View.INVISIBLE);
        }else {
            // The line is hidden only when both values are "N". If only one is set, it still
            // shows, e.g. city "Pune" and state "N" reads "Pune, N".
            userFrom.setText(MyApplication.userModel.getUser_city()+", "+MyApplication.userModel.getUser_state());
        }
        profilePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity with the extra fragPosition set to 4.
                startActivity(new Intent(SettingScreenActivity.this,MainActivity.class).putExtra("fragPosition",4));
            }
        });

        for(int i=0;i<settingNames.length;i++){
            Holder holder=new Holder();
            // Each row is inflated with no parent and then added with addView, so the row XML
            // root's layout attributes are not applied and settingListLayout supplies default
            // ones.
            View view= LayoutInflater.from(this).inflate(R.layout.setting_design,null);
            holder.settingIcon=view.findViewById(R.id.settingIcon);
            holder.settingName=view.findViewById(R.id.settingName);

            holder.settingIcon.setImageResource(settingIcons[i]);
            holder.settingIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            holder.settingName.setText(settingNames[i]);
            // The index is copied to a final local so each click listener keeps the position of
            // its own row.
            final int settingPos=i;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (settingPos){
                        case 0:
                            startActivity(new Intent(SettingScreenActivity.this,AccountSettingsActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(SettingScreenActivity.this,NotificationSettingsActivity.class));
                            break;
                        case 2:
                            shareApp();
                            break;
                        case 3:
                            startActivity(new Intent(SettingScreenActivity.this,HelpSettingsActivity.class));
                            break;
                    }
                }
            });
            settingListLayout.addView(view);
        }
    }
    /**
     * Builds a send intent that carries the app icon as an image plus a text with the app name and
     * store link, and lets the user choose the receiving app.
     */
    private void shareApp() {
        Drawable mDrawable = getResources().getDrawable(R.drawable.app_icon);
        // The cast needs app_icon to be a bitmap drawable. A vector or any other drawable type
        // would throw ClassCastException here.
        Bitmap bmp = ((BitmapDrawable) mDrawable).getBitmap();
        // Each share writes the icon into MediaStore as a new image, and the returned path becomes
        // the stream Uri; when the insert fails (null path) only the text is shared.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "Share Image", null);
        Uri uri = path == null ? null : Uri.parse(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        String sAux = "\n Today we are introducing an absolutely new application that has been developed especially for best break up love stories by our group of professionals \u2013 "+getResources().getString(R.string.app_name);
        sAux = sAux + "\n"+storeUrl;
        shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        shareIntent.setType("image/*");
        // The read grant lets the receiving app open the MediaStore Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up clears the activities above MainActivity, which closes this screen, and then
                // still passes the item to the superclass.
                startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * super is not called: MainActivity is brought back with CLEAR_TOP, which closes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    /**
     * Holds the two views of one row while that row is filled in. A new Holder is made for each
     * row, and none is kept afterwards.
     */
    private class Holder{
        ImageView settingIcon;
        TextView settingName;
    }
}
