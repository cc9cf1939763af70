/*
 * Manages the VPN servers stored through Room's DAO and connects the chosen one through
 * OpenVPNService. loadFiles refills the shared files list behind the adapter, which calls back
 * into onFileClick, onMenuClick and newServer. A tap on the id-0 "add" entry or the edit menu
 * opens showServerDialog. That dialog's file button starts the document picker, and
 * onActivityResult writes the picked path into the dialog's tvOvpnPath before saving. The database
 * client opened in onCreate is closed in onDestroy, so the dao must not be used after that.
 */
package com.garlalin.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.Adapter.VpnFilesAdapter;
import com.garlalin.player.GetterSetter.ServerFile;
import com.garlalin.player.R;
import com.garlalin.player.roomdb.DAO;
import com.garlalin.player.roomdb.DatabaseClient;
import com.garlalin.player.utility.ChangeServer;
import com.garlalin.player.utility.FileUtils;
import com.garlalin.player.utility.SharedPreferenceVpn;

import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * VPN servers: the stored servers (Room's ServerFile rows) and a trailing "add" entry. Choosing a
 * server keeps it as the chosen one (SharedPreferenceVpn) and connects its .ovpn profile; a long
 * press edits or deletes it. A server needs a country, an .ovpn file picked through the system's
 * document picker, a user and a password.
 */
public class VpnActivity extends AppCompatActivity implements VpnFilesAdapter.OnVpnFileClick, ChangeServer {

    /**
     * Request code that lets onActivityResult recognize the .ovpn picker's result.
     */
    static final int PICK_OVPN_FILE = 7;

    DatabaseClient databaseClient;
    DAO dao;
    /**
     * The same list object the adapter holds, so loadFiles changes it in place and never replaces
     * it.
     */
    List<ServerFile> files = new ArrayList<>();
    VpnFilesAdapter adapter;
    TextView tvStatus;
    Dialog serverDialog;
    /**
     * Points at the path view of the most recently opened dialog; it is null until a dialog has
     * been opened.
     */
    TextView tvOvpnPath;
    /**
     * This instance is only used for getStatus; connect and disconnect are called statically.
     */
    private OpenVPNService vpnService = new OpenVPNService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vpn);
        databaseClient = new DatabaseClient(this);
        dao = databaseClient.getMyDatabase().dao();
        tvStatus = findViewById(R.id.tv_vpn_status);

        RecyclerView list = findViewById(R.id.rv_vpn_files);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VpnFilesAdapter(this, files, this);
        list.setAdapter(adapter);
        loadFiles();
        showStatus();

        findViewById(R.id.btn_back_vpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenVPNService.disconnect();
                showStatus();
            }
        });
    }

    /** The stored servers, then the "add" entry (id 0: never stored), which the adapter draws last. */
    void loadFiles() {
        // Clearing before refilling keeps exactly one "add" entry after each reload.
        files.clear();
        files.addAll(dao.getServerFiles());
        files.add(new ServerFile(0, "Add server", "", "", ""));
        adapter.notifyDataSetChanged();
    }

    void showStatus() {
        // Anything other than the exact string "CONNECTED" is shown as disconnected.
        if (vpnService.getStatus().equals("CONNECTED")) {
            tvStatus.setText("Connected: " + new SharedPreferenceVpn(this).getServer().getCountryName());
        } else {
            tvStatus.setText("Disconnected");
        }
    }

    @Override
    public void onFileClick(ServerFile serverFile) {
        // Id 0 marks the "add" entry built in loadFiles.
        if (serverFile.getId() == 0) {
            showServerDialog(null);
        } else {
            newServer(serverFile);
        }
    }

    @Override
    public void onMenuClick(int Id, ServerFile serverFile) {
        // Menu id 1 edits and id 2 deletes; any other id does nothing.
        if (Id == 1) {
            showServerDialog(serverFile);
        } else if (Id == 2) {
            dao.deleteServerFile(serverFile);
            // The list is reloaded from the database, not edited locally, so the "add" entry stays
            // last.
            loadFiles();
            Toast.makeText(this, serverFile.getCountryName() + " deleted", Toast.LENGTH_SHORT).show();
        }
    }

    /** The chosen server replaces the previous one: that one is disconnected first. */
    @Override
    public void newServer(ServerFile server) {
        OpenVPNService.disconnect();
        new SharedPreferenceVpn(this).saveServer(server);
        // The profile is connected by the file path stored with the server.
        OpenVPNService.connect(server.getFilePath());
        showStatus();
        Toast.makeText(this, "Connected to " + server.getCountryName(), Toast.LENGTH_SHORT).show();
    }

    /** Adds a server (editing null) or edits the given one; every field must be filled in. */
    void showServerDialog(final ServerFile editing) {
        // A new dialog is built on every call, replacing serverDialog and tvOvpnPath, so the
        // picker's result goes to the latest dialog.
        serverDialog = new Dialog(this);
        serverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serverDialog.setContentView(R.layout.dialog_vpn_server);
        final EditText country = serverDialog.findViewById(R.id.et_country);
        final EditText user = serverDialog.findViewById(R.id.et_ovpn_user);
        final EditText password = serverDialog.findViewById(R.id.et_ovpn_password);
        tvOvpnPath = serverDialog.findViewById(R.id.tv_ovpn_path);
        if (editing != null) {
            ((TextView) serverDialog.findViewById(R.id.tv_server_dialog_title)).setText("Edit server");
            country.setText(editing.getCountryName());
            tvOvpnPath.setText(editing.getFilePath());
            user.setText(editing.getOvpnUserName());
            password.setText(editing.getOvpnUserPassword());
        }

        serverDialog.findViewById(R.id.btn_choose_ovpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // .ovpn files have no common MIME type.
                intent.setType("*/*");
                startActivityForResult(intent, PICK_OVPN_FILE);
            }
        });
        serverDialog.findViewById(R.id.btn_cancel_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverDialog.dismiss();
            }
        });
        serverDialog.findViewById(R.id.btn_save_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sCountry = country.getText().toString().trim();
                // The path is set only from a stored server or the picker, so it is not trimmed;
                // country and user are trimmed, and the password is kept exactly as typed.
                String sPath = tvOvpnPath.getText().toString();
                String sUser = user.getText().toString().trim();
                String sPassword = password.getText().toString();
                if (sCountry.isEmpty() || sPath.isEmpty() || sUser.isEmpty() || sPassword.isEmpty()) {
                    Toast.makeText(VpnActivity.this, "Please fill in the country, the .ovpn file, the user and the password", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editing == null) {
                    dao.insertServerFile(new ServerFile(0, sCountry, sUser, sPassword, sPath));
                } else {
                    // Editing updates the row by the existing id, so the server keeps its place
                    // and identity.
                    dao.updateServerFileData(editing.getId(), sCountry, sUser, sPassword, sPath);
                }
                loadFiles();
                serverDialog.dismiss();
            }
        });
        serverDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_OVPN_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // FileUtils.getPath gives null for a location it cannot turn into a file path, and
            // that case only shows a message.
            String path = FileUtils.getPath(this, data.getData());
            if (path == null) {
                Toast.makeText(this, "This file can't be read from its location; choose it from the device's storage", Toast.LENGTH_SHORT).show();
            } else if (tvOvpnPath != null) {
                tvOvpnPath.setText(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here ends the database opened in onCreate; callbacks after this must not touch
        // dao.
        databaseClient.getMyDatabase().close();
    }
}
