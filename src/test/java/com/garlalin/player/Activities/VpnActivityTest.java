/*
 * Drives the VPN server list through one stored server's whole life: adding it through a dialog
 * and the system document picker, editing it from the row's long-press menu, choosing it to
 * connect, and deleting it. Rows are reached by forcing a layout of the RecyclerView, and the
 * checks read both the screen and the activity's DAO. A StubServer is only started midway, to
 * build the dashboard, so teardown stops it only when it exists.
 */
package com.garlalin.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.player.GetterSetter.ServerFile;
import com.garlalin.player.R;
import com.garlalin.player.roomdb.DAO;
import com.garlalin.player.testing.Provider;
import com.garlalin.player.utility.SharedPreferenceVpn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import de.blinkt.openvpn.core.OpenVPNService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VpnActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        OpenVPNService.disconnect();
        // server stays null unless the test reached the dashboard step, so this check keeps an
        // earlier failure from ending in a NullPointerException here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The list is measured and laid out into an 800 by 2000 box before the lookup, because
     * findViewHolderForAdapterPosition only finds bound holders. A position that gets no holder
     * gives null, and reading itemView then throws.
     */
    private static View row(VpnActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_vpn_files);
        list.measure(0, 0);
        list.layout(0, 0, 800, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Long-presses the row, takes the latest PopupMenu that Robolectric recorded and calls its
     * item listener with the item whose id is itemId. The choice is made without showing or
     * clicking the menu.
     */
    private static void menu(VpnActivity activity, int position, int itemId) {
        row(activity, position).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * The cast throws if the id in the dialog belongs to a view that is not an EditText.
     */
    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void aServerIsAddedEditedChosenAndDeleted() throws Exception {
        // The test reads the activity's dao and adapter fields directly, so both must stay
        // reachable from this package.
        VpnActivity activity = Robolectric.buildActivity(VpnActivity.class).setup().get();
        DAO dao = activity.dao;

        // The only entry is "add": it opens the dialog; a missing field is refused.
        row(activity, 0).performClick();
        // The same dialog object is used again after the picker returns, so fields filled now keep
        // their text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.et_country, "Germany");
        fill(dialog, R.id.et_ovpn_user, "vpnuser");
        dialog.findViewById(R.id.btn_save_server).performClick();
        assertEquals("Please fill in the country, the .ovpn file, the user and the password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.getServerFiles().size());

        // The .ovpn file comes from the system's document picker.
        File ovpn = File.createTempFile("germany", ".ovpn");
        // Gives the picked URI an existing file with some content; its path is what the dialog
        // shows and the stored row keeps.
        Files.write(ovpn.toPath(), "client\n".getBytes());
        dialog.findViewById(R.id.btn_choose_ovpn).performClick();
        // The choose button must start an ACTION_OPEN_DOCUMENT request for a result. receiveResult
        // then hands back the file URI as the user's pick.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ovpn)));
        assertEquals(ovpn.getPath(), ((TextView) dialog.findViewById(R.id.tv_ovpn_path)).getText().toString());
        fill(dialog, R.id.et_ovpn_password, "secret");
        dialog.findViewById(R.id.btn_save_server).performClick();
        List<ServerFile> stored = dao.getServerFiles();
        assertEquals(1, stored.size());
        assertEquals("Germany", stored.get(0).getCountryName());
        assertEquals(ovpn.getPath(), stored.get(0).getFilePath());
        // Two items: the one stored server plus the add entry.
        assertEquals(2, activity.adapter.getItemCount());
        // The server's row shows the layout's image, not the add icon its holder showed before.
        assertTrue(((ImageView) row(activity, 0).findViewById(R.id.img)).getDrawable() instanceof ColorDrawable);

        // Edit (menu item 1) updates the row.
        menu(activity, 0, 1);
        fill(ShadowDialog.getLatestDialog(), R.id.et_country, "France");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_server).performClick();
        // Read back by the stored id, so the edit must update that same row rather than insert
        // another.
        assertEquals("France", dao.getServerFileData(stored.get(0).getId()).getCountryName());

        // Choosing it keeps it and connects; the dashboard shows the connected icon.
        row(activity, 0).performClick();
        // Choosing is checked three ways: the server kept in SharedPreferenceVpn, the status of
        // OpenVPNService, and the status text on screen.
        assertEquals("France", new SharedPreferenceVpn(activity).getServer().getCountryName());
        assertEquals("CONNECTED", new OpenVPNService().getStatus());
        assertEquals("Connected: France", ((TextView) activity.findViewById(R.id.tv_vpn_status)).getText().toString());
        // The dashboard needs a logged-in provider, so the server is started only here, after the
        // VPN steps that do not use it.
        server = Provider.start();
        Provider.logIn();
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        Provider.waitFor(() -> dashboard.findViewById(R.id.iconVpnConnected) != null);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iconVpnConnected).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.iconVpnDisconnected).getVisibility());

        // Delete (menu item 2) removes it; only the "add" entry stays.
        menu(activity, 0, 2);
        assertEquals(0, dao.getServerFiles().size());
        // Back to one item, the add entry, matching the now empty DAO.
        assertEquals(1, activity.adapter.getItemCount());
    }
}
