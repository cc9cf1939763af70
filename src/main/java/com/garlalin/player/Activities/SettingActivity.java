/*
 * Runs the settings screen: a grid of setting cards in which each card either starts another
 * activity or opens a near full-screen Dialog that loads the current value from preferences, lets
 * the user change it, and writes it back only when Save is pressed. onCreate runs initiate, which
 * binds views, sets the background, the header blur and the ticking clock; then SetListener
 * attaches the card handlers; then windowManger colors the status bar. Small picker dialogs write
 * a pending choice into an activity field (selectedLanguage, epgTimeShift, multiScreenValue,
 * playerSpinnerPos), and the parent dialog's Save or onItemClick reads that field. A picker is
 * therefore meant to be opened from its parent dialog. Theme images follow their own path: a
 * storage permission request with code 201, then a gallery pick with code 202, then
 * onActivityResult checks the image size and passes the path to the upload dialog.
 */
package com.garlalin.player.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlalin.player.Adapter.PlayerSelectionAdapter;
import com.garlalin.player.Database.Database;
import com.garlalin.player.GetterSetter.AppInfo;
import com.garlalin.player.R;
import com.garlalin.player.utility.Constants;
import com.garlalin.player.utility.FileUtils;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SettingActivity extends AppCompatActivity implements PlayerSelectionAdapter.OnItemClick {
    LinearLayout rl_downloads, rl_dark_mode;
    /**
     * Setting cards bound in initiate and given click handlers in SetListener. Each one either
     * opens one of the dialogs below or starts another activity.
     */
    LinearLayout rl_general_settings_card,
            rl_epg_shift_card,
            rl_stream_format_card,
            rl_time_format_card,
            rl_epg_channel_update_card,
            rl_automation_card, rl_parental_card, rl_vpn, cv_external_players, speed_test, cv_player_card_, multiscreen;
    TextView time, date;
    ImageView logo;
    /**
     * handlerTask is the self-reposting clock Runnable built in StartTimer, and handler is the
     * Handler it posts to. onDestroy removes the pending task through handler.
     */
    Runnable handlerTask;
    Handler handler;
    /**
     * Pending language name written by languageSpinnerItemClickListener and read by the General
     * settings Save. It is empty until the first pick and is never reset, so reopening the dialog
     * shows the last pick made in this activity instance.
     */
    String selectedLanguage = "";
    private Dialog GeneralSettingsDialog, EpgTimeShiftDialog, StreamFormatDialog, TimeFormatDialog, EpgTimelineDialog, AutomationDialog;
    private Dialog SetPasswordDialog, VerifyPasswordDialog, MultiScreenDialogue, MultiSettingDialog;
    TextView generalSettingsSpinner;
    private Dialog languageSpinnerDialog;
    /**
     * Pending EPG shift label. showEpgTimeShiftDialog reloads it from the stored value each time
     * it opens, and epgTimeSelectItemClickListener overwrites it with the tapped row's text.
     */
    String epgTimeShift = "";
    private Dialog epgTimeSpinnerDialog;
    TextView epgTimeShiftSpinner;
    private Dialog ChangeThemeDialog;
    private ImageView imgLightPreview, imgDarkPreview;
    private Dialog UploadThemeImageDialog;
    private ImageView imgPreview;
    /**
     * format is read once in initiate and used by every clock tick. Saving a new time format in
     * the dialog does not update it, so the clock switches only when the activity is created
     * again.
     */
    String currentTime = "", currentDate = "", format = "";
    LinearLayout root, root2;
    BlurView headBlur;
    private Dialog PlayerSelectionDialog, playerSpinnerDialog;
    TextView playerLiveSpinner, playerRecordingsSpinner, playerVodSpinner, playerSeriesSpinner, playerEpgSpinner;
    /**
     * Tells onItemClick which player slot is being edited: -1 means none, and 0 to 4 mean live,
     * VOD, series, recordings and EPG, matching the cases of the switch. Each spinner click sets
     * it before the picker opens.
     */
    int playerSpinnerPos = -1;
    PlayerSelectionAdapter mPlayersAdapter;
    /**
     * Names shown in the player picker. Index 0 is always the built-in entry, followed by the
     * database players in their stored order, so a name's index is what gets passed to the adapter
     * as the preselected position.
     */
    ArrayList<String> playersArrayList;

    /**
     * Pending multiscreen layout set by the layout picker cards. It is empty until the first pick
     * and is not cleared when the dialog reopens, so a later Save without a new pick writes the
     * earlier pick again.
     */
    String multiScreenValue = "";
    ImageView multiScreenPic;

    ArrayList<AppInfo> appInfos = new ArrayList<>();


    /**
     * The tapped row's label is used as the language value itself, so row labels must match the
     * names compared in the General settings Save. For example, a row reading "Polish" leads to
     * code "pl"; a label that matches none of them only changes the spinner text.
     */
    private View.OnClickListener languageSpinnerItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            selectedLanguage = tv.getText().toString();
            generalSettingsSpinner.setText(tv.getText().toString());
            languageSpinnerDialog.dismiss();

        }
    };
    /**
     * The tapped row's visible text is stored unchanged as the EPG shift value when Save is
     * pressed, so the row labels in selector_epgtime define the stored format.
     */
    private View.OnClickListener epgTimeSelectItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            epgTimeShift = tv.getText().toString();
            epgTimeShiftSpinner.setText(tv.getText().toString());
            epgTimeSpinnerDialog.dismiss();

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout main_layout = findViewById(R.id.main_layout);
        main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onDestroy() {
        // The clock reposts itself; a finished screen stops it here.
        handler.removeCallbacks(handlerTask);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView. initiate must run before
        // SetListener, because the listeners attach to views that initiate looks up.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        initiate();
        SetListener();
        windowManger();
        // On TV, making the first card focusable in touch mode lets the requestFocus below take
        // effect, so D-pad navigation starts on that card.
        if (Constants.isRunningOnTv){
            rl_general_settings_card.setFocusableInTouchMode(true);
        }
        rl_general_settings_card.requestFocus();
    }

    /**
     * Picks the blur backend for the header: RenderEffectBlur on API 31 (S) and above, and
     * RenderScriptBlur, which needs a Context, on older releases.
     */
    private BlurAlgorithm getBlurAlgorithm() {

        BlurAlgorithm algorithm;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            algorithm = new RenderEffectBlur();

        } else {
            algorithm = new RenderScriptBlur(this);

        }

        return algorithm;
    }

    /**
     * Makes the rl_settings header BlurView blur the content of main_layout drawn behind it. The
     * window background is used as the frame-clear drawable so that transparent areas blur over
     * that background. The radius comes from Constants.BLUR_VIEW_RADIUS.
     */
    private void setUpBlurView() {
        root = findViewById(R.id.main_layout);
        headBlur = findViewById(R.id.rl_settings);

        final float radius = Constants.BLUR_VIEW_RADIUS;

        final Drawable windowBackground = getWindow().getDecorView().getBackground();

        final BlurAlgorithm algorithm = getBlurAlgorithm();

        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius);

    }

    /**
     * Binds the views and starts the clock. Order matters: format and the time and date TextViews
     * are assigned before StartTimer, because StartTimer runs the first tick right away and that
     * tick reads all three.
     */
    private void initiate() {
        root2 = findViewById(R.id.main_layout2);
        // "default" means no custom background. Any other value is treated as a file path and
        // decoded into a Drawable for main_layout2.
        if (!Constants.bgImage.equals("default")) {
            root2.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        format = SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("format", "");
        time = findViewById(R.id.time);
        date = findViewById(R.id.date);
        logo = findViewById(R.id.logo);
        rl_downloads = findViewById(R.id.downloads);
        rl_dark_mode = findViewById(R.id.dark_mode);
        rl_general_settings_card = findViewById(R.id.rl_general_settings_card);
        rl_epg_shift_card = findViewById(R.id.rl_epg_shift_card);
        rl_stream_format_card = findViewById(R.id.rl_stream_format_card);
        rl_time_format_card = findViewById(R.id.rl_time_format_card);
        rl_epg_channel_update_card = findViewById(R.id.rl_epg_channel_update_card);
        rl_automation_card = findViewById(R.id.rl_automation_card);
        rl_parental_card = findViewById(R.id.rl_parental_card);
        rl_vpn = findViewById(R.id.card_Vpn);
        cv_player_card_ = findViewById(R.id.cv_player_card_);
        cv_external_players = findViewById(R.id.cv_external_players);
        multiscreen = findViewById(R.id.multiscreen);
        speed_test = findViewById(R.id.speed_test);
        StartTimer();
    }

    /**
     * Returns true when write-storage access is already granted, or always on API levels below 23.
     * Otherwise it starts a request with code 1 and returns false, and the caller's action is
     * carried on by onRequestPermissionsResult once the user answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(SettingActivity.this, DownloadsActivity.class);
                startActivity(i);
            }
        } else if (requestCode == 201) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            } else {
                Toast.makeText(this, "Permission denied...!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void SetListener() {

        rl_downloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, this click only triggers the request;
                // DownloadsActivity is then started from onRequestPermissionsResult if the user
                // grants it.
                if (isStoragePermissionGranted()) {
                    Intent i = new Intent(SettingActivity.this, DownloadsActivity.class);
                    startActivity(i);
                }
            }
        });


        rl_dark_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeThemeDialog();
            }
        });

        rl_general_settings_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGeneralSettingsDialog();
            }
        });

        rl_epg_shift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEpgTimeShiftDialog();
            }
        });

        // Starts the dashboard on top of this screen without finishing it, so Back returns here.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(SettingActivity.this, NewDashboardActivity.class);
                startActivity(ii);
            }
        });


        rl_stream_format_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStreamFormatDialog();
            }
        });


        rl_time_format_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeFormatDialog();
            }
        });


        rl_epg_channel_update_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEpgTimelineDialog();
            }
        });


        rl_automation_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutomationDialog();
            }
        });

        speed_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Open speed test activity
                Intent ii = new Intent(SettingActivity.this, SpeetTestActivity.class);
                startActivity(ii);
            }
        });

        // Each remaining card either opens a dialog of its own or starts another activity.
        multiscreen.setOnClickListener(view -> showMultiSettingDialog());

        cv_player_card_.setOnClickListener(view -> showPlayerSelectionDialog());
        cv_external_players.setOnClickListener(view -> {
            Intent i = new Intent(this, AddedExternalPlayerActivity.class);
            startActivity(i);
        });
        rl_vpn.setOnClickListener(view -> {
            Intent ii = new Intent(this, VpnActivity.class);
            startActivity(ii);
        });
        rl_parental_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData();
            }
        });
    }

    /**
     * Decides which parental dialog to show from the "parentalPassword" entry in LPTV_PREF.
     * Missing or empty shows the set-password dialog; otherwise the stored value is passed to the
     * verify dialog for comparison.
     */
    private void checkData() {
        String password = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("parentalPassword", "");
        if (password.isEmpty()) {
            showSetPasswordDialog();
        } else {
            showVerifyPasswordDialog(password);
        }
    }

    /**
     * Asks for the parental password before opening ParentalControlActivity. The dialog covers 99%
     * of the screen on a transparent window background. It is not cancelable, so outside touches
     * are ignored and only Back, Close or a correct entry closes it.
     */
    private void showVerifyPasswordDialog(String storedPassword) {
        VerifyPasswordDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        VerifyPasswordDialog.setContentView(R.layout.view_password_verification);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

        VerifyPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        VerifyPasswordDialog.getWindow().setLayout(width, height);
        VerifyPasswordDialog.setCancelable(false);
        // The key listener sees both the down and the up event of each press; acting only on
        // ACTION_UP of Back dismisses once per press, and returning true consumes the event.
        VerifyPasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    VerifyPasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        VerifyPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry is compared with exact, case-sensitive string equality: "1234" opens
                // parental control, while an empty entry or "1235" only shows a toast and keeps
                // the dialog open.
                String password = ((EditText) VerifyPasswordDialog.findViewById(R.id.et_password)).getText().toString();
                if (password.isEmpty()) {
                    Toast.makeText(SettingActivity.this, "Please Enter Password!!", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(storedPassword)) {
                    Toast.makeText(SettingActivity.this, "Incorrect Password!!", Toast.LENGTH_SHORT).show();
                } else {
                    VerifyPasswordDialog.dismiss();
                    Intent intent = new Intent(SettingActivity.this, ParentalControlActivity.class);
                    startActivity(intent);
                }

            }
        });
        VerifyPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyPasswordDialog.dismiss();
            }
        });
        VerifyPasswordDialog.show();
    }

    /**
     * Creates the first parental password, then goes straight into ParentalControlActivity. It has
     * the same window sizing, non-cancelable behavior and Back handling as the verify dialog.
     */
    private void showSetPasswordDialog() {
        SetPasswordDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        SetPasswordDialog.setContentView(R.layout.view_password_prompt);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

        SetPasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        SetPasswordDialog.getWindow().setLayout(width, height);
        SetPasswordDialog.setCancelable(false);
        SetPasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SetPasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        SetPasswordDialog.findViewById(R.id.bt_save_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((EditText) SetPasswordDialog.findViewById(R.id.tv_password)).getText().toString();
                String confirm_password = ((EditText) SetPasswordDialog.findViewById(R.id.tv_confirm_password)).getText().toString();

                // Checks run in order, each with its own toast: password empty, confirmation
                // empty, then mismatch. Only when both fields are non-empty and equal is the value
                // stored.
                if (password.isEmpty()) {
                    Toast.makeText(SettingActivity.this, "Please Enter Password!!", Toast.LENGTH_SHORT).show();

                } else if (confirm_password.isEmpty()) {
                    Toast.makeText(SettingActivity.this, "Please Enter Confirm Password!!", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirm_password)) {
                    Toast.makeText(SettingActivity.this, "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                    // The password is saved exactly as typed in LPTV_PREF. checkData then finds it
                    // non-empty and routes later taps to the verify dialog.
                    sharedPreferences.edit().putString("parentalPassword", password).apply();
                    SetPasswordDialog.dismiss();
                    Intent intent = new Intent(SettingActivity.this, ParentalControlActivity.class);
                    startActivity(intent);
                }

            }
        });
        SetPasswordDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordDialog.dismiss();
            }
        });
        SetPasswordDialog.show();
    }


    /**
     * Lets the user choose default, light or dark theme and shows the custom background image for
     * each. The theme choice is written only on Save, which restarts the app. Custom images are
     * stored separately by the upload dialog the moment its own Save is pressed.
     */
    private void showChangeThemeDialog() {
        ChangeThemeDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        ChangeThemeDialog.setContentView(R.layout.dialog_changetheme);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        ChangeThemeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ChangeThemeDialog.getWindow().setLayout(width, height);
        ChangeThemeDialog.setCancelable(false);

        // One-element array so the anonymous radio listeners can change a local captured by the
        // Save handler. Values: 0 default, 1 light, 2 dark.
        final int[] themeType = {getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0)};

        imgLightPreview = ChangeThemeDialog.findViewById(R.id.imgLightPreview);
        imgDarkPreview = ChangeThemeDialog.findViewById(R.id.imgDarkPreview);

        // "default" marks that no custom image is set. In that case the preview keeps whatever the
        // layout shows; otherwise Glide loads the stored path with noposter as placeholder.
        String lightImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
        String darkImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
        if (!lightImage.equals("default"))
            Glide.with(this).load(lightImage).placeholder(R.drawable.noposter).into(imgLightPreview);
        if (!darkImage.equals("default"))
            Glide.with(this).load(darkImage).placeholder(R.drawable.noposter).into(imgDarkPreview);

        // Any stored value other than 0 or 1 checks the Dark button, so an unexpected value such
        // as 5 is shown as dark.
        if (themeType[0] == 0)
            ((RadioButton) ChangeThemeDialog.findViewById(R.id.rdbDefault)).setChecked(true);
        else if (themeType[0] == 1)
            ((RadioButton) ChangeThemeDialog.findViewById(R.id.rdbLight)).setChecked(true);
        else
            ((RadioButton) ChangeThemeDialog.findViewById(R.id.rdbDark)).setChecked(true);

        ChangeThemeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ChangeThemeDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        ((RadioButton) ChangeThemeDialog.findViewById(R.id.rdbDefault)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    themeType[0] = 0;
            }
        });

        ((RadioButton) ChangeThemeDialog.findViewById(R.id.rdbLight)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    themeType[0] = 1;
            }
        });

        ((RadioButton) ChangeThemeDialog.findViewById(R.id.rdbDark)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    themeType[0] = 2;
            }
        });

        // Read access is needed on API 23+ before picking. When it is denied, request code 201 is
        // used, and onRequestPermissionsResult opens the gallery on grant. When it is granted, or
        // on older releases, the gallery opens directly.
        ChangeThemeDialog.findViewById(R.id.btnChangeImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        //permission was not enabled
                        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permission, 201);
                    } else {
                        //permission already granted

                        pickImageFromGallery();
                    }
                } else {
                    //system OS is < Marshmallow
                    pickImageFromGallery();
                }
            }
        });
        ChangeThemeDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                // Restarting from SplashActivity with CLEAR_TOP and NEW_TASK, then finishAffinity
                // to close every activity in this task, makes the whole app start again under the
                // saved theme type.
                sharedPreferences.edit().putInt("themeType", themeType[0]).apply();
                Intent ii = new Intent(SettingActivity.this, SplashActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
                finishAffinity();

            }
        });


        // Cancel drops an unsaved theme type change. Images already saved through the upload
        // dialog stay saved.
        ChangeThemeDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeThemeDialog.dismiss();
            }
        });


        ChangeThemeDialog.show();
    }

    /**
     * Shows a picked image and lets the user store it as the light or dark theme background. The
     * current path lives in the btnChange view's tag. onActivityResult replaces that tag when
     * another image is picked while this dialog is showing, so Save always reads the latest pick.
     */
    private void showUploadThemeImageDialog(String source) {
        UploadThemeImageDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        UploadThemeImageDialog.setContentView(R.layout.dialog_uploadthemeimg);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        UploadThemeImageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        UploadThemeImageDialog.getWindow().setLayout(width, height);
        UploadThemeImageDialog.setCancelable(false);

        // Starts at 1 (light) whatever the radio buttons show, so saving without touching them
        // stores the image as the light background.
        final int[] imageType = {1};

        imgPreview = UploadThemeImageDialog.findViewById(R.id.imgPreview);
        UploadThemeImageDialog.findViewById(R.id.btnChange).setTag(source);

        Glide.with(this).load(source).placeholder(R.drawable.noposter).into(imgPreview);

        UploadThemeImageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    UploadThemeImageDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        ((RadioButton) UploadThemeImageDialog.findViewById(R.id.rdbLight)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    imageType[0] = 1;
            }
        });

        ((RadioButton) UploadThemeImageDialog.findViewById(R.id.rdbDark)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    imageType[0] = 2;
            }
        });

        // Opens the gallery again without a permission check. The result comes back through
        // onActivityResult, which updates this dialog's tag and preview instead of opening a
        // second dialog.
        UploadThemeImageDialog.findViewById(R.id.btnChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageFromGallery();
            }
        });
        UploadThemeImageDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is read at click time, not captured from the parameter, so a replacement
                // image picked after the dialog opened is the one saved.
                String source = UploadThemeImageDialog.findViewById(R.id.btnChange).getTag().toString();
                // Type 1 writes lightImage; any other value writes darkImage. The matching preview
                // in the theme dialog is refreshed through the imgLightPreview and imgDarkPreview
                // fields set when that dialog opened.
                if (imageType[0] == 1) {
                    getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putString("lightImage", source).apply();
                    Glide.with(SettingActivity.this).load(source).placeholder(R.drawable.noposter).into(imgLightPreview);
                } else {
                    getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putString("darkImage", source).apply();
                    Glide.with(SettingActivity.this).load(source).placeholder(R.drawable.noposter).into(imgDarkPreview);
                }
                UploadThemeImageDialog.dismiss();
            }
        });


        UploadThemeImageDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadThemeImageDialog.dismiss();
            }
        });
        UploadThemeImageDialog.show();
    }

    /**
     * Asks any gallery app for a single image of any image MIME type. The answer arrives in
     * onActivityResult under request code 202.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 202);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 202) {

            Uri uri = data.getData();
            String path = FileUtils.getPath(SettingActivity.this, uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeStream fills outWidth and outHeight without
            // allocating pixels, so a very large image is measured cheaply.
            options.inJustDecodeBounds = true;
            try (InputStream stream = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(stream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }


            // If the stream cannot be opened or decoded, outWidth stays below 1500 and the image
            // is rejected the same way. A 1280 px wide image is refused, while a 1920 px wide one
            // is accepted.
            if (options.outWidth < 1500) {
                Toast.makeText(SettingActivity.this, "Image width should be more than 1500px!", Toast.LENGTH_SHORT).show();
            } else {
                // A pick started from an open upload dialog updates that dialog. A pick started
                // from the theme dialog opens a new upload dialog with the path as its initial
                // tag.
                if (UploadThemeImageDialog != null && UploadThemeImageDialog.isShowing()) {
                    UploadThemeImageDialog.findViewById(R.id.btnChange).setTag(path);

                    Glide.with(this).load(path).placeholder(R.drawable.noposter).into(imgPreview);
                } else {
                    showUploadThemeImageDialog(path);
                }
            }


        }
    }

    /**
     * The clock task renders once right away and then re-posts itself every second on the
     * main-thread Handler, until onDestroy removes it.
     */
    void StartTimer() {
        {
            handler = new Handler();
            handlerTask = new Runnable() {
                @Override
                public void run() {
                    // Date uses the full month name, two spaces, a two-digit day and a four-digit
                    // year, in the device locale.
                    currentDate = new SimpleDateFormat("MMMM  dd, yyyy", Locale.getDefault()).format(new Date());
                    // "24Hours" gives HH:mm, so 14:05 shows as "14:05". "12Hours", an empty value
                    // or any other value uses the 12-hour pattern with a literal ": " before the
                    // am/pm marker, giving "02:05: PM".
                    if (format.equals("24Hours"))
                        currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    else if (format.equals("12Hours"))
                        currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());
                    else
                        currentTime = new SimpleDateFormat("hh:mm: aa", Locale.getDefault()).format(new Date());

                    time.setText(currentTime);
                    date.setText(currentDate);
                    // The task reposts itself one second after each run, so it keeps ticking until
                    // onDestroy removes it.
                    handler.postDelayed(handlerTask, 1000);
                }
            };
            // Running the first tick directly fills the clock at once instead of leaving it blank
            // for the first second.
            handlerTask.run();
        }
    }



    /**
     * Colors the status bar with colorPrimaryDark. Clearing the translucent-status flag and adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are what allow setStatusBarColor to take effect on API 21
     * and above.
     */
    private void windowManger() {
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(SettingActivity.this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Edits the user agent string and the app language. Save always stores the user agent. A
     * recognized language also updates the locale and restarts the app from its launch activity.
     */
    private void showGeneralSettingsDialog() {
        GeneralSettingsDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        GeneralSettingsDialog.setContentView(R.layout.dialog_generalsettings);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        GeneralSettingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        GeneralSettingsDialog.getWindow().setLayout(width, height);
        GeneralSettingsDialog.setCancelable(false);
        final EditText et_user_agent = GeneralSettingsDialog.findViewById(R.id.et_user_agent);
        // Reassigned on every opening, so the language picker's listener writes into the spinner
        // of the dialog currently shown.
        this.generalSettingsSpinner = GeneralSettingsDialog.findViewById(R.id.spinner1);

        String userAgent = SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("userAgent", "");

        et_user_agent.setText(userAgent);
        {
            // The spinner keeps its layout text until a language has been picked in this activity
            // instance. The stored language is not read back here.
            if (!selectedLanguage.isEmpty())
                generalSettingsSpinner.setText(selectedLanguage);
            GeneralSettingsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        GeneralSettingsDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            GeneralSettingsDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Written on every Save, including an empty string when the field was cleared.
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveUserAgent(et_user_agent.getText().toString());


                    // Maps the 13 picker labels to language codes; "Hungary" maps to "hu". Each
                    // matched label sets the locale and restarts the app. An empty or unmatched
                    // selection leaves the locale alone, and only the user agent is saved.
                    if (selectedLanguage.equals("English")) {
                        setLanguage(SettingActivity.this, "en");
                        restartApp();
                    } else if (selectedLanguage.equals("Polish")) {
                        setLanguage(SettingActivity.this, "pl");
                        restartApp();
                    } else if (selectedLanguage.equals("Portuguese")) {
                        setLanguage(SettingActivity.this, "pt");
                        restartApp();
                    } else if (selectedLanguage.equals("Turkish")) {
                        setLanguage(SettingActivity.this, "tr");
                        restartApp();
                    } else if (selectedLanguage.equals("Croatian")) {
                        setLanguage(SettingActivity.this, "hr");
                        restartApp();
                    } else if (selectedLanguage.equals("Spanish")) {
                        setLanguage(SettingActivity.this, "es");
                        restartApp();
                    } else if (selectedLanguage.equals("Arabic")) {
                        setLanguage(SettingActivity.this, "ar");
                        restartApp();
                    } else if (selectedLanguage.equals("French")) {
                        setLanguage(SettingActivity.this, "fr");
                        restartApp();
                    } else if (selectedLanguage.equals("German")) {
                        setLanguage(SettingActivity.this, "de");
                        restartApp();
                    } else if (selectedLanguage.equals("Italian")) {
                        setLanguage(SettingActivity.this, "it");
                        restartApp();
                    } else if (selectedLanguage.equals("Romanian")) {
                        setLanguage(SettingActivity.this, "ro");
                        restartApp();
                    } else if (selectedLanguage.equals("Hungary")) {
                        setLanguage(SettingActivity.this, "hu");
                        restartApp();
                    } else if (selectedLanguage.equals("Albanian")) {
                        setLanguage(SettingActivity.this, "sq");
                        restartApp();
                    }


                    // startActivity in restartApp does not block, so this toast and the dismiss
                    // still run after a language change.
                    Toast.makeText(SettingActivity.this, "Saved successfully!", Toast.LENGTH_SHORT).show();
                    GeneralSettingsDialog.dismiss();


                }
            });
            this.generalSettingsSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLanguageSpinnerDialog();
                }
            });

            GeneralSettingsDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralSettingsDialog.dismiss();
                }
            });


            GeneralSettingsDialog.show();
        }
    }

    /**
     * Lists the language choices at 95% of the screen. Tapping the background view closes it
     * without a choice. Rows item1 to item13 share one listener, which takes the row text as the
     * value.
     */
    private void showLanguageSpinnerDialog() {
        this.languageSpinnerDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.languageSpinnerDialog.setContentView(R.layout.selector_language);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        this.languageSpinnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.languageSpinnerDialog.getWindow().setLayout(width, height);
        this.languageSpinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    languageSpinnerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        this.languageSpinnerDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSpinnerDialog.dismiss();
            }
        });

        this.languageSpinnerDialog.findViewById(R.id.item1).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item2).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item3).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item4).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item5).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item6).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item7).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item8).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item9).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item10).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item11).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item12).setOnClickListener(languageSpinnerItemClickListener);
        this.languageSpinnerDialog.findViewById(R.id.item13).setOnClickListener(languageSpinnerItemClickListener);


        this.languageSpinnerDialog.show();
    }

    /**
     * Switches both the process-wide default Locale and the given context's resources to the
     * language code, then stores the code under "my_lang" in the "language" preferences. For
     * example, "pt" becomes new Locale("pt"). The Configuration is new, so the other fields passed
     * to updateConfiguration keep their defaults.
     */
    public static void setLanguage(Context ctx, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = ctx.getSharedPreferences("language", MODE_PRIVATE).edit();
        editor.putString("my_lang", lang);
        editor.apply();
    }

    /**
     * Relaunches the package's launcher activity with CLEAR_TOP, so the new locale is seen by
     * freshly created screens. This activity is not finished here.
     */
    private void restartApp() {
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Edits the EPG time shift label. The pending value is reloaded from stored "setTimeShiftEPG"
     * on each opening, so a pick made earlier but not saved is discarded when the dialog reopens.
     */
    private void showEpgTimeShiftDialog() {
        this.EpgTimeShiftDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.EpgTimeShiftDialog.setContentView(R.layout.dialog_epgtimeshift);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.EpgTimeShiftDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.EpgTimeShiftDialog.getWindow().setLayout(width, height);
        this.EpgTimeShiftDialog.setCancelable(false);
        epgTimeShift = SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("setTimeShiftEPG", "");
        {
            this.epgTimeShiftSpinner = this.EpgTimeShiftDialog.findViewById(R.id.spinner1);
            this.epgTimeShiftSpinner.setText(epgTimeShift);
            this.EpgTimeShiftDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        EpgTimeShiftDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            this.EpgTimeShiftDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With nothing stored and nothing picked, the value is empty: Save skips the
                    // write and the toast, but still closes the dialog.
                    if (!epgTimeShift.isEmpty()) {
                        SharedPrefOthers.getLoginInstance(SettingActivity.this).setTimeShiftEPG(epgTimeShift);
                        Toast.makeText(SettingActivity.this, "Saved successfully!", Toast.LENGTH_SHORT).show();
                    }
                    EpgTimeShiftDialog.dismiss();


                }
            });
            this.epgTimeShiftSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEpgTimeSpinnerDialog();
                }
            });

            this.EpgTimeShiftDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EpgTimeShiftDialog.dismiss();
                }
            });

            this.EpgTimeShiftDialog.show();
        }
    }

    /**
     * Lists the time shift choices at 95% of the screen. Tapping the background closes it without
     * a choice. Rows item1 to item25 share one listener.
     */
    private void showEpgTimeSpinnerDialog() {
        this.epgTimeSpinnerDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.epgTimeSpinnerDialog.setContentView(R.layout.selector_epgtime);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        this.epgTimeSpinnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.epgTimeSpinnerDialog.getWindow().setLayout(width, height);
        this.epgTimeSpinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    epgTimeSpinnerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        this.epgTimeSpinnerDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                epgTimeSpinnerDialog.dismiss();
            }
        });

        this.epgTimeSpinnerDialog.findViewById(R.id.item1).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item2).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item3).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item4).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item5).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item6).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item7).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item8).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item9).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item10).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item11).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item12).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item13).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item14).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item15).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item16).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item17).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item18).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item19).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item20).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item21).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item22).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item23).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item24).setOnClickListener(epgTimeSelectItemClickListener);
        this.epgTimeSpinnerDialog.findViewById(R.id.item25).setOnClickListener(epgTimeSelectItemClickListener);

        this.epgTimeSpinnerDialog.show();
    }


    /**
     * Chooses the stream format: "native", ".ts" or ".m3u8". A stored value that is none of these,
     * including empty, leaves every radio unchecked. Save then writes nothing unless a button is
     * chosen.
     */
    private void showStreamFormatDialog() {
        this.StreamFormatDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.StreamFormatDialog.setContentView(R.layout.dialog_streamformat);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.StreamFormatDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.StreamFormatDialog.getWindow().setLayout(width, height);
        this.StreamFormatDialog.setCancelable(false);

        // One-element array so the radio listeners can update a local that the Save handler reads.
        final String[] StreamFormatCheck = {SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("StreamFormat", "")};

        if (StreamFormatCheck[0].equals("native")) {
            ((RadioButton) this.StreamFormatDialog.findViewById(R.id.rdbDefault)).setChecked(true);
        } else if (StreamFormatCheck[0].equals(".ts")) {
            ((RadioButton) this.StreamFormatDialog.findViewById(R.id.rdbts)).setChecked(true);
        } else if (StreamFormatCheck[0].equals(".m3u8")) {
            ((RadioButton) this.StreamFormatDialog.findViewById(R.id.rdbm3u8)).setChecked(true);
        }

        this.StreamFormatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    StreamFormatDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        ((RadioButton) this.StreamFormatDialog.findViewById(R.id.rdbDefault)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    StreamFormatCheck[0] = "native";
            }
        });
        ((RadioButton) this.StreamFormatDialog.findViewById(R.id.rdbts)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    StreamFormatCheck[0] = ".ts";
            }
        });
        ((RadioButton) this.StreamFormatDialog.findViewById(R.id.rdbm3u8)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    StreamFormatCheck[0] = ".m3u8";
            }
        });

        this.StreamFormatDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StreamFormatCheck[0].isEmpty()) {
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveStreamFormat(StreamFormatCheck[0]);
                    Toast.makeText(SettingActivity.this, "Saved successfully!", Toast.LENGTH_SHORT).show();
                }
                StreamFormatDialog.dismiss();


            }
        });


        this.StreamFormatDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamFormatDialog.dismiss();
            }
        });

        this.StreamFormatDialog.show();
    }

    /**
     * Chooses between "24Hours" and "12Hours". The clock on this screen reads its format field
     * only in initiate, so it shows the new format after the activity is recreated.
     */
    private void showTimeFormatDialog() {
        this.TimeFormatDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.TimeFormatDialog.setContentView(R.layout.dialog_timeformat);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.TimeFormatDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.TimeFormatDialog.getWindow().setLayout(width, height);
        this.TimeFormatDialog.setCancelable(false);


        // One-element array shared with the radio listeners. An empty stored value leaves both
        // radios unchecked and makes Save write nothing.
        final String[] Timeformat = {SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("format", "")};

        if (Timeformat[0].equals("24Hours")) {
            ((RadioButton) this.TimeFormatDialog.findViewById(R.id.rdb24hr)).setChecked(true);
        } else if (Timeformat[0].equals("12Hours")) {
            ((RadioButton) this.TimeFormatDialog.findViewById(R.id.rdb12hr)).setChecked(true);
        }

        this.TimeFormatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    TimeFormatDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        ((RadioButton) this.TimeFormatDialog.findViewById(R.id.rdb24hr)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Timeformat[0] = "24Hours";
            }
        });
        ((RadioButton) this.TimeFormatDialog.findViewById(R.id.rdb12hr)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    Timeformat[0] = "12Hours";
            }
        });

        this.TimeFormatDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Timeformat[0].isEmpty()) {
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveTimeFormat(Timeformat[0]);
                    Toast.makeText(SettingActivity.this, "Saved successfully!", Toast.LENGTH_SHORT).show();
                }
                TimeFormatDialog.dismiss();


            }
        });


        this.TimeFormatDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeFormatDialog.dismiss();
            }
        });

        this.TimeFormatDialog.show();
    }

    /**
     * Chooses which channels the EPG timeline lists, stored as "AllChannels" or "WithEPG". With
     * neither stored nor picked, Save only closes the dialog.
     */
    private void showEpgTimelineDialog() {
        this.EpgTimelineDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.EpgTimelineDialog.setContentView(R.layout.dialog_epgtimeline);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.EpgTimelineDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.EpgTimelineDialog.getWindow().setLayout(width, height);
        this.EpgTimelineDialog.setCancelable(false);

        final String[] TimeLineEPG = {SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("timeLineEPG", "")};

        if (TimeLineEPG[0].equals("AllChannels")) {
            ((RadioButton) this.EpgTimelineDialog.findViewById(R.id.rdballchannels)).setChecked(true);
        } else if (TimeLineEPG[0].equals("WithEPG")) {
            ((RadioButton) this.EpgTimelineDialog.findViewById(R.id.rdbwithepg)).setChecked(true);
        }

        this.EpgTimelineDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    EpgTimelineDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        ((RadioButton) this.EpgTimelineDialog.findViewById(R.id.rdbwithepg)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    TimeLineEPG[0] = "WithEPG";
            }
        });
        ((RadioButton) this.EpgTimelineDialog.findViewById(R.id.rdballchannels)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    TimeLineEPG[0] = "AllChannels";
            }
        });

        this.EpgTimelineDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TimeLineEPG[0].isEmpty()) {
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveTimeLineEPG(TimeLineEPG[0]);
                    Toast.makeText(SettingActivity.this, "Saved successfully!", Toast.LENGTH_SHORT).show();
                }
                EpgTimelineDialog.dismiss();


            }
        });


        this.EpgTimelineDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EpgTimelineDialog.dismiss();
            }
        });

        this.EpgTimelineDialog.show();
    }

    /**
     * Toggles automatic refresh for live/VOD and for EPG. The flags are stored as the strings
     * "true" and "false", so any other stored value shows the box unchecked.
     */
    private void showAutomationDialog() {
        this.AutomationDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.AutomationDialog.setContentView(R.layout.dialog_automation);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.AutomationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.AutomationDialog.getWindow().setLayout(width, height);
        this.AutomationDialog.setCancelable(false);

        String CheckLiveAutomation = SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("automationLive", "");
        String CheckEPGAutomation = SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("automationEPG", "");


        if (CheckLiveAutomation.equals("true")) {
            ((CheckBox) this.AutomationDialog.findViewById(R.id.cb_automation_live_vod)).setChecked(true);
        } else {
            ((CheckBox) this.AutomationDialog.findViewById(R.id.cb_automation_live_vod)).setChecked(false);
        }
        if (CheckEPGAutomation.equals("true")) {
            ((CheckBox) this.AutomationDialog.findViewById(R.id.cb_automation_epg)).setChecked(true);
        } else {
            ((CheckBox) this.AutomationDialog.findViewById(R.id.cb_automation_epg)).setChecked(false);
        }

        this.AutomationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    AutomationDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        this.AutomationDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save always writes both flags. A checked box also stores a time one minute
                // ahead: if the current time is T ms, the value is T + 60000. An unchecked box
                // writes only "false" and leaves its stored time as it was.
                if (((CheckBox) AutomationDialog.findViewById(R.id.cb_automation_live_vod)).isChecked()) {
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveAutomationLiveVod("true");
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).SaveLiveTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1));
                } else
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveAutomationLiveVod("false");
                if (((CheckBox) AutomationDialog.findViewById(R.id.cb_automation_epg)).isChecked()) {
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).SaveEPGTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1));
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveAutomationEPG("true");
                } else
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveAutomationEPG("false");


                AutomationDialog.dismiss();


            }
        });


        this.AutomationDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutomationDialog.dismiss();
            }
        });

        this.AutomationDialog.show();
    }

    //Player selection
    private void showPlayerSelectionDialog() {
        // Assigns a player to each content type: live, VOD, series, recordings and EPG. Picking a
        // player saves it at once through onItemClick, so Cancel only closes the dialog. The
        // spinner texts start from the layout, not from the stored choices.
        PlayerSelectionDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        PlayerSelectionDialog.setContentView(R.layout.dialog_playerselection);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        PlayerSelectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        PlayerSelectionDialog.getWindow().setLayout(width, height);
        PlayerSelectionDialog.setCancelable(false);

        // Reset so no slot is selected until one of the five spinners is tapped.
        playerSpinnerPos = -1;


        // The player list is rebuilt from the database each time the dialog opens, so players
        // added elsewhere appear here on the next opening.
        appInfos = new Database(this).getAllPlayer();

        playersArrayList = new ArrayList<String>();

        playersArrayList.add("Build-In Player");

        for (int i = 0; i < appInfos.size(); i++) {
            playersArrayList.add(appInfos.get(i).getAppName());
        }


        playerLiveSpinner = PlayerSelectionDialog.findViewById(R.id.sp_live);
        playerRecordingsSpinner = PlayerSelectionDialog.findViewById(R.id.sp_recordings);
        playerVodSpinner = PlayerSelectionDialog.findViewById(R.id.sp_vod);
        playerSeriesSpinner = PlayerSelectionDialog.findViewById(R.id.sp_series);
        playerEpgSpinner = PlayerSelectionDialog.findViewById(R.id.sp_epg);

        PlayerSelectionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    PlayerSelectionDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        //Reset players
        PlayerSelectionDialog.findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SettingActivity.this.showResetPlayersDialogue();

            }
        });
        playerLiveSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the live slot, then looks up the stored "liveValue" name in the list to
                // preselect it. With the list [built-in, "PlayerA"], a stored "PlayerA" gives pos
                // 1; an empty or missing name falls back to 0, the built-in entry.
                playerSpinnerPos = 0;
                int pos = 0;
                if (SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("liveValue", "").equals("")) {
                    for (int i = 0; i < playersArrayList.size(); i++) {
                        if (playersArrayList.get(i).equals(SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("liveValue", ""))) {
                            pos = i;
                            break;
                        }
                    }
                }

                showPlayersSpinnerDialog(pos);

            }
        });


        playerVodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as the live spinner, for the VOD slot (1) against the stored
                // "movieValue".
                playerSpinnerPos = 1;

                int pos = 0;
                if (SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("movieValue", "") != null || !SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("movieValue", "").equals("")) {
                    for (int i = 0; i < playersArrayList.size(); i++) {
                        if (playersArrayList.get(i).equals(SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("movieValue", ""))) {
                            pos = i;
                            break;
                        }
                    }
                }

                showPlayersSpinnerDialog(pos);
            }
        });

        playerSeriesSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup for the series slot (2) against the stored "seriesValue".
                playerSpinnerPos = 2;


                int pos = 0;
                if (SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("seriesValue", "") != null || !SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("seriesValue", "").equals("")) {
                    for (int i = 0; i < playersArrayList.size(); i++) {
                        if (playersArrayList.get(i).equals(SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("seriesValue", ""))) {
                            pos = i;
                            break;
                        }
                    }
                }

                showPlayersSpinnerDialog(pos);

            }
        });

        playerRecordingsSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup for the recordings slot (3) against the stored "recordingValue".
                playerSpinnerPos = 3;
                int pos = 0;
                if (SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("recordingValue", "") != null || !SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("recordingValue", "").equals("")) {
                    for (int i = 0; i < playersArrayList.size(); i++) {
                        if (playersArrayList.get(i).equals(SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("recordingValue", ""))) {
                            pos = i;
                            break;
                        }
                    }
                }
                showPlayersSpinnerDialog(pos);

            }
        });

        playerEpgSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup for the EPG slot (4) against the stored "epgValue".
                playerSpinnerPos = 4;
                int pos = 0;
                if (SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("epgValue", "") != null || !SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("epgValue", "").equals("")) {
                    for (int i = 0; i < playersArrayList.size(); i++) {
                        if (playersArrayList.get(i).equals(SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("epgValue", ""))) {
                            pos = i;
                            break;
                        }
                    }
                }
                showPlayersSpinnerDialog(pos);
            }
        });

        PlayerSelectionDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerSelectionDialog.dismiss();
            }
        });


        PlayerSelectionDialog.show();
    }

    /**
     * Asks for confirmation before setting all five slots back to the built-in player. It uses the
     * shared yes/no alert layout at 95% of the screen and is not cancelable.
     */
    private void showResetPlayersDialogue() {
        Dialog resetPlayersDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        resetPlayersDialogue.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        resetPlayersDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        resetPlayersDialogue.getWindow().setLayout(width, height);
        resetPlayersDialogue.setCancelable(false);

        TextView tv_description = resetPlayersDialogue.findViewById(R.id.tv_description);
        tv_description.setText(getResources().getString(R.string.are_you_sure_you_want_reset_player));

        Button yes = resetPlayersDialogue.findViewById(R.id.btn_yes);
        yes.setText(getString(R.string.yes));

        Button no = resetPlayersDialogue.findViewById(R.id.btn_no);

        // Showing the dialog before the listeners are attached is harmless: both run on the main
        // thread, so no click can arrive in between.
        resetPlayersDialogue.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the event for reset players
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerLive("Build-In Player");
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerMovie("Build-In Player");
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerSeries("Build-In Player");
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerEPG("Build-In Player");
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerRecording("Build-In Player");
                Toast.makeText(SettingActivity.this, "Reset Successfully", Toast.LENGTH_SHORT).show();
                resetPlayersDialogue.dismiss();
                PlayerSelectionDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //handle event if no is clicked
                resetPlayersDialogue.dismiss();
            }
        });
    }

    /**
     * Opens the player list at 45% of the screen width with wrap-content height. The adapter gets
     * the shared name list, this activity as its click callback, and the index to preselect. A new
     * adapter is built on every opening.
     */
    private void showPlayersSpinnerDialog(int pos) {
        this.playerSpinnerDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.playerSpinnerDialog.setContentView(R.layout.selector_player);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45);
        this.playerSpinnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.playerSpinnerDialog.getWindow().setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.playerSpinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    playerSpinnerDialog.dismiss();
                    return true;
                }
                return false;
            }
        });


        mPlayersAdapter = new PlayerSelectionAdapter(this, playersArrayList, this, pos);

        RecyclerView rv = playerSpinnerDialog.findViewById(R.id.playersRecycler);

        rv.setAdapter(mPlayersAdapter);

        this.playerSpinnerDialog.show();
    }

    /**
     * Stores the picked name for the slot in playerSpinnerPos and copies it into that slot's
     * spinner. The spinners set the slot to 0 through 4 before the picker opens. The toast and
     * dismiss run after the switch for every pick.
     */
    @Override
    public void onItemClick(String s) {
        switch (playerSpinnerPos) {
            case 0:
                //Live
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerLive(s);
                playerLiveSpinner.setText(s);
                break;
            case 1:
                //Vod
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerMovie(s);
                playerVodSpinner.setText(s);
                break;
            case 2:
                //Series
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerSeries(s);
                playerSeriesSpinner.setText(s);
                break;
            case 3:
                //Recordings
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerRecording(s);
                playerRecordingsSpinner.setText(s);
                break;

            case 4:
                //EPG
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerEPG(s);
                playerEpgSpinner.setText(s);
                break;
        }
        Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
        playerSpinnerDialog.dismiss();
    }

    /**
     * Shows the saved multiscreen layout as a preview image and opens the layout picker. Save
     * writes the pending multiScreenValue only when it is non-empty.
     */
    private void showMultiSettingDialog() {
        this.MultiSettingDialog = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.MultiSettingDialog.setContentView(R.layout.dialog_multisetting);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.MultiSettingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.MultiSettingDialog.getWindow().setLayout(width, height);
        this.MultiSettingDialog.setCancelable(false);
        multiScreenPic = MultiSettingDialog.findViewById(R.id.screen_pic);
        String Value = SharedPrefOthers.getLoginInstance(SettingActivity.this).getUserData().getString("screen", "");
        // "screen1" to "screen5" each pick their own preview. Any other stored value, including
        // empty or "deafult", shows the default image.
        if (Value != null) {
            if (Value.equals("screen1")) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen1));
            } else if (Value.equals("screen2")) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen2));
            } else if (Value.equals("screen3")) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen3));
            } else if (Value.equals("screen4")) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen4));
            } else if (Value.equals("screen5")) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen5));
            } else {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_default_));
            }
        } else {
            multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_default_));
        }

        MultiSettingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    MultiSettingDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        MultiSettingDialog.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!multiScreenValue.isEmpty()) {
                    SharedPrefOthers.getLoginInstance(SettingActivity.this).saveMultiScreen(multiScreenValue);
                    Toast.makeText(SettingActivity.this, "Save successfully!", Toast.LENGTH_SHORT).show();
                }
                MultiSettingDialog.dismiss();


            }
        });


        // Opens the layout picker, which updates this dialog's preview and the pending value but
        // saves nothing itself.
        MultiSettingDialog.findViewById(R.id.btn_multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiScreenDialogue();
            }
        });


        MultiSettingDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiSettingDialog.dismiss();
            }
        });
        MultiSettingDialog.show();
    }

    /**
     * Offers six layout cards. Each one sets the parent dialog's preview through the
     * multiScreenPic field and records its value in multiScreenValue, spelled "deafult" for the
     * default card. The choice is stored only when the parent dialog's Save is pressed; the cancel
     * icon leaves both unchanged.
     */
    private void showMultiScreenDialogue() {
        this.MultiScreenDialogue = new Dialog(SettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.MultiScreenDialogue.setContentView(R.layout.screen_selector_popup);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        this.MultiScreenDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.MultiScreenDialogue.getWindow().setLayout(width, height);
        this.MultiScreenDialogue.setCancelable(false);

        final CardView deafult = this.MultiScreenDialogue.findViewById(R.id.deafult),
                screen1 = this.MultiScreenDialogue.findViewById(R.id.screen1),
                screen2 = this.MultiScreenDialogue.findViewById(R.id.screen2),
                screen3 = this.MultiScreenDialogue.findViewById(R.id.screen3),
                screen4 = this.MultiScreenDialogue.findViewById(R.id.screen4),
                screen5 = this.MultiScreenDialogue.findViewById(R.id.screen5);

        ImageView cancel = this.MultiScreenDialogue.findViewById(R.id.img_cancel);


        deafult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_default_));
                multiScreenValue = "deafult";
                MultiScreenDialogue.dismiss();
            }
        });

        screen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen1));
                multiScreenValue = "screen1";
                MultiScreenDialogue.dismiss();
            }
        });

        screen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen2));
                multiScreenValue = "screen2";
                MultiScreenDialogue.dismiss();
            }
        });
        screen3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen3));
                multiScreenValue = "screen3";
                MultiScreenDialogue.dismiss();
            }
        });
        screen4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen4));
                multiScreenValue = "screen4";
                MultiScreenDialogue.dismiss();
            }
        });
        screen5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiScreenPic.setImageDrawable(getResources().getDrawable(R.drawable.img_screen5));
                multiScreenValue = "screen5";
                MultiScreenDialogue.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiScreenDialogue.dismiss();
            }
        });

        MultiScreenDialogue.show();


    }


}
