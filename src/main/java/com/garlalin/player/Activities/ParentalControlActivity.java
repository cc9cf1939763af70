/*
 * Shows live, movie, series and radio category fragments in swipeable tabs under a blurred header,
 * and lets the user change the parental password kept in the "LPTV_PREF" preferences under
 * "parentalPassword". onCreate runs initiate, which sets root, the blur and the pager and looks up
 * mUpdatePassword. SetListener then attaches the click that opens the password dialog, so that
 * order must be kept. The dialog rereads the stored password each time it opens, validates its
 * three fields and writes the new value only when every check passes.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.player.Adapter.ViewPagerAdapter;
import com.garlalin.player.Fragments.LiveCatFragment;
import com.garlalin.player.Fragments.MoviesCatFragment;
import com.garlalin.player.Fragments.RadioCatFragment;
import com.garlalin.player.Fragments.SeriesCatFragment;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class ParentalControlActivity extends AppCompatActivity {
    TabLayout tabLayout;
    BlurView headBlur;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    LinearLayout mUpdatePassword;
    Dialog UpdatePasswordDialog;
    LinearLayout root;
    /**
     * Copy of the stored parental password, refreshed whenever the dialog opens and compared with
     * the old-password field.
     */
    String ParentalPassword = "";
    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout myView = findViewById(R.id.main_layout);
        myView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_parental_control_activitity);
        initiate();
        SetListener();
        windowManger();
    }

    private BlurAlgorithm getBlurAlgorithm() {
        // Uses RenderEffectBlur on Android 12 (API 31, S) and later, and RenderScriptBlur on older
        // versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur() : new RenderScriptBlur(this);
    }

    private void setUpBlurView() {

        headBlur = findViewById(R.id.rl_settings);

        // The window background is drawn behind each blurred frame, so transparent parts of root
        // show the window background and not leftover pixels.
        final Drawable windowBackground = getWindow().getDecorView().getBackground();

        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();

        // Blurs whatever root draws behind the header; initiate assigns root before calling this
        // method.
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void SetListener() {
        mUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdatePassDialog();
            }
        });
    }
    private void showUpdatePassDialog() {
        // Read fresh on each open, so a password saved from a previous dialog is the one checked.
        SharedPreferences prefs = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        ParentalPassword = prefs.getString("parentalPassword", "");
        UpdatePasswordDialog = new Dialog(this,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        UpdatePasswordDialog.setContentView(R.layout.layout_update_parentalpass);
        // The dialog takes 99% of the screen in each direction, truncated to whole pixels; e.g.
        // 1920x1080 gives 1900x1069.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.99);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.99);
        UpdatePasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        UpdatePasswordDialog.getWindow().setLayout(width,height);
        // Not cancelable, so touches outside do not close it; the key listener below still closes
        // it on Back.
        UpdatePasswordDialog.setCancelable(false);

        final Drawable windowBackground = getWindow().getDecorView().getBackground();

        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();

        BlurView dialogBlur = UpdatePasswordDialog.findViewById(R.id.blurView);
        // The dialog's blur samples the activity's root, the same view behind the header, but uses
        // the second radius constant.
        dialogBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS2);

        UpdatePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back dismisses. Returning true consumes that event, and every
                // other key is passed on by returning false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    UpdatePasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        UpdatePasswordDialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_old_password)).getText().toString();
                String newPass = ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_new_password)).getText().toString();
                String confirmPass = ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_confirm_password)).getText().toString();

                // Checks run in order and stop at the first failure: each field must be non-empty,
                // old must match the stored password, and new must equal confirm. Example: stored
                // "1234", old "1234", new "abcd", confirm "abcd" saves "abcd"; with confirm "abce"
                // only the mismatch toast shows and nothing is written.
                if(oldPass.isEmpty()){
                    Toast.makeText(ParentalControlActivity.this, "Please Enter Old Password!!", Toast.LENGTH_SHORT).show();
                }else if(newPass.isEmpty()){
                    Toast.makeText(ParentalControlActivity.this, "Please Enter New Password!!", Toast.LENGTH_SHORT).show();
                }else if(confirmPass.isEmpty()){
                    Toast.makeText(ParentalControlActivity.this, "Please Enter Confirm Password!!", Toast.LENGTH_SHORT).show();
                }else if(!oldPass.equals(ParentalPassword)){
                    Toast.makeText(ParentalControlActivity.this, "Old Password is not Correct!!", Toast.LENGTH_SHORT).show();
                }else if(!newPass.equals(confirmPass)){
                    Toast.makeText(ParentalControlActivity.this, "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                }else{
                    SharedPreferences prefs = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    prefs.edit().putString("parentalPassword",newPass).apply();
                    Toast.makeText(ParentalControlActivity.this, "Updated Successfully", Toast.LENGTH_SHORT).show();
                    ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_old_password)).setText("");
                    ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_new_password)).setText("");
                    ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_confirm_password)).setText("");
                    UpdatePasswordDialog.dismiss();
                }
            }
        });

        UpdatePasswordDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePasswordDialog.dismiss();

            }
        });


        UpdatePasswordDialog.show();

    }

    private void initiate() {
        //BACKGROUND
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        setUpBlurView();

        // Fragments and titles are paired by index, so both lists must keep the same order and
        // length.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> title = new ArrayList<>();
        fragments.add(new LiveCatFragment());
        fragments.add(new MoviesCatFragment());
        fragments.add(new SeriesCatFragment());
        fragments.add(new RadioCatFragment());
        title.add("LIVE CATEGORIES");
        title.add("MOVIES CATEGORIES");
        title.add("SERIES CATEGORIES");
        title.add("RADIO CATEGORIES");
        SharedPreferences prefs = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        ParentalPassword = prefs.getString("parentalPassword", "");


        mUpdatePassword = findViewById(R.id.updatePassword);
        viewPager = findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments , title);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout = findViewById(R.id.tab_layout_invoices);
        // Builds one tab per adapter page, with each tab's text taken from the titles list.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void windowManger() {
        Window window = getWindow();
        // Clears translucent status on API 19+. On API 21+, the window draws the bar background
        // and sets it to colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }


}
