/*
 * Works out and caches device identifiers and environment facts for a statistics layer. It keeps
 * them in one DeviceState shared through a lazily created singleton. Each getter fills its field
 * on first use and returns the cached value afterwards. The sources are the
 * __Baidu_Stat_SDK_SendRem preferences, package metadata, the telephony and connectivity services,
 * and network interfaces. getImei chains several fallbacks: a cached id, a stored encoded id, the
 * telephony id, then MAC addresses through updateMac, getMacAddress and interface scans. Most raw
 * identifiers pass through encrypt or q_2.t before they are cached or saved.
 */
package app.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import audio.TextBuilder;

import com.baidu.mobstat.h_2;
import com.baidu.mobstat.i_2;
import com.baidu.mobstat.q_2;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Set by getInstance on first use; it is public and mutable, so other code can also read or
     * replace it.
     */
    public static DeviceInfo instance;
    /**
     * Cache for every getter below; a null or empty field means not yet computed, so the getter
     * computes it again on its next call (versionCode uses -1 for this instead).
     */
    public DeviceState state = new DeviceState();

    /**
     * The method is synchronized on the class and the block takes the same lock again, so only one
     * instance is ever created by this path.
     */
    public static synchronized DeviceInfo getInstance() {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                instance = new DeviceInfo();
            }
            deviceInfo = instance;
        }
        return deviceInfo;
    }

    /**
     * Sets state.deviceId from a MAC and returns whether the new id should count as replacing the
     * old one. A real MAC is encoded directly. The placeholder 02:00:00:00:00:00 falls back to the
     * preference id unless a cuid exists and passes through i_2.a and q_2.q to non-empty text; in
     * that case the placeholder digits themselves are encoded and replace is returned. Empty input
     * returns false and changes nothing.
     */
    public boolean updateMac(Context context, String mac, boolean replace) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // Example: 00:1A:2B:3C:4D:5E becomes 001A2B3C4D5E, and the placeholder becomes
        // 020000000000, which the next line compares against.
        String mac2 = mac.replace(":", "");
        if (!mac2.equals("02:00:00:00:00:00".replace(":", ""))) {
            this.state.deviceId = encrypt(mac2);
            return true;
        } else if (TextUtils.isEmpty(this.state.cuid)) {
            // No usable MAC and no cuid, so the saved or newly generated preference id is encoded
            // instead.
            this.state.deviceId = encrypt(getOrCreateDeviceId(context));
            return true;
        } else {
            String cuid = "";
            try {
                // Any exception leaves cuid empty, which the next check treats the same as having
                // no cuid.
                cuid = new String(q_2.q(1, i_2.a(this.state.cuid.getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(cuid)) {
                this.state.deviceId = encrypt(getOrCreateDeviceId(context));
                return true;
            }
            this.state.deviceId = encrypt(mac2);
            return replace;
        }
    }

    /**
     * Returns the id saved under device_id_1, creating one when it is absent, empty or all zeros.
     * A new id is built by TextBuilder from hol, the hash code of the current millisecond time as
     * text, and mes. The hash can be negative, so the id may contain a minus sign. The id stays
     * stable only because it is saved here.
     */
    public final String getOrCreateDeviceId(Context context) {
        String did = context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getString("device_id_1", null);
        if (!TextUtils.isEmpty(did) && !did.equals("000000000000000")) {
            return did;
        }
        did = "" + new Date().getTime();
        did = TextBuilder.newBuilder("hol").append(did.hashCode()).append("mes").toString();
        // commit writes synchronously, so the id is on disk before it is returned.
        context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putString("device_id_1", did).commit();
        return did;
    }

    public int getAppVersionCode(Context context) {
        // -1 means not yet read; a failed package lookup caches 1, so the lookup is not tried
        // again while this state lives.
        if (this.state.versionCode == -1) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int versionCode = 1;
            try {
                versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
            } catch (Exception e) {
            }
            this.state.versionCode = versionCode;
        }
        return this.state.versionCode;
    }

    public String getAppKey(Context context) {
        // ProcessUtils supplies the key; an empty result is not remembered, so it is read again on
        // the next call.
        if (TextUtils.isEmpty(this.state.appKey)) {
            this.state.appKey = ProcessUtils.readAppKey(context);
        }
        return this.state.appKey;
    }

    /**
     * Resolves the channel once. When setchannelwithcode is true, the saved
     * setchannelwithcodevalue wins and the BaiduMobAd_CHANNEL metadata is the fallback; otherwise
     * only the metadata is used. Exceptions are swallowed, and whatever state.channel holds is
     * returned, possibly null.
     */
    public String getChannel(Context context) {
        String channelIn = "";
        String channel = "";
        try {
            channel = this.state.channel;
            if (channel == null || channel.equals("")) {
                boolean setchannelwithcode = context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getBoolean("setchannelwithcode", false);
                if (setchannelwithcode) {
                    channelIn = context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getString("setchannelwithcodevalue", null);
                    this.state.channel = channelIn;
                }
                if (setchannelwithcode) {
                    channel = this.state.channel;
                    if (channel == null || channel.equals("")) {
                        this.state.channel = ProcessUtils.readMetaData(context, "BaiduMobAd_CHANNEL");
                    }
                } else {
                    this.state.channel = ProcessUtils.readMetaData(context, "BaiduMobAd_CHANNEL");
                }
            }
        } catch (Exception e) {
        }
        return this.state.channel;
    }

    /**
     * On every call it first removes the cuid, cuidsec_1 and cuidsec_2 preference entries. It then
     * computes state.cuid once from q_2.b, with whitespace stripped and passed through encrypt.
     * With cused256length true that encoded value is returned. Otherwise it is passed through
     * i_2.a and q_2.q mode 1, which gives null when state.cuid is empty or that step throws.
     */
    public String getCuid(Context context, boolean cused256length) {
        SendRemainderPrefs prefs = SendRemainderPrefs.INSTANCE;
        if (prefs.getPreferences(context).getString("cuid", null) != null) {
            prefs.remove(context, "cuid");
        }
        prefs.putString(context, "cuidsec_1", "");
        prefs.remove(context, "cuidsec_1");
        prefs.remove(context, "cuidsec_1");
        prefs.remove(context, "cuidsec_2");
        if (this.state.cuid == null || "".equalsIgnoreCase(this.state.cuid)) {
            try {
                this.state.cuid = q_2.b(context);
                // Removes every whitespace character; \\s* already covers tab, CR and LF, and its
                // empty matches replace nothing.
                this.state.cuid = Pattern.compile("\\s*|\t|\r|\n").matcher(this.state.cuid).replaceAll("");
                this.state.cuid = encrypt(this.state.cuid);
            } catch (Exception e) {
            }
        }
        String cuid = null;
        if (cused256length) {
            return this.state.cuid;
        }
        String cuidMd5 = this.state.cuid;
        try {
            if (!TextUtils.isEmpty(cuidMd5)) {
                cuid = new String(q_2.q(1, i_2.a(cuidMd5.getBytes())));
            }
            return cuid;
        } catch (Exception e2) {
            return cuid;
        }
    }

    /**
     * s must not be null because getBytes is called on it; getBytes uses the platform default
     * charset, so the input bytes depend on that setting.
     */
    public String encrypt(String s) {
        return q_2.t(1, s.getBytes());
    }

    public void setCustomUserId(Context context, String id) {
        // Null or empty ids are saved as an empty string, so last_custom_userid exists after any
        // call.
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putString("last_custom_userid", id).commit();
    }

    /**
     * Returns the cached device id or works one out, caching the result, which may be empty. When
     * preference mtjtv is false, it tries the stored encrypt_device_id, then the telephony id,
     * then a MAC through updateMac. When mtjtv is true, it uses an Ethernet MAC hash instead,
     * cached in memory and under mtjsdkmacsstv_1.
     */
    public String getImei(TelephonyManager telephonyManager, Context context) {
        if (!TextUtils.isEmpty(this.state.deviceId)) {
            return this.state.deviceId;
        }
        if (!context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getBoolean("mtjtv", false)) {
            String encryptDeviceId = context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getString("encrypt_device_id", "");
            String deviceId_de = "";
            if (!TextUtils.isEmpty(encryptDeviceId)) {
                boolean result = false;
                try {
                    // Mode 1 is tried first; if it throws, mode 2 is tried below, and if both
                    // throw, the stored string becomes the id unchanged.
                    deviceId_de = new String(q_2.q(1, i_2.a(encryptDeviceId.getBytes())));
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                    deviceId_de = "";
                }
                if (result) {
                    // An empty value, one longer than 30 characters, or one containing + or = is
                    // discarded, so control falls through to the telephony id.
                    if (TextUtils.isEmpty(deviceId_de) || deviceId_de.contains("+") || deviceId_de.contains("=") || deviceId_de.length() > 30) {
                        encryptDeviceId = "";
                        deviceId_de = "";
                    }
                } else {
                    boolean result2 = false;
                    try {
                        deviceId_de = new String(q_2.q(2, i_2.a(encryptDeviceId.getBytes())));
                        result2 = true;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (result2) {
                        if (TextUtils.isEmpty(deviceId_de) || deviceId_de.contains("+") || deviceId_de.contains("=") || deviceId_de.length() > 30) {
                            encryptDeviceId = "";
                            deviceId_de = "";
                        }
                    } else {
                        this.state.deviceId = encryptDeviceId;
                        return encryptDeviceId;
                    }
                }
                if (!TextUtils.isEmpty(deviceId_de)) {
                    // The returned flag is ignored; only the state.deviceId that updateMac sets is
                    // used.
                    updateMac(context, deviceId_de, true);
                    return this.state.deviceId;
                }
            }
            String device_id = "";
            // The telephony id is read only when the collection switch is on and h_2.d returns
            // true for READ_PHONE_STATE; any exception leaves device_id empty.
            if (telephonyManager != null && CollectionSwitch.getInstance().isEnabled()) {
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                try {
                    String rawDeviceId;
                    if (h_2.d(context, "android.permission.READ_PHONE_STATE")) {
                        rawDeviceId = telephonyManager.getDeviceId();
                    } else {
                        rawDeviceId = "";
                    }
                    if (rawDeviceId != null) {
                        device_id = pattern.matcher(rawDeviceId).replaceAll("");
                    }
                } catch (Exception e) {
                }
            }
            // A missing or all-zero telephony id falls back to getMacAddress, whose placeholder
            // result updateMac turns into the preference id.
            if (TextUtils.isEmpty(device_id) || device_id.equals("000000000000000")) {
                updateMac(context, getMacAddress(context), false);
                return this.state.deviceId;
            } else {
                this.state.deviceId = encrypt(device_id);
                return this.state.deviceId;
            }
        }
        // With the collection switch off, this branch caches an empty id.
        String macHash = "";
        if (CollectionSwitch.getInstance().isEnabled()) {
            if (!TextUtils.isEmpty(this.state.ethernetMac)) {
                macHash = this.state.ethernetMac;
            } else {
                // A hash saved by an earlier run is reused, so the id stays the same across
                // process restarts.
                String getcmd_mtj_sdkmacstv = context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getString("mtjsdkmacsstv_1", null);
                if (!TextUtils.isEmpty(getcmd_mtj_sdkmacstv)) {
                    this.state.ethernetMac = getcmd_mtj_sdkmacstv;
                    macHash = getcmd_mtj_sdkmacstv;
                } else {
                    String md5_mac;
                    if (CollectionSwitch.getInstance().isEnabled()) {
                        String mac;
                        if (CollectionSwitch.getInstance().isEnabled()) {
                            // Ethernet MAC from sysfs first, then the interface of a usable IPv4 address
                            StringBuffer buffer = new StringBuffer();
                            Reader reader = null;
                            try {
                                char[] chars = new char[20];
                                // A missing or unreadable file sets mac to null, which sends
                                // control to the interface scan below; carriage returns are
                                // dropped and colons removed from what is read.
                                reader = new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address"));
                                int read;
                                while ((read = reader.read(chars)) != -1) {
                                    if (read == 20 && chars[19] != '\r') {
                                        System.out.print(chars);
                                        continue;
                                    }
                                    for (int i = 0; i < read; i++) {
                                        if (chars[i] != '\r') {
                                            buffer.append(chars[i]);
                                        }
                                    }
                                }
                                mac = buffer.toString().trim().replaceAll(":", "");
                            } catch (Exception e) {
                                mac = null;
                            } finally {
                                if (reader != null) {
                                    try {
                                        reader.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(mac)) {
                                StringBuffer macBuffer = new StringBuffer();
                                byte[] hardwareAddress = null;
                                try {
                                    // Looks for a non-wildcard, non-loopback IPv4 address. A
                                    // site-local one records its interface's hardware address and
                                    // keeps looking. A routable, non-link-local one records it and
                                    // stops scanning that interface's addresses. Later interfaces
                                    // overwrite earlier ones, so the last recorded address wins.
                                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                                    while (networkInterfaces.hasMoreElements()) {
                                        NetworkInterface networkInterface = networkInterfaces.nextElement();
                                        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                                        while (inetAddresses.hasMoreElements()) {
                                            InetAddress address = inetAddresses.nextElement();
                                            if (!address.isAnyLocalAddress() && address instanceof Inet4Address
                                                    && !address.isLoopbackAddress()) {
                                                if (address.isSiteLocalAddress()) {
                                                    hardwareAddress = networkInterface.getHardwareAddress();
                                                    continue;
                                                }
                                                if (!address.isLinkLocalAddress()) {
                                                    hardwareAddress = networkInterface.getHardwareAddress();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                if (hardwareAddress != null) {
                                    for (int i = 0; i < hardwareAddress.length; i++) {
                                        // Pads each byte to at least two hex digits plus a colon,
                                        // then keeps the last three characters. Byte 0x0A gives
                                        // 00a:, kept as 0a:. Byte 0xAE is negative, so toHexString
                                        // gives ffffffae and 00ffffffae: still ends in ae:.
                                        String part = TextBuilder.newBuilder("00").append(Integer.toHexString(hardwareAddress[i])).append(":")
                                                .toString();
                                        macBuffer.append(part.substring(part.length() - 3));
                                    }
                                    // Drops the trailing colon and then all colons: bytes 0A and
                                    // AE give 0a:ae: and then 0aae.
                                    mac = macBuffer.substring(0, macBuffer.length() - 1).replaceAll(":", "");
                                } else {
                                    // No interface matched, so ProcessUtils.readMacAddress
                                    // supplies the MAC; it must return non-null here because
                                    // replaceAll is called on it outside any try.
                                    mac = ProcessUtils.readMacAddress(1, context).replaceAll(":", "");
                                }
                            }
                            if (TextUtils.isEmpty(mac)) {
                                mac = "";
                            }
                        } else {
                            mac = "";
                        }
                        if (!TextUtils.isEmpty(mac)) {
                            md5_mac = q_2.t(1, mac.getBytes());
                        } else {
                            md5_mac = null;
                        }
                        if (TextUtils.isEmpty(md5_mac)) {
                            md5_mac = "";
                        }
                    } else {
                        md5_mac = "";
                    }
                    // Only a non-empty hash is saved; an empty result leaves ethernetMac empty, so
                    // the next call scans again.
                    if (!TextUtils.isEmpty(md5_mac)) {
                        this.state.ethernetMac = md5_mac;
                        context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putString("mtjsdkmacsstv_1", md5_mac).commit();
                        macHash = this.state.ethernetMac;
                    } else {
                        this.state.ethernetMac = "";
                    }
                }
            }
        }
        this.state.deviceId = macHash;
        return this.state.deviceId;
    }

    /**
     * Caches the active network's type name, using the subtype name for non-Wi-Fi connections when
     * one exists (a mobile link may report LTE rather than MOBILE). No active network or an
     * exception caches an empty string, which is computed again next call.
     */
    public String getNetworkType(Context context) {
        if (TextUtils.isEmpty(this.state.networkType)) {
            DeviceState deviceState = this.state;
            String str = "";
            try {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (info != null) {
                    str = info.getTypeName();
                    if (!str.equals("WIFI") && info.getSubtypeName() != null) {
                        str = info.getSubtypeName();
                    }
                }
            } catch (Exception e) {
            }
            deviceState.networkType = str;
        }
        return this.state.networkType;
    }

    public String getOperator(TelephonyManager telephonyManager) {
        if (TextUtils.isEmpty(this.state.operator)) {
            // telephonyManager must be non-null; an empty or null operator is fetched again on the
            // next call.
            this.state.operator = telephonyManager.getNetworkOperator();
        }
        return this.state.operator;
    }

    /**
     * With isCalc false on API 23 or later, it returns the encoded placeholder and leaves the
     * cache untouched. Otherwise it returns the cached or saved (mtjsdkmacss2_1) hash, or computes
     * a MAC. With isCalc it uses readWifiMac below API 23 and the wlan0 hardware address from API
     * 23; without isCalc it uses getMacAddress. A non-empty MAC other than the colon-free
     * placeholder is encoded, cached and saved; anything else caches empty, so it is tried again.
     */
    public String getWifiMac(Context context, boolean isCalc) {
        String defalutMac = "02:00:00:00:00:00".replace(":", "");
        if (!isCalc && Build.VERSION.SDK_INT >= 23) {
            return encrypt(defalutMac);
        }
        if (!TextUtils.isEmpty(this.state.wifiMac)) {
            return this.state.wifiMac;
        }
        String getcmd_mtj_sdkmacss2 = context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getString("mtjsdkmacss2_1", null);
        if (!TextUtils.isEmpty(getcmd_mtj_sdkmacss2)) {
            this.state.wifiMac = getcmd_mtj_sdkmacss2;
            return getcmd_mtj_sdkmacss2;
        }
        String mac;
        if (isCalc) {
            if (!CollectionSwitch.getInstance().isEnabled()) {
                mac = "";
            } else {
                mac = "";
                if (CollectionSwitch.getInstance().isEnabled()) {
                    if (Build.VERSION.SDK_INT < 23) {
                        mac = ProcessUtils.readWifiMac(context);
                    } else {
                        try {
                            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                                    continue;
                                }
                                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                                if (hardwareAddress == null) {
                                    // A wlan0 interface with no hardware address ends the search
                                    // with mac still empty.
                                    break;
                                }
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < hardwareAddress.length; i++) {
                                    // %02x formats a negative byte as its unsigned value, so 0xAE
                                    // prints as ae and every byte gives exactly two digits.
                                    builder.append(String.format("%02x:", hardwareAddress[i]));
                                }
                                if (builder.length() > 0) {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                mac = builder.toString();
                                break;
                            }
                        } catch (Throwable e) {
                            mac = "";
                        }
                    }
                }
                if (!TextUtils.isEmpty(mac)) {
                    mac = mac.replaceAll(":", "");
                }
            }
        } else {
            mac = getMacAddress(context);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        if (!TextUtils.isEmpty(mac) && !defalutMac.equals(mac)) {
            String md5_mac = encrypt(mac);
            this.state.wifiMac = md5_mac;
            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putString("mtjsdkmacss2_1", md5_mac).commit();
            return this.state.wifiMac;
        }
        this.state.wifiMac = "";
        return "";
    }

    public static String getMacAddress(Context context) {
        // Returns the placeholder, with colons, when collection is off or ProcessUtils reads
        // nothing; otherwise it returns the Wi-Fi MAC with colons removed.
        if (!CollectionSwitch.getInstance().isEnabled()) {
            return "02:00:00:00:00:00";
        }
        String defaultMac = "02:00:00:00:00:00";
        String macStr = ProcessUtils.readWifiMac(context);
        if (!TextUtils.isEmpty(macStr)) {
            defaultMac = macStr.replaceAll(":", "");
        }
        return defaultMac;
    }
}
