package com.garlalin.player.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;

/**
 * The launcher. It applies what the settings saved for the start (the theme's background image
 * and the language), then opens the dashboard when a login is stored, else the activation-code
 * login, and finishes so that Back does not return here.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // The theme dialog of SettingActivity stores 0 = default, 1 = light and anything else =
        // dark. Every screen reads Constants.bgImage: "default" keeps the layout's background,
        // any other value is a picture's file path. An image never picked is stored as "default".
        SharedPreferences pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        // 0 is the default, so a fresh install keeps the layout's background.
        int themeType = pref.getInt("themeType", 0);
        if (themeType == 0) {
            Constants.bgImage = "default";
        } else if (themeType == 1) {
            Constants.bgImage = pref.getString("lightImage", "default");
        } else {
            Constants.bgImage = pref.getString("darkImage", "default");
        }

        // The language picked in the settings is applied again the way SettingActivity applies it.
        String lang = getSharedPreferences("language", MODE_PRIVATE).getString("my_lang", "");
        // An empty value means no language was ever picked, and the device's language stays.
        if (!lang.isEmpty()) {
            SettingActivity.setLanguage(this, lang);
        }

        // The choice rests only on whether a login is stored, not on whether it still works.
        if (SharedPrefManager.getLoginInstance(this).isUserLogin()) {
            startActivity(new Intent(this, NewDashboardActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
