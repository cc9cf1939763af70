// Stand-in for the OpenVPN client's service (de.blinkt.openvpn.core), written from this app's
// calls. A VPN is a device-level service that the host can't run, so this does not tunnel
// anything: it only keeps, for the whole process, whether the VPN screen has connected a server
// profile, so that the dashboard's VPN icon follows it.
package de.blinkt.openvpn.core;

/**
 * The VPN state the dashboard reads. VpnActivity connects and disconnects through the static
 * methods; every instance reports the same state.
 */
public class OpenVPNService {
    private static volatile String profilePath;

    public OpenVPNService() {
    }

    /**
     * "CONNECTED" while a profile is connected, else "DISCONNECTED".
     */
    public String getStatus() {
        return profilePath != null ? "CONNECTED" : "DISCONNECTED";
    }

    /**
     * Connects the .ovpn profile at this path (replacing any connected one).
     */
    public static void connect(String ovpnProfilePath) {
        profilePath = ovpnProfilePath;
    }

    public static void disconnect() {
        profilePath = null;
    }
}
