// Stand-in for the native VPN engine and its tunnel device. It does not negotiate with a
// gateway or open a tunnel: it resolves the gateway host, marks the tunnel up or reports the
// error, and writes its log lines to charon.log in the app's files folder.
package vpnengine;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

public final class VpnEngine {
    public static final int UP = 0;
    public static final int LOOKUP_ERROR = 1;
    public static final int GENERIC_ERROR = 2;

    /**
     * A test sets this to make building the TUN device fail.
     */
    public static boolean failTunDevice;

    private final Context context;
    private boolean up;

    public VpnEngine(Context context) {
        this.context = context;
    }

    /**
     * Brings the tunnel up to the gateway; allowedApps null routes every app.
     */
    public synchronized int up(String host, String username, String password, Set allowedApps) {
        log("connecting to " + host + " as " + username);
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            log("lookup of " + host + " failed");
            return LOOKUP_ERROR;
        }
        if (failTunDevice) {
            log("failed to build TUN device");
            return GENERIC_ERROR;
        }
        up = true;
        log("tunnel up to " + address.getHostAddress()
                + (allowedApps == null ? " for all apps" : " for " + allowedApps.size() + " apps"));
        return UP;
    }

    public synchronized void down() {
        if (up) {
            up = false;
            log("tunnel down");
        }
    }

    private void log(String line) {
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), "charon.log"), true);
            writer.write(line + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
