/*
 * Manages one process-wide licence session on a HASP hardware key through the Aladdin Hasp class.
 * login opens a session for a feature built from a module code, using the vendor code chosen by
 * Mode, then reads the key's XML info and two memory buffers to fill the company names, expiration
 * date and key-type flag kept in static fields. logout ends the session and clears those fields.
 * isStillLoggedIn asks the key whether the session is still live, while isLoggedIn only checks the
 * field. One lock object serialises login, logout and both session checks, and hasExpired reports
 * true whenever no session is open.
 */
package com.garralix;

import Aladdin.Hasp;

import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class DllLink {
    private static final String MONOPOST_VENDOR_CODE = "LwOOx28ftktM89z55VTW6dqb8VWMmth/ANYvWI3OPxj1eHVPck+la96pssszj/2z18/1fe4oCB0HOuTuWs5A9iJ0v5/jELPd2wnlsEIDwOeesiOXNI4Inclxa4HmXwRPkxrnolsbxYXWZZIg+TZVEhnQFAjCH9ke9CROwVPjTPlZzkO21/HZc0S7TJdn2mtiTrLsCZTXeyi6JLcQYelhEOImITLM9KRaNJXy4R5+hJ1TRKZcsC8fm/7bhEAAffs3FH9v6i39mmOOQn/gn5Phk+47MbqHd6oXK23DdPbCAm5ThX+tlkdwfqKcij4AnqYLZ1G5Tv4EdVbPYWBDnZG5yLc8lOS6xONKkOnZZxd2w0mCsWPVVDhpEYb4UsQvcpjeJxX70R5pzfMACgW1tN6Gsw6WvITe5ly+y/lqIkZN6lBtRgCI07yDSHY7YdYF9t4CY6rsQumNTA5Na8Oqgj9/PdTRDT07tTS/jluHgaD/560F+hdORgVJvZSwOAh9tSJUEk5WVm4zUEc5iDTvzDUUNsUcYRVa1gM8WRuI0eqM3nltO1suSoXR+QGs91ZMYsQ82uRPQKp4uSacmj/0Iw3bhZF6gN/+tXfU6426afgXDBH2ZDdYfsyighkR/6QGl17vSKckO6of+jjILBdYHfVFRlilDv4COHrYrkNKdTkCLCUt3sx98N95yesYzZhQ1MSrXfM7gCueebq7zgYBhWuGEQucDScaIQ==";
    private static final String NETWORK_VENDOR_CODE = "Puy8unibmbq6GWQtqAexT9K9LgT0W2fW+Y2NIYQ4+mmzrsjLl2KcHSYxlXIwclK1BrExYTh3HVHrC+c/iAk3ZVsgW/MyJTqeIlGvwznlSVa48Wlrd/IrjDRdwKqYJVoV9IY+RnlKTWdn0K/86O01QS7aTNGLheSAXac02pL66B9rGO/QRmM4OmcMtJmO++caffkGZu9Y4dAA09CM1ssOYyUyl+sPf8wYL8DrKelKcg/aMV0PSr5UUpBBVuWfIEHzhTxZIsn2tRSRHJGzS5HDdOr+qivtNXVkWIPwFnWzbvZg1fXYmYxXJVnDFxzhUZZ2gBXkhYcFhP6t3rY+AblhW/71FMzD6nFeg4ewjS0AZLWB3sQSXVVnuieRiG5DHyGrHSel5P5AOOr3Qhx0SK+ua10LAiNmPb2SsjbaoN2NYHqjBdcmgiV1PsaHY96bfpfWi0cYOBMMNW0eedVC/i/DBEju0FbwRMe2gUBV/uMi8X9fpUzA7WB+c7xjeQMsI2BBdAnbzZJerjyLiIJ5/i7mjBPqNtj6x6IH55LZhmEtOn6uFg3x4mZhiUqdeaPW4kGVB58ONWYIYCXUZcyz/+IkfEe3IbweooZV3CoxSS5c7xyTKvGnFCH3O6apT70N9TmVYHKlvkL8agrNDH6VYvYhKtOd9M2ORdH0TAtFa9UIqzHd5vfee72TAV0cKL+5LRlA8p3W70TAf/t2quVTV54lkDgJwr57vA==";
    private static final String TIME_VENDOR_CODE = "+sXvg461eTnzCU5WzZNnZ/3X0ppUNF+kUQb5oUi+gf7ECr7YpVFeflYgiG53HfNQK5xL9t6owaOPDtOcDZnv2w+n/ffR8FgU/jGFF0V+54rP79oFgAbe65pkPwg/5dHprg0cn1zVgzHAiI1YkjmwmSURcovR+NciaYDvTShflY6zgbz9o5elNZh8Jsgm7SRQuahf7VuCwLxUygna7yZ9814GE45giCD0X+9K/gHcelp+DKQdddXFoTYnEbez7yDxzbFOQdSoma6evl6vGhKLazPdskb4iGkH8ZfrE5AZ1wXsY5JmhTmECVVGH16ap8799gYdw8Qgsk4euQm29ua1JlXkwVn/piCOBrRYSO+9DmRoKH/eC7Dv71Q30WW/jBJAzKlNAme2wk4mwgvPwmZdnGEpMO8Xc2eCXaKqYd6rk2KX4Sxs2d5yTLU54MvBPSJn6Q10q18zSPQxYAmcIjk+OvbKT3tzEWZFebEGmDdYwd8woxvlRIaYzTeBtFKItDxy6F/lJVqlgg3/158dD54Tt0nB6y2zA+1oAKgE2LQJA2ne72MEOejrVFxaCHc9zCAHP6d1DX+fpuTeQOn/ZL0c6XuU2F1CDOrTk5ZzW2ETjndK1tSNclp2wFiArgNffveQDJB5oNSlAVU9I4TQnwmQel7dJzpgq4D3rpsQNY5nkDYv3dBwPXpnTjl5keXI+eEloeZXhYYswznUyCmo3GTLr9bntzVU0w==";
    public static final boolean DLLLINK_ACTIVE = true;
    /**
     * The open session, or null when there is none; only login and logout assign it, and both do
     * so while holding lockObject.
     */
    private static Hasp hasp;
    private static String companyName1, companyName2;
    private static Date expirationDate;
    private static boolean hasp4;
    /**
     * Monitor shared by login, logout, isStillLoggedIn and isLoggedIn so that a session is never
     * opened and closed at the same time.
     */
    private static final Object lockObject = new Object();

    static {
        // Runs once when the class loads and only logs the result of is64BitOS.
        if (is64BitOS()) {
            Common.getLogger().info("64 bit system detected");
        }
        else {
            Common.getLogger().info("32 bit system detected");
        }
    }

    public static void login(Mode loginMode, int moduleCode, boolean allowHasp4) throws LicenseException {
        synchronized (lockObject) {
            // Logging in again first closes the current session and clears its fields, so at most
            // one session exists at any time.
            if (hasp != null) {
                logout();
            }
            // The upper 48 bits are set and the module code fills the low bits: module 5 gives
            // 0xFFFFFFFFFFFF0005, and with allowHasp4 the 0x1000 bit is added, giving
            // 0xFFFFFFFFFFFF1005.
            long featureId = 0xFFFFFFFFFFFF0000L | moduleCode;
            if (allowHasp4) {
                featureId |= 0x1000L;
            }
            Common.getLogger().info("Trying to connect with feature " + moduleCode + " on " + loginMode + (allowHasp4?" (allowing old Hasp4 keys)":""));
            try {
                // Evaluation mode first opens a throwaway session on the same mask with a zero
                // module code, only to log the key's clock; any failure here is swallowed so that
                // the real login below still runs.
                if (loginMode == Mode.EVALUATION) {
                    Hasp defaultHasp = new Hasp(-65536L);
                    defaultHasp.login(getVendorCodeFor(loginMode));
                    // The key's clock is in seconds, so it is multiplied by 1000 to get the
                    // milliseconds that Date expects.
                    Common.getLogger().info("The time key clock is " + SimpleDateFormat.getDateTimeInstance().format(new Date(defaultHasp.getRealTimeClock().getHaspTime() * 1000L)));
                    defaultHasp.logout();
                }
            }
            catch (Throwable t) {
                //Ignore, we don't need the debug of the date, we will try to login with the real feature anyway
            }
            // The login call's outcome is read through getLastError, and each known status below
            // becomes a LicenseException that carries that status code.
            Hasp tempHasp = new Hasp(featureId);
            tempHasp.login(getVendorCodeFor(loginMode));
            int status = tempHasp.getLastError();
            if (status == 31) {
                Common.getLogger().info("No HASP key found for feature " + moduleCode + " (status code : " + status + ")");
                throw new LicenseException("No HASP key found for feature " + moduleCode, status);
            }
            if (status == 7) {
                Common.getLogger().info("HASP license container not available (status code : " + status + ")");
                throw new LicenseException("HASP license container not available", status);
            }
            if (status == 11) {
                Common.getLogger().info("Outdated HASP driver version installed (status code : " + status + ")");
                throw new LicenseException("Outdated HASP driver version installed", status);
            }
            if (status == 14) {
                Common.getLogger().info("HASP driver not installed (status code : " + status + ")");
                throw new LicenseException("HASP driver not installed", status);
            }
            if (status == 22) {
                Common.getLogger().info("Invalid vendor code (status code : " + status + ")");
                throw new LicenseException("Invalid vendor code", status);
            }
            // Any nonzero status not matched above is still rejected, so only a zero status
            // reaches the session assignment.
            if (status != 0) {
                Common.getLogger().info("Login to default feature failed (status code : " + status + ")");
                throw new LicenseException("Login to default feature failed", status);
            }
            // The field is set only after a zero status, so a failed attempt leaves no session
            // open.
            hasp = tempHasp;
            Common.getLogger().info("Session opened on " + loginMode + " with feature " + moduleCode);
            try {
                String loginInfo;
                // Null key info is replaced by an empty string, which cannot be parsed and so
                // lands in the JDOMException handler, closing the session.
                if ((loginInfo = hasp.getSessionInfo(Hasp.HASP_KEYINFO)) == null) {
                    loginInfo = "";
                }
                SAXBuilder builder = new SAXBuilder();
                // External general and parameter entities are turned off, so the key-info XML is
                // parsed without loading any external content.
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SmartElement haspInfo = XMLUtils.convertXMLTree(builder.build(new StringReader(loginInfo)).getRootElement());
                SmartElement keycaps = haspInfo.getChild2("keyspec").getChild2("keycaps");
                String keyOn;
                try {
                    // A missing element anywhere along this chain throws a NullPointerException,
                    // and the catch below falls back to localhost.
                    keyOn = haspInfo.getChild2("keyspec").getChild2("serveraddress").getChild2("address").getText();
                }
                catch (NullPointerException e) {
                    keyOn = "localhost";
                }
                // A key without an aes capability element is treated as a Hasp4 key and rejected
                // unless Hasp4 keys are allowed; the session is closed before throwing.
                if (!allowHasp4 && keycaps.getChild2("aes") == null) {
                    logout();
                    Common.getLogger().info("A session on a Hasp4 key was opened instead of Hasp HL (the key is on " + keyOn + ")");
                    throw new LicenseException("A session on a Hasp4 key was opened instead of Hasp HL (the key is on " + keyOn + ")");
                }
                Common.getLogger().info("The key is on " + keyOn);
                byte[] mainBuffer = new byte[48];
                // Reads 48 and 64 bytes from the two memory areas identified by these numbers; the
                // company names and the optional expiry are decoded from them.
                hasp.read(65520, 0, mainBuffer.length, mainBuffer);
                byte[] licenseBuffer = new byte[64];
                hasp.read(65522, 0, licenseBuffer.length, licenseBuffer);
                try {
                    // Either two zero bytes or this two-byte marker selects the Hasp4 layout:
                    // name1 is bytes 32 to 47 of mainBuffer followed by the first 6 bytes of
                    // licenseBuffer, and name2 is bytes 12 to 33 of licenseBuffer.
                    if ((mainBuffer[0] == 0 && mainBuffer[1] == 0) || (mainBuffer[0] == 21 && mainBuffer[1] == 76)) {
                        expirationDate = null;
                        String name1 = (new String(mainBuffer, 32, 16) + new String(licenseBuffer, 0, 6)).replace("\u00ff", " ").trim();
                        String name2 = new String(licenseBuffer, 12, 22).replace("\u00ff", " ").trim();
                        DllLink.companyName1 = name1;
                        DllLink.companyName2 = name2;
                        DllLink.hasp4 = true;
                        Common.getLogger().info("Hasp4 key detected");
                        // A key found by its buffer layout to be Hasp4 is still refused when Hasp4
                        // keys are not allowed, even though the capability check above passed.
                        if (!allowHasp4) {
                            logout();
                            throw new LicenseException("A session on a Hasp4 key was opened instead of Hasp HL (the key is on " + keyOn + ")");
                        }
                    }
                    else {
                        // The Hasp HL layout is the whole 48-byte buffer read as text, with U+00FF
                        // characters turned into spaces and the result trimmed.
                        String tempCompanyName = new String(mainBuffer).replace("\u00ff", " ").trim();
                        Matcher matcher;
                        // Text shaped like name1;name2;MMYY sets both names and an expiry; for the
                        // last part 0224 the month is 2 and the year is 2000 plus 24, a leap year,
                        // so the last day is 29.
                        if ((matcher = Pattern.compile("(.*);(.*);([0-1][0-9][0-9][0-9])").matcher(tempCompanyName)).matches()) {
                            int year = 2000 + Integer.parseInt(matcher.group(3).substring(2, 4));
                            int month = Integer.parseInt(matcher.group(3).substring(0, 2));
                            int day;
                            if (month == 4 || month == 6 || month == 9 || month == 11) {
                                day = 30;
                            }
                            else if (month == 2) {
                                if ((year %4 == 0 && year %100 != 0) || year %400 == 0) {
                                    day = 29;
                                }
                                else {
                                    day = 28;
                                }
                            }
                            else {
                                day = 31;
                            }
                            // Calendar months count from zero, hence month-1, and the time
                            // 23:59:59 keeps the whole last day of the month valid.
                            expirationDate = new GregorianCalendar(year, month-1, day, 23, 59, 59).getTime();
                            DllLink.companyName1 = matcher.group(1).trim();
                            DllLink.companyName2 = matcher.group(2).trim();
                        }
                        else if ((matcher = Pattern.compile("(.*);(.*)").matcher(tempCompanyName)).matches()) {
                            expirationDate = null;
                            DllLink.companyName1 = matcher.group(1).trim();
                            DllLink.companyName2 = matcher.group(2).trim();
                        }
                        else {
                            expirationDate = null;
                            DllLink.companyName1 = tempCompanyName;
                            DllLink.companyName2 = "";
                        }
                        DllLink.hasp4 = false;
                        Common.getLogger().info("Hasp HL key detected");
                    }
                }
                catch (LicenseException e) {
                    throw e;
                }
                catch (Exception e) {
                    DllLink.companyName1 = new String(mainBuffer).replace("\u00ff", " ").trim();
                    DllLink.companyName2 = "";
                    DllLink.hasp4 = false;
                    Common.getLogger().info("Strange key detected");
                }
                Common.getLogger().info("Company name : " + DllLink.companyName1 + " " + DllLink.companyName2);
                if (expirationDate == null) {
                    Common.getLogger().info("The key expires never");
                }
                else {
                    Common.getLogger().info("The key expires on " + SimpleDateFormat.getDateTimeInstance().format(expirationDate));
                }
                Common.getLogger().info("Today is " + SimpleDateFormat.getDateTimeInstance().format(new Date()));
                // hasExpired calls isLoggedIn, which locks lockObject again; Java monitors are
                // reentrant, so this nested call does not block while login holds the lock.
                if (hasExpired()) {
                    logout();
                    String message = "The key has expired !";
                    Common.getLogger().info(message);
                    throw new LicenseException(message, 31);
                }
            }
            catch (JDOMException e) {
                logout();
                Common.getLogger().info("Unable to read the HASP key information");
                throw new LicenseException("Unable to read the HASP key information");
            }
            catch (IOException e) {
                logout();
                Common.getLogger().info("Unable to read the HASP key information");
                throw new LicenseException("Unable to read the HASP key information");
            }
        }
    }

    /**
     * Calling this with no open session does nothing, which lets login call it freely on every
     * failure path.
     */
    public static void logout() {
        synchronized (lockObject) {
            if (hasp == null) {
                return;
            }
            hasp.logout();
            hasp = null;
            DllLink.companyName1 = null;
            DllLink.companyName2 = null;
            expirationDate = null;
            DllLink.hasp4 = false;
            Common.getLogger().info("Session closed");
        }
    }

    /**
     * Unlike isLoggedIn, this asks the key for session info, so a key that was removed or a
     * session that was lost reports false; any exception also counts as logged out.
     */
    public static boolean isStillLoggedIn() {
        synchronized (lockObject) {
            if (hasp == null) {
                return false;
            }
            try {
                hasp.getSessionInfo(Hasp.HASP_SESSIONINFO);
                if (hasp.getLastError() != 0) {
                    return false;
                }
                return true;
            }
            catch (Throwable t) {
                return false;
            }
        }
    }

    public static boolean isLoggedIn() {
        synchronized (lockObject) {
            return hasp != null;
        }
    }

    /**
     * With no session the licence counts as expired; a null expiry never expires, and otherwise
     * the licence is expired from the expiry moment on, because before returns false when the two
     * times are equal.
     */
    public static boolean hasExpired() {
        if (!isLoggedIn()) {
            return true;
        }
        if (expirationDate == null) {
            return false;
        }
        return !new Date().before(expirationDate);
    }

    public static Date getExpirationDate() {
        return expirationDate;
    }

    public static String getCompanyName1() {
        return companyName1;
    }

    public static String getCompanyName2() {
        return companyName2;
    }

    public static boolean isHasp4Key() {
        return hasp4;
    }

    /**
     * True only while a session is open on a key that was not detected as Hasp4.
     */
    public static boolean isHaspHLKey() {
        return isLoggedIn() && !isHasp4Key();
    }

    /**
     * Each mode with a key maps to its own vendor code constant; any other mode, which here is
     * only DEMONSTRATION, falls through to the last return.
     */
    private static String getVendorCodeFor(Mode loginMode) {
        if (loginMode == Mode.MONOPOST_KEY) {
            return MONOPOST_VENDOR_CODE;
        }
        if (loginMode == Mode.NETWORK_KEY) {
            return NETWORK_VENDOR_CODE;
        }
        if(loginMode == Mode.EVALUATION) {
            return TIME_VENDOR_CODE;
        }
        return "";
    }

    /**
     * Returns true when either the Java home or the native library path contains the folder name
     * Program Files (x86); nothing else is checked.
     */
    public static boolean is64BitOS() {
        return System.getProperty("java.home").indexOf("Program Files (x86)") > -1 ||
               System.getProperty("java.library.path").indexOf("Program Files (x86)") > -1;
    }

    /**
     * Each mode gives a numeric code and a save string; the codes do not follow declaration order,
     * since EVALUATION is 4 and DEMONSTRATION is 3.
     */
    public enum Mode implements CodeableEnum, XMLEnumExportable<DllLink.Mode> {
        MONOPOST_KEY {
            @Override
            public int getCode() {
                return 1;
            }
            @Override
            public String getSaveString() {
                return "MONO";
            }
        }, NETWORK_KEY {
            @Override
            public int getCode() {
                return 2;
            }
            @Override
            public String getSaveString() {
                return "RESEAU";
            }
        }, EVALUATION {
            @Override
            public int getCode() {
                return 4;
            }
            @Override
            public String getSaveString() {
                return "EVAL";
            }
        }, DEMONSTRATION {
            @Override
            public int getCode() {
                return 3;
            }
            @Override
            public String getSaveString() {
                return "DEMO";
            }
        };

        public abstract String getSaveString();

        /**
         * Linear search over all modes by save string, so MONO gives MONOPOST_KEY; an unknown
         * string returns null, and a null argument throws a NullPointerException because equals is
         * called on it.
         */
        public static Mode getModeFrom(String saveString) {
            for (Mode mode : EnumSet.allOf(Mode.class)) {
                if (saveString.equals(mode.getSaveString())) {
                    return mode;
                }
            }
            return null;
        }
    }
}
