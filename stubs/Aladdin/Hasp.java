/*
 * Stand-in for Aladdin.Hasp, the Java API of the HASP / Sentinel licence dongle (used by
 * com.garralix.DllLink). No dongle or licence service is reachable through it: it ALWAYS
 * refuses. Every login leaves getLastError() at the "feature not found" status (no key), no
 * session is ever opened, getSessionInfo() returns null and read() leaves the buffer untouched,
 * so no licence check can pass and the program runs in its demonstration mode.
 */
package Aladdin;

public class Hasp
{
    /** Format asking getSessionInfo for the key's description. */
    public static final String HASP_KEYINFO = "<haspformat format=\"keyinfo\"/>";

    // Status codes this stand-in reports.
    private static final int HASP_INV_HND = 9;
    private static final int HASP_FEATURE_NOT_FOUND = 31;

    private int lastError = HASP_INV_HND;

    /** A handle on one licence feature; no key is looked for until login. */
    public Hasp(long feature)
    {
    }

    /** No key is ever found: the login is refused. */
    public boolean login(String vendorCode)
    {
        // The login is refused even with a key attached; the real API logs in when a key holds the
        // feature.
        lastError = HASP_FEATURE_NOT_FOUND;
        return false;
    }

    /** No key is ever found within any scope: the login is refused. */
    public boolean loginScope(String scope, String vendorCode)
    {
        lastError = HASP_FEATURE_NOT_FOUND;
        return false;
    }

    public int getLastError()
    {
        return lastError;
    }

    /** No session is open, so there is no information to give. */
    public String getSessionInfo(String format)
    {
        lastError = HASP_INV_HND;
        return null;
    }

    /** No session is open: nothing is read and the buffer stays as it is. */
    public boolean read(long fileId, int offset, byte[] buffer)
    {
        lastError = HASP_INV_HND;
        return false;
    }

    /** No session is open: nothing to close. */
    public boolean logout()
    {
        lastError = HASP_INV_HND;
        return false;
    }
}
