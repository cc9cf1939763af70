/*
 * Shows the signed-in account's details, read from the login preferences, under a blurred header
 * in a full-screen window, and lets the user go back or log out. onCreate runs initiate first,
 * which finds every view, sets up the blur and fills in the text. SetListener then attaches clicks
 * to the buttons initiate found, and windowManger colors the status bar. onResume reapplies the
 * immersive system UI flags each time the screen comes to the front. Logging out goes through a
 * confirmation dialog that clears the login and restarts at LoginActivity with this task's
 * activities closed.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AccountInfoActivity extends AppCompatActivity {
    BlurView headBlur;
    LinearLayout root;
    SharedPreferences prefManager;
    TextView tvUserName, tvStatus,tvStatusPaid, tvIsTrail, tvActiveConnection, tvCreatedAt, tvExpriryDate, tvMaxConnection;
    Button logout, back;
    Dialog logoutDialogue;
    /**
     * These start empty and are overwritten from preferences in initiate; an absent key stays ""
     * and falls into the non-active, non-trial display paths.
     */
    String isTrail = "", status = "", expDate = "", createdAt = "";
    ImageView logo,imgBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_info);
        // initiate has to run before SetListener and the focus request below, since it is what
        // assigns logout and back; swapping the order would leave them null.
        initiate();
        SetListener();
        windowManger();

        if (Constants.isRunningOnTv) {
            // On TV, making back focusable in touch mode lets the requestFocus call below take
            // effect, so the D-pad starts on the back button.
            back.setFocusableInTouchMode(true);
        }

        back.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        // Runs after onCreate, so this full flag set replaces the single flag left by initiate,
        // and it is put back whenever the activity resumes.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void SetListener() {
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showLogoutDialogue();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    private void showLogoutDialogue() {

        // A new Dialog is built on each click and stored in the field so the no button's listener
        // can dismiss it.
        logoutDialogue = new Dialog(AccountInfoActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog fills 95% of each screen dimension; on a 1920x1080 display this gives 1824 by
        // 1026 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so back or an outside touch will not close it; only the two buttons do.
        logoutDialogue.setCancelable(false);
        Button yes = logoutDialogue.findViewById(R.id.btn_yes);

        Button no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefManager.getLoginInstance(AccountInfoActivity.this).logout();
                Intent i =new Intent(AccountInfoActivity.this, LoginActivity.class)
                        ;
                startActivity(i);
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from the login screen cannot return to the account screens.
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();
            }
        });

    }

    private BlurAlgorithm getBlurAlgorithm() {
        // API 31 and up blur through RenderEffect; older versions fall back to RenderScript, which
        // needs a context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                new RenderEffectBlur() :
                new RenderScriptBlur(this);
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        // Blurs what root draws behind headBlur, drawing the window background first to fill
        // transparent areas before blurring. root must already be assigned, which is why initiate
        // sets it before calling here.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void initiate() {
        root = findViewById(R.id.main_layout);
        setUpBlurView();
        // "default" keeps the layout's own background, and any other value is used as a file path.
        // createFromPath gives null for an unreadable file, which clears the background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        logo=findViewById(R.id.logo);

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // setSystemUiVisibility replaces rather than adds flags, so after this call only the light
        // navigation bar flag is set until onResume applies the full set.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        tvUserName = findViewById(R.id.tv_username);
        tvStatus = findViewById(R.id.tv_status);
        tvStatusPaid=findViewById(R.id.tv_status_paid);
        imgBg=findViewById(R.id.imgBg);
        tvIsTrail = findViewById(R.id.tv_is_trial);
        tvActiveConnection = findViewById(R.id.tv_active_conn);
        tvCreatedAt = findViewById(R.id.tv_created_at);
        tvExpriryDate = findViewById(R.id.tv_expiry_date);
        tvMaxConnection = findViewById(R.id.tv_max_connections);
        logout = findViewById(R.id.logout);
        back = findViewById(R.id.btn_back_account_info);
        // Every key is read with "" as its default, so a missing value shows as blank text rather
        // than failing.
        status = prefManager.getString("status", "");
        isTrail = prefManager.getString("is_trial", "");
        expDate = prefManager.getString("exp_date", "");
        createdAt = prefManager.getString("created_at", "");

        tvUserName.setText(prefManager.getString("username", ""));
        tvStatus.setText(status);
        // Any status other than "Active", compared ignoring case and including an empty one, gets
        // the expired image and red styling.
        if(!status.equalsIgnoreCase("Active")){
            imgBg.setImageResource(R.drawable.img_expired);
            tvStatus.setTextColor(ContextCompat.getColor(this,R.color.red));
            tvStatus.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.red));
        }
        // Only "0" and "1" change the trial views; other values leave tvIsTrail and tvStatusPaid
        // as the layout set them. For "1" with status "Expired", the trial badge is shown but the
        // expired image from above is kept, because the trial image needs an active status.
        if (isTrail.equals("0")) {
            tvIsTrail.setText(getResources().getString(R.string.no));
        } else if (isTrail.equals("1")) {
            tvIsTrail.setText(getResources().getString(R.string.yes));
            tvStatusPaid.setText("Trial");
            tvStatusPaid.setTextColor(ContextCompat.getColor(this,R.color.color_orange));
            tvStatusPaid.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.color_orange));
            if(status.equalsIgnoreCase("Active")) {
                imgBg.setImageResource(R.drawable.img_trial);
            }
        }
        tvActiveConnection.setText(prefManager.getString("active_cons", ""));
        tvCreatedAt.setText(createdAt);
        tvExpriryDate.setText(expDate);
        tvMaxConnection.setText(prefManager.getString("max_connections", ""));
    }

    /**
     * Converts epoch milliseconds to text using the given SimpleDateFormat pattern in the device's
     * default time zone; for example, 0 with "yyyy" gives 1970 in zones at or east of UTC and 1969
     * west of it.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    private void windowManger() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag is cleared and bar backgrounds are enabled so the color
            // set below is actually drawn behind the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
    }
}
