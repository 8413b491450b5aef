/*
 * Opens and closes licence sessions on Hasp protection keys for numbered features, and records
 * what the key reports about itself. login builds a feature id from the module code, mode and
 * generation, and logs in with a vendor code. A failing status becomes a LicenseException; on
 * success the session is pushed on HASP_STACK, and the key's XML info and a 48-byte memory block
 * are parsed into the KeyInfo held in keyInfo. logout closes sessions by module code and clears
 * keyInfo once none remain, and hasExpired answers true whenever no session is open. Shared state
 * is used under LOCK_OBJECT, except in getKeyInfo, which reads keyInfo without it.
 */
package com.garralix;

import Aladdin.Hasp;

import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLUtils;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class DllLink
{

    /**
     * Open sessions as (module code, Hasp) pairs, oldest at index 0. login pushes one entry per
     * success, so the same module code can appear twice. The logout methods are the only code that
     * removes entries. Guard every access with LOCK_OBJECT.
     */
    private static final Stack<Map.Entry<Integer, Hasp>> HASP_STACK = new Stack<>();
    /**
     * KeyInfo from the latest successful login. It is null before any login, and logout(int)
     * resets it to null once HASP_STACK is empty. A later login overwrites it even while older
     * sessions stay open.
     */
    private static DllLink.KeyInfo keyInfo = null;
    private static final Object LOCK_OBJECT = new Object();
    private static final String MONOPOST_VENDOR_CODE =
            "ldoqatUiIRcR8RyOWjvnis/7ftu4DUYjs5TUhOpeyEwa6vxfK0PFgdxQ+fsOqwfHGMkOO5/IpmwmF1/c1izJax7wUlUs9tMVJgCk9wJ8LwTa7XJLT6/MdfGHXElaG95+yIn8N7iwGw0L/N5NcVA7C/WnG8BZhszlR9H66PKNhCq9bsjNxLQCP2MnVlh0qr1gNWudWLep07YrVFXvpRJg/4UCd1altFnr1aPMFkAR4A1QYODmbhmGPcJ23PcvGVV4O1zIKbuhr/9V2420jGJi7lnroBKIQ9aAaws9rkbZH6z0IiTrRH6IUM1S4YeC49sw3nxKHesyuvsNrdYcDufj8CL55+vEYS5l/VjIn4YxiT5t3a/twQq5lj/YdCcVxkj37Qik/NMgF96Fy9FFcpyX8URPld0jEaqOi3Q9lzK7Pqn4n2HVS6JXUkNZxP0Rkx4ShrRIlDrA+k+NQ4yOjDZHcpWxfBETaMAW9T8i7ZyBKsRLs6z7GWWslOc5H9PsDptrUFhxUTLDPMg13DFzH53uCOC71aYbCiEjf2TOw0RFXSKk75Z26WPdxgidBxRlwgVzN1wQbjMXQ/2p25NCkXkTAWsvIK9r4VZKJojLj71cTVa4NocZ92Q6tHVz7QL1rMvWlNoUyMQ0uIRftJab6NNAaWCv8l/gkBqqczoVeYDDM5BqHsL8fxoJfddPeKNFMF5//m7Jmq6WrN9Mkb0XrUN0yKe3yIEonTAppYlo8x4dKxzIyvegJQaA1560xp50Epo+H5CPaFDG8sDmK4tvQqocgdNVk20MTjHvDhYnugic6Wl7/aDPD/e1vJN0TCsIEEGI/cZuQE87qSYnNVdgNjrqNup4Cigix+M+sXUVeXM9sLRa93l6IZmVHG3REfGYILkEXPbA/NOWh8opPbTXEWpS3aBEFOxFQ90mTVgVMc2fraYeYjm4We/KB/JicmgTisTaxePEPDNPKE4wwcWbztygsQ==";
    private static final String NETWORK_VENDOR_CODE =
            "nvvvWcN+lFY7Ato2abhjk01NoD750mlxTVCvAIZ2a5snB7XaUlSbrTGrscZo4oV0GMPbxms8rVRwFEhouPvQeWdyjIV2IDnCvg/RatsbXovxzfT9SmXLc7RtpxtgbvD3PmlzUDHvHLDHL0pF3QEwhJEVmGkSaP7N256e0ygM5bpySV7NX56SJEHPq+kYWpXfvJcR+uToGTQuf//ZPeVnYzrxNUNQNKkno/1h1XvJ5DOUP0k9Kj+Cebd/4VGuoeOlZAMpG7ra1tmrdWX/YOf9lumu6sRcY9v+tTR05MIxnoh1JnWEeH/RsOTSLwybepHBCfnqoBWI52urY0K/bGGgYj9zbDcNbZ2yZm1QPO1ONyPWJPa2SuvptKjYplxQaW0k1bCEQj7RDfVka755YFBNnX8PoHa2pGF/HLOcYlm/dfuC2VGGRSc26PQmvzrDsxj38wiBzeS5D/aJEkgCcWGjJAORk9BBn8kvOuOSqmyE5h/PlWt/alnr67DxkfYhbYuFuh8YpIwic81G929uV7zFs7uonSy2B157tj2J6mdCik1l8DStmX7dXxdYSn7VNBhzigBgSEdooPMl6KcciO56E1u6+D+z7qye1f8HZA0+0DXZmUViHpGMXhxc/prAr7osK0eLd2kbVOTBp/yJ3wnWQik00IOdTlGwXTJdECk0UgPGeLeVSQubXeE/y1XOl1UoHhjVi+9F2qNaY9yyHsNK28y4IrLNS2CUYHZYs+RosbA/sYOFceN4SCJ8ccK7QM5D5TALjA7HkXZrNClb246Htn8MUtqAqCYtP4voiC1nIe0lm6TFlET9y4N0bYEmvqCFaaNWjRWxTVRUTm4INAnDoYfWmiJIm5h9yTKNN9YJswlH5+uR5nFRjmPbPVv3kqdIfFjm3I+xyvX+K4OqblFkZ8nuvWoadWnm3ikYN72OIsWoc9oGp6X0lezZHMWI3YN6SXmXT9ZWUcwC0sNagx/j0w==";
    /**
     * Status code placed in the LicenseException that login throws when the key's expiration date
     * has passed, so callers can tell it apart from the status codes reported by the library.
     */
    public static final int HASP_KEY_EXPIRED = 101;
    public static final String LOCALHOST = "localhost";

    static {
        // Only a log line depends on this check; its result does not change how the class behaves.
        if (is64BitOS()) {
            Common.getLogger().info("64 bit system detected (may be wrong)");
        }
        else {
            Common.getLogger().info("32 bit system detected");
        }
        // The JVM reports its own data model here, so this line can say 32 while the line above
        // says 64.
        Common.getLogger().info(System.getProperty("sun.arch.data.model") + " bit Java VM detected");
    }

    /**
     * Holds both the class monitor and LOCK_OBJECT, so logins never overlap and never run
     * alongside logout or hasExpired. Each return leaves one more entry on HASP_STACK. Every
     * rejected status throws before the push, so a failed call leaves the stack unchanged.
     */
    public static synchronized void login(DllLink.Mode mode, int moduleCode, DllLink.Generation generation)
            throws LicenseException
    {
        Object lockObject = LOCK_OBJECT;
        synchronized (lockObject) {
            long featureId;
            if (generation == DllLink.Generation.SENTINEL_LDK) {
                featureId = moduleCode;
            }
            else {
                // For HASP_HL the low bits carry the module code, bit 14 (16384) marks
                // MONOPOST_KEY and bit 15 (32768) any other mode, and all higher bits are set.
                // Example: moduleCode 5 on MONOPOST_KEY gives 0xFFFFFFFFFFFF4005, logged as
                // -49147. A module code of 16384 or more shares bits with the mode flag.
                featureId = 0xFFFFFFFFFFFF0000L | moduleCode | (mode == DllLink.Mode.MONOPOST_KEY
                        ? 16384L : 32768L);
            }
            Common.getLogger().info("Trying to connect with feature " + moduleCode + " (internal code " + featureId + ") on "
                    + mode + " with " + generation);
            Hasp tempHasp = new Hasp(featureId);
            if (generation == DllLink.Generation.SENTINEL_LDK) {
                // SENTINEL_LDK logs in through a scope document that names the license manager
                // host. For NETWORK_KEY, "~" is put in front of "localhost"; every other mode uses
                // "localhost" alone.
                tempHasp.loginScope("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                        + "<haspscope><license_manager hostname=\""
                        + (mode == DllLink.Mode.NETWORK_KEY ? "~" : "")
                        + "localhost" + "\" /></haspscope>", getVendorCodeFor(mode, generation));
            }
            else {
                tempHasp.login(getVendorCodeFor(mode, generation));
            }
            int status = tempHasp.getLastError();
            // Status 31 is the case the code reports as no key found for the feature. It opens a
            // second session on a default feature (id 0 for SENTINEL_LDK, only the mode flag for
            // HASP_HL) so the exception can still carry the key's address, id and XML. That
            // session is closed before the throw.
            if (status == 31) {
                Hasp defaultHasp =
                        new Hasp(generation == DllLink.Generation.SENTINEL_LDK ? 0L
                                : 0xFFFFFFFFFFFF0000L | (mode == DllLink.Mode.MONOPOST_KEY
                                ? 16384L : 32768L));
                if (generation == DllLink.Generation.SENTINEL_LDK) {
                    defaultHasp.loginScope("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                            + "<haspscope><license_manager hostname=\""
                            + (mode == DllLink.Mode.NETWORK_KEY ? "~" : "")
                            + "localhost" + "\" /></haspscope>", getVendorCodeFor(mode, generation));
                }
                else {
                    defaultHasp.login(getVendorCodeFor(mode, generation));
                }
                String sessionInfo = defaultHasp.getSessionInfo(Hasp.HASP_KEYINFO);
                SmartElement xmlKeyInfo;
                String netAddress;
                String keyId;
                // Null session info is turned into an empty string so the parser below gets a
                // reader and reports failure by throwing. The catch then leaves all three values
                // null.
                if (sessionInfo == null) {
                    sessionInfo = "";
                }
                try {
                    xmlKeyInfo =
                            XMLUtils.convertXMLTree(
                                    new SAXBuilder().build(new StringReader(sessionInfo)).getRootElement());
                    try {
                        // The network address path depends on the generation:
                        // keyspec/serveraddress/address for HASP_HL, keyspec/port/address
                        // otherwise. A missing element is reported as a NullPointerException,
                        // which falls back to "localhost".
                        netAddress = mode == DllLink.Mode.NETWORK_KEY
                                ? xmlKeyInfo.getChild2("keyspec")
                                        .getChild2(generation == DllLink.Generation.HASP_HL
                                                ? "serveraddress" : "port").getChild2("address").getText()
                                : "localhost";
                    }
                    catch (NullPointerException e) {
                        netAddress = "localhost";
                    }
                    try {
                        keyId = xmlKeyInfo.getChild2("keyspec").getChild2("hasp").getChild2("haspid").getText();
                    }
                    catch (NullPointerException e) {
                        keyId = null;
                    }
                }
                catch (Exception e) {
                    xmlKeyInfo = null;
                    netAddress = null;
                    keyId = null;
                }
                defaultHasp.logout();
                Common.getLogger().info("No HASP key found for feature " + moduleCode
                        + " (status code : " + status + ")");
                throw new LicenseException("No HASP key found for feature " + moduleCode, status,
                        new DllLink.KeyInfo(netAddress, keyId, xmlKeyInfo));
            }
            else if (status == 7) {
                Common.getLogger().info("HASP license container not available (status code : " + status + ")");
                throw new LicenseException("HASP license container not available", status);
            }
            else if (status == 11) {
                Common.getLogger().info("Outdated HASP driver version installed (status code : " + status + ")");
                throw new LicenseException("Outdated HASP driver version installed", status);
            }
            else if (status == 14) {
                Common.getLogger().info("HASP driver not installed (status code : " + status + ")");
                throw new LicenseException("HASP driver not installed", status);
            }
            else if (status == 22) {
                Common.getLogger().info("Invalid vendor code (status code : " + status + ")");
                throw new LicenseException("Invalid vendor code", status);
            }
            else if (status != 0) {
                Common.getLogger().info("Login to default feature failed (status code : " + status + ")");
                throw new LicenseException("Login to default feature failed", status);
            }
            // Pushed before the key info is read, so hasExpired below sees a non-empty stack and
            // checks the date. A parse failure later in this method still leaves the session open.
            HASP_STACK.push(new AbstractMap.SimpleImmutableEntry<>(moduleCode, tempHasp));
            Common.getLogger().info("Session opened in " + mode + " mode with feature " + moduleCode);
            try {
                String sessionInfo = tempHasp.getSessionInfo(Hasp.HASP_KEYINFO);
                if (sessionInfo == null) {
                    sessionInfo = "";
                }
                SmartElement xmlKeyInfo =
                        XMLUtils.convertXMLTree(
                                new SAXBuilder().build(new StringReader(sessionInfo)).getRootElement());
                String netAddress;
                try {
                    // Same lookup as in the failure branch; here the result goes into the KeyInfo
                    // and the log.
                    netAddress = mode == DllLink.Mode.NETWORK_KEY
                            ? xmlKeyInfo.getChild2("keyspec").getChild2(generation == DllLink.Generation.HASP_HL
                                    ? "serveraddress" : "port").getChild2("address").getText()
                            : "localhost";
                }
                catch (NullPointerException e) {
                    netAddress = "localhost";
                }
                String keyId;
                try {
                    keyId = xmlKeyInfo.getChild2("keyspec").getChild2("hasp").getChild2("haspid").getText();
                }
                catch (NullPointerException e) {
                    keyId = null;
                }
                Common.getLogger().info("The key ID is " + keyId);
                Common.getLogger().info("The key is on " + netAddress);
                // These keycaps checks only log; they do not change the session or keyInfo.
                if (xmlKeyInfo.getChild2("keyspec").getChild2("keycaps").childExists2("driverless")) {
                    Common.getLogger().info("The key is Driverless");
                }
                if (xmlKeyInfo.getChild2("keyspec").getChild2("keycaps").childExists2("haspsl")
                        || xmlKeyInfo.getChild2("keyspec").getChild2("keycaps").childExists2("haspsl-adminmode")) {
                    Common.getLogger().info("The key is software");
                }
                // The NET key type is only looked up for HASP_HL network keys. Any failure in the
                // lookup is logged and ignored.
                if (generation == DllLink.Generation.HASP_HL && mode == DllLink.Mode.NETWORK_KEY) {
                    try {
                        Common.getLogger().info("The network key is a NET"
                                + xmlKeyInfo.getChild2("keyspec").getChild2("hasp")
                                        .getChild2("nethasptype").getText() + " key");
                    }
                    catch (Exception e) {
                        Common.getLogger().info("Unable to get the network key type");
                    }
                }
                // Reads 48 bytes from offset 0 of a data area chosen by the generation. The text
                // is expected as "name1;name2;MMYY" or "name1;name2", with any padding removed by
                // trim.
                byte[] memory = new byte[48];
                tempHasp.read(generation == DllLink.Generation.SENTINEL_LDK ? 0xFFF5L : 65520L, 0, memory);
                String companyName1;
                String companyName2;
                Date expirationDate;
                try {
                    String tempCompanyName = new String(memory, Charset.forName("ISO-8859-1")).trim();
                    // The greedy first group means that with more than two semicolons, the last
                    // two split the fields. Group 3 must be four digits whose first digit is 0 or
                    // 1.
                    Matcher matcher = Pattern.compile("(.*);(.*);([0-1][0-9][0-9][0-9])").matcher(tempCompanyName);
                    if (matcher.matches()) {
                        // Digits 0224 give month 2 and year 2000 + 24. Because 2024 is divisible
                        // by 4 and not by 100, the day is 29. The key then runs out at 23:59:59
                        // local time on the last day of that month.
                        int year = 2000 + Integer.parseInt(matcher.group(3).substring(2, 4));
                        int month = Integer.parseInt(matcher.group(3).substring(0, 2));
                        int day;
                        if (month == 4 || month == 6 || month == 9 || month == 11) {
                            day = 30;
                        }
                        else if (month == 2) {
                            day = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
                        }
                        else {
                            day = 31;
                        }

                        // GregorianCalendar is lenient by default, so month digits 00 or 13 to 19,
                        // which the pattern accepts, roll into the neighbouring year instead of
                        // failing.
                        expirationDate = (new GregorianCalendar(year, month - 1, day, 23, 59, 59)).getTime();
                        companyName1 = matcher.group(1).trim();
                        companyName2 = matcher.group(2).trim();
                    }
                    else {
                        // No date digits means no expiry. The text is split on a semicolon if it
                        // has one, else taken whole as the first name.
                        expirationDate = null;
                        matcher = Pattern.compile("(.*);(.*)").matcher(tempCompanyName);
                        if (matcher.matches()) {
                            companyName1 = matcher.group(1).trim();
                            companyName2 = matcher.group(2).trim();
                        }
                        else {
                            companyName1 = tempCompanyName;
                            companyName2 = "";
                        }
                    }
                    keyInfo = new DllLink.KeyInfo(netAddress, companyName1, companyName2, expirationDate, keyId,
                            xmlKeyInfo);
                }
                catch (Exception e) {
                    companyName1 = (new String(memory)).replace('\u00ff', ' ').trim();
                    companyName2 = "";
                    expirationDate = null;
                    Common.getLogger().info("Strange key detected");
                    keyInfo = new DllLink.KeyInfo(netAddress, companyName1, companyName2, keyId,
                            xmlKeyInfo);
                }
                Common.getLogger().info("Company name : " + (companyName1 + ' ' + companyName2).trim());
                if (expirationDate == null) {
                    Common.getLogger().info("The key expires never");
                }
                else {
                    Common.getLogger().info("The key expires on " + SimpleDateFormat.getDateTimeInstance()
                            .format(expirationDate));
                }
                Common.getLogger().info("For your information, today is " + SimpleDateFormat.getDateTimeInstance()
                        .format(new Date()));
                // An expired key closes every open session, not just this one, so no licence stays
                // held. keyInfo is copied first because logout resets it to null once the stack is
                // empty, and the copy is attached to the exception.
                if (hasExpired(expirationDate)) {
                    Common.getLogger().info("The key has expired !");
                    DllLink.KeyInfo tempKeyInfo = keyInfo;
                    logout();
                    throw new LicenseException("The key has expired !", HASP_KEY_EXPIRED, tempKeyInfo);
                }
            }
            catch (JDOMException | IOException ignored) {
                ;
            }
        }
    }

    /**
     * Closes every open session. Each pass peeks at the top entry's module code, but logout(int)
     * removes the oldest entry with that code. Every pass still removes one entry, so the loop
     * ends. keyInfo becomes null after the last one.
     */
    public static void logout()
    {
        Object obj = LOCK_OBJECT;
        synchronized (obj) {
            while (!HASP_STACK.isEmpty()) {
                logout((HASP_STACK.peek()).getKey());
            }
        }
    }

    /**
     * Closes and removes only the oldest session with this module code; a duplicate pushed later
     * stays open. An unknown code changes nothing. The break right after remove avoids a
     * ConcurrentModificationException from the iterator.
     */
    public static void logout(int moduleCode)
    {
        Object obj = LOCK_OBJECT;
        synchronized (obj) {
            Iterator<Map.Entry<Integer, Hasp>> iterator = HASP_STACK.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Hasp> entry = iterator.next();
                if (entry.getKey() == moduleCode) {
                    entry.getValue().logout();
                    HASP_STACK.remove(entry);
                    Common.getLogger().info("Session with feature " + moduleCode + " closed");
                    break;
                }
            }
            // Checked even when nothing matched, so keyInfo is cleared whenever the stack is empty
            // after this call.
            if (HASP_STACK.isEmpty()) {
                keyInfo = null;
            }
        }
    }

    /**
     * With no open session it answers true whatever the date. Otherwise a null date never expires,
     * and a date counts as expired from that instant on, because the test is "now is not before
     * expirationDate".
     */
    public static boolean hasExpired(Date expirationDate)
    {
        Object obj = LOCK_OBJECT;
        synchronized (obj) {
            if (HASP_STACK.isEmpty()) {
                return true;
            }
        }
        // The date comparison runs outside the lock; only the emptiness check needs the shared
        // stack.
        return expirationDate == null ? false : !(new Date()).before(expirationDate);
    }

    /**
     * Read without LOCK_OBJECT. It is null before a successful login and after the last session
     * closes.
     */
    public static DllLink.KeyInfo getKeyInfo()
    {
        return keyInfo;
    }

    /**
     * Only NETWORK_KEY with HASP_HL gets the NETWORK_VENDOR_CODE text. Every other pair, including
     * DEMONSTRATION and NETWORK_KEY with SENTINEL_LDK, gets the same text as MONOPOST_VENDOR_CODE.
     */
    private static String getVendorCodeFor(DllLink.Mode loginMode, DllLink.Generation generation)
    {
        return loginMode == DllLink.Mode.MONOPOST_KEY
                ? "ldoqatUiIRcR8RyOWjvnis/7ftu4DUYjs5TUhOpeyEwa6vxfK0PFgdxQ+fsOqwfHGMkOO5/IpmwmF1/c1izJax7wUlUs9tMVJgCk9wJ8LwTa7XJLT6/MdfGHXElaG95+yIn8N7iwGw0L/N5NcVA7C/WnG8BZhszlR9H66PKNhCq9bsjNxLQCP2MnVlh0qr1gNWudWLep07YrVFXvpRJg/4UCd1altFnr1aPMFkAR4A1QYODmbhmGPcJ23PcvGVV4O1zIKbuhr/9V2420jGJi7lnroBKIQ9aAaws9rkbZH6z0IiTrRH6IUM1S4YeC49sw3nxKHesyuvsNrdYcDufj8CL55+vEYS5l/VjIn4YxiT5t3a/twQq5lj/YdCcVxkj37Qik/NMgF96Fy9FFcpyX8URPld0jEaqOi3Q9lzK7Pqn4n2HVS6JXUkNZxP0Rkx4ShrRIlDrA+k+NQ4yOjDZHcpWxfBETaMAW9T8i7ZyBKsRLs6z7GWWslOc5H9PsDptrUFhxUTLDPMg13DFzH53uCOC71aYbCiEjf2TOw0RFXSKk75Z26WPdxgidBxRlwgVzN1wQbjMXQ/2p25NCkXkTAWsvIK9r4VZKJojLj71cTVa4NocZ92Q6tHVz7QL1rMvWlNoUyMQ0uIRftJab6NNAaWCv8l/gkBqqczoVeYDDM5BqHsL8fxoJfddPeKNFMF5//m7Jmq6WrN9Mkb0XrUN0yKe3yIEonTAppYlo8x4dKxzIyvegJQaA1560xp50Epo+H5CPaFDG8sDmK4tvQqocgdNVk20MTjHvDhYnugic6Wl7/aDPD/e1vJN0TCsIEEGI/cZuQE87qSYnNVdgNjrqNup4Cigix+M+sXUVeXM9sLRa93l6IZmVHG3REfGYILkEXPbA/NOWh8opPbTXEWpS3aBEFOxFQ90mTVgVMc2fraYeYjm4We/KB/JicmgTisTaxePEPDNPKE4wwcWbztygsQ=="
                : (loginMode == DllLink.Mode.NETWORK_KEY
                ? (generation == DllLink.Generation.HASP_HL
                ? "nvvvWcN+lFY7Ato2abhjk01NoD750mlxTVCvAIZ2a5snB7XaUlSbrTGrscZo4oV0GMPbxms8rVRwFEhouPvQeWdyjIV2IDnCvg/RatsbXovxzfT9SmXLc7RtpxtgbvD3PmlzUDHvHLDHL0pF3QEwhJEVmGkSaP7N256e0ygM5bpySV7NX56SJEHPq+kYWpXfvJcR+uToGTQuf//ZPeVnYzrxNUNQNKkno/1h1XvJ5DOUP0k9Kj+Cebd/4VGuoeOlZAMpG7ra1tmrdWX/YOf9lumu6sRcY9v+tTR05MIxnoh1JnWEeH/RsOTSLwybepHBCfnqoBWI52urY0K/bGGgYj9zbDcNbZ2yZm1QPO1ONyPWJPa2SuvptKjYplxQaW0k1bCEQj7RDfVka755YFBNnX8PoHa2pGF/HLOcYlm/dfuC2VGGRSc26PQmvzrDsxj38wiBzeS5D/aJEkgCcWGjJAORk9BBn8kvOuOSqmyE5h/PlWt/alnr67DxkfYhbYuFuh8YpIwic81G929uV7zFs7uonSy2B157tj2J6mdCik1l8DStmX7dXxdYSn7VNBhzigBgSEdooPMl6KcciO56E1u6+D+z7qye1f8HZA0+0DXZmUViHpGMXhxc/prAr7osK0eLd2kbVOTBp/yJ3wnWQik00IOdTlGwXTJdECk0UgPGeLeVSQubXeE/y1XOl1UoHhjVi+9F2qNaY9yyHsNK28y4IrLNS2CUYHZYs+RosbA/sYOFceN4SCJ8ccK7QM5D5TALjA7HkXZrNClb246Htn8MUtqAqCYtP4voiC1nIe0lm6TFlET9y4N0bYEmvqCFaaNWjRWxTVRUTm4INAnDoYfWmiJIm5h9yTKNN9YJswlH5+uR5nFRjmPbPVv3kqdIfFjm3I+xyvX+K4OqblFkZ8nuvWoadWnm3ikYN72OIsWoc9oGp6X0lezZHMWI3YN6SXmXT9ZWUcwC0sNagx/j0w=="
                : "ldoqatUiIRcR8RyOWjvnis/7ftu4DUYjs5TUhOpeyEwa6vxfK0PFgdxQ+fsOqwfHGMkOO5/IpmwmF1/c1izJax7wUlUs9tMVJgCk9wJ8LwTa7XJLT6/MdfGHXElaG95+yIn8N7iwGw0L/N5NcVA7C/WnG8BZhszlR9H66PKNhCq9bsjNxLQCP2MnVlh0qr1gNWudWLep07YrVFXvpRJg/4UCd1altFnr1aPMFkAR4A1QYODmbhmGPcJ23PcvGVV4O1zIKbuhr/9V2420jGJi7lnroBKIQ9aAaws9rkbZH6z0IiTrRH6IUM1S4YeC49sw3nxKHesyuvsNrdYcDufj8CL55+vEYS5l/VjIn4YxiT5t3a/twQq5lj/YdCcVxkj37Qik/NMgF96Fy9FFcpyX8URPld0jEaqOi3Q9lzK7Pqn4n2HVS6JXUkNZxP0Rkx4ShrRIlDrA+k+NQ4yOjDZHcpWxfBETaMAW9T8i7ZyBKsRLs6z7GWWslOc5H9PsDptrUFhxUTLDPMg13DFzH53uCOC71aYbCiEjf2TOw0RFXSKk75Z26WPdxgidBxRlwgVzN1wQbjMXQ/2p25NCkXkTAWsvIK9r4VZKJojLj71cTVa4NocZ92Q6tHVz7QL1rMvWlNoUyMQ0uIRftJab6NNAaWCv8l/gkBqqczoVeYDDM5BqHsL8fxoJfddPeKNFMF5//m7Jmq6WrN9Mkb0XrUN0yKe3yIEonTAppYlo8x4dKxzIyvegJQaA1560xp50Epo+H5CPaFDG8sDmK4tvQqocgdNVk20MTjHvDhYnugic6Wl7/aDPD/e1vJN0TCsIEEGI/cZuQE87qSYnNVdgNjrqNup4Cigix+M+sXUVeXM9sLRa93l6IZmVHG3REfGYILkEXPbA/NOWh8opPbTXEWpS3aBEFOxFQ90mTVgVMc2fraYeYjm4We/KB/JicmgTisTaxePEPDNPKE4wwcWbztygsQ==")
                : "ldoqatUiIRcR8RyOWjvnis/7ftu4DUYjs5TUhOpeyEwa6vxfK0PFgdxQ+fsOqwfHGMkOO5/IpmwmF1/c1izJax7wUlUs9tMVJgCk9wJ8LwTa7XJLT6/MdfGHXElaG95+yIn8N7iwGw0L/N5NcVA7C/WnG8BZhszlR9H66PKNhCq9bsjNxLQCP2MnVlh0qr1gNWudWLep07YrVFXvpRJg/4UCd1altFnr1aPMFkAR4A1QYODmbhmGPcJ23PcvGVV4O1zIKbuhr/9V2420jGJi7lnroBKIQ9aAaws9rkbZH6z0IiTrRH6IUM1S4YeC49sw3nxKHesyuvsNrdYcDufj8CL55+vEYS5l/VjIn4YxiT5t3a/twQq5lj/YdCcVxkj37Qik/NMgF96Fy9FFcpyX8URPld0jEaqOi3Q9lzK7Pqn4n2HVS6JXUkNZxP0Rkx4ShrRIlDrA+k+NQ4yOjDZHcpWxfBETaMAW9T8i7ZyBKsRLs6z7GWWslOc5H9PsDptrUFhxUTLDPMg13DFzH53uCOC71aYbCiEjf2TOw0RFXSKk75Z26WPdxgidBxRlwgVzN1wQbjMXQ/2p25NCkXkTAWsvIK9r4VZKJojLj71cTVa4NocZ92Q6tHVz7QL1rMvWlNoUyMQ0uIRftJab6NNAaWCv8l/gkBqqczoVeYDDM5BqHsL8fxoJfddPeKNFMF5//m7Jmq6WrN9Mkb0XrUN0yKe3yIEonTAppYlo8x4dKxzIyvegJQaA1560xp50Epo+H5CPaFDG8sDmK4tvQqocgdNVk20MTjHvDhYnugic6Wl7/aDPD/e1vJN0TCsIEEGI/cZuQE87qSYnNVdgNjrqNup4Cigix+M+sXUVeXM9sLRa93l6IZmVHG3REfGYILkEXPbA/NOWh8opPbTXEWpS3aBEFOxFQ90mTVgVMc2fraYeYjm4We/KB/JicmgTisTaxePEPDNPKE4wwcWbztygsQ==");
    }

    /**
     * True only when the JVM's home or library path contains the folder name "Program Files
     * (x86)". Any other layout, including a 64-bit JVM installed elsewhere, reports false, which
     * is why the static block's log says "may be wrong".
     */
    public static boolean is64BitOS()
    {
        return System.getProperty("java.home").indexOf("Program Files (x86)") > -1 || System.getProperty("java.library.path")
                .indexOf("Program Files (x86)") > -1;
    }
    /**
     * How a key is reached. getCode gives the number form and getSaveString the stored text form;
     * getModeFrom maps the stored text back to a constant.
     */
    public enum Mode implements CodeableEnum, XMLEnumExportable<DllLink.Mode>
    {
        MONOPOST_KEY {

            public int getCode()
            {
                return 1;
            }

            public String getSaveString()
            {
                return "MONO";
            }
        },
        NETWORK_KEY {

            public int getCode()
            {
                return 2;
            }

            public String getSaveString()
            {
                return "RESEAU";
            }
        },
        DEMONSTRATION {

            public int getCode()
            {
                return 3;
            }

            public String getSaveString()
            {
                return "DEMO";
            }
        };

        public abstract String getSaveString();

        /**
         * Linear search over all constants comparing save strings exactly and case-sensitively. An
         * unknown string returns null, and a null argument throws a NullPointerException at
         * equals.
         */
        public static DllLink.Mode getModeFrom(String saveString)
        {
            Iterator<DllLink.Mode> iterator = EnumSet.allOf(DllLink.Mode.class).iterator();
            DllLink.Mode mode;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                mode = iterator.next();
            } while (!saveString.equals(mode.getSaveString()));

            return mode;
        }

    }
    /**
     * Key generation. It selects the feature id layout, the login call, the XML address path and
     * the memory area that login reads. toString gives the display names used in log lines.
     */
    public enum Generation implements XMLEnumExportable<DllLink.Generation>
    {
        HASP_HL {

            public String toString()
            {
                return "Hasp HL";
            }
        },
        SENTINEL_LDK {

            public String toString()
            {
                return "Sentinel LDK";
            }
        };

    }
    /**
     * Immutable snapshot of one key. Fields a constructor does not receive stay null, so callers
     * must expect null names, expiration date, key id or XML.
     */
    public static class KeyInfo
    {
        private final String machineName;
        private final String companyName1;
        private final String companyName2;
        private final Date expirationDate;
        private final String keyId;
        private final SmartElement xmlKeyInfo;

        /**
         * Used only for the exception thrown when the feature is not found; company names and
         * expiration date are null.
         */
        private KeyInfo(String machineName, String keyId, SmartElement xmlKeyInfo)
        {
            this.machineName = machineName;
            this.companyName1 = null;
            this.companyName2 = null;
            this.expirationDate = null;
            this.keyId = keyId;
            this.xmlKeyInfo = xmlKeyInfo;
        }

        /**
         * Used when the memory block could not be decoded; the expiration date is null, which
         * hasExpired treats as never expiring.
         */
        private KeyInfo(String machineName, String companyName1, String companyName2, String keyId,
                SmartElement xmlKeyInfo)
        {
            this.machineName = machineName;
            this.companyName1 = companyName1;
            this.companyName2 = companyName2;
            this.expirationDate = null;
            this.keyId = keyId;
            this.xmlKeyInfo = xmlKeyInfo;
        }

        private KeyInfo(String machineName, String companyName1, String companyName2, Date expirationDate, String keyId,
                SmartElement xmlKeyInfo)
        {
            this.machineName = machineName;
            this.companyName1 = companyName1;
            this.companyName2 = companyName2;
            this.expirationDate = expirationDate;
            this.keyId = keyId;
            this.xmlKeyInfo = xmlKeyInfo;
        }

        /**
         * Holds the key's network address for NETWORK_KEY, or "localhost" for other modes or when
         * the address is missing.
         */
        public String getMachineName()
        {
            return machineName;
        }


        public String getCompanyName1()
        {
            return companyName1;
        }

        public String getCompanyName2()
        {
            return companyName2;
        }

        public Date getExpirationDate()
        {
            // Null means either that the key text carried no MMYY field or that it could not be
            // decoded.
            return expirationDate;
        }

        public String getKeyId()
        {
          return keyId;
        }

        public SmartElement getXmlKeyInfo()
        {
            return xmlKeyInfo;
        }

    }

}
