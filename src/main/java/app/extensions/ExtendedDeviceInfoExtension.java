/*
 * When the deviceInfo.ext setting is "true", builds an ExtendedDeviceInfo of telephony, IP and
 * Wi-Fi details and returns its JSON in a Bundle; otherwise it returns null.
 * buildExtendedDeviceInfoJson calls three collectors in turn. collectCarriers yields one Carrier
 * per active subscription, or one for the default TelephonyManager before Android N, each built by
 * buildCarrier. collectIpAddresses lists every non-loopback interface address, and collectWifiInfo
 * reads the current Wi-Fi connection. The telephony and Wi-Fi collectors consult hasPermission
 * first and return an empty array or null when a permission is missing.
 */
package app.extensions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.qualevik.fido.client.sdk.model.Carrier;
import com.qualevik.fido.client.sdk.model.ExtendedDeviceInfo;
import com.qualevik.fido.client.sdk.model.IPAddress;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sdk.SdkState;
import app.uaf.embedded.AuthRequestBase;

public class ExtendedDeviceInfoExtension implements ExtensionProvider {

    /**
     * Fetched once in the constructor; the deviceInfo.ext flag is re-read from it on every
     * generate call.
     */
    ExtensionStore settings;

    public ExtendedDeviceInfoExtension() {
        settings = SdkHolder.getStore();
    }

    /**
     * Fills one Carrier from a TelephonyManager that may be scoped to a single subscription. The
     * lint suppression relies on collectCarriers having checked READ_PHONE_STATE, and cell data is
     * read only when allowCellLocation reports that the location permission was granted.
     */
    @SuppressLint("MissingPermission")
    private Carrier buildCarrier(TelephonyManager telephonyManager, boolean allowCellLocation) {

        Carrier carrier = new Carrier();

        carrier.setName(telephonyManager.getNetworkOperatorName());

        // From Android O the IMEI is preferred and the MEID is used only when the IMEI is null or
        // empty; if both are empty, no device id is set. Earlier releases use the single
        // deprecated getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String imei = telephonyManager.getImei();
            String meid = telephonyManager.getMeid();
            if (imei != null && !imei.isEmpty()) {
                carrier.setDeviceId(imei);
            } else if (meid != null && !meid.isEmpty()) {
                carrier.setDeviceId(meid);
            }
        } else {
            //noinspection deprecation
            carrier.setDeviceId(telephonyManager.getDeviceId());
        }

        String phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            carrier.setPhoneNumber(telephonyManager.getLine1Number());
        }

        carrier.setCC(telephonyManager.getNetworkCountryIso());

        String networkOperator = telephonyManager.getNetworkOperator();
        // getNetworkOperator holds the MCC followed by the MNC, so the first three characters
        // become the MCC and the rest the MNC; for example, "12345" gives "123" and "45".
        if (networkOperator != null && !networkOperator.isEmpty()) {
            carrier.setMCC(networkOperator.substring(0, 3));
            carrier.setMNC(networkOperator.substring(3));
        }

        if (allowCellLocation) {
            List<CellInfo> cells = telephonyManager.getAllCellInfo();
            if (cells == null) {
                cells = new ArrayList<>();
            }
            // Created lazily on the first cell, so an empty cell list leaves the carrier's cell
            // field unset rather than holding an empty array.
            List<com.qualevik.fido.client.sdk.model.CellInfo> cellInfos = null;
            for(CellInfo cell : cells) {
                if (cellInfos == null) {
                    cellInfos = new ArrayList<>();
                }
                com.qualevik.fido.client.sdk.model.CellInfo cellInfo = null;
                // Each recognised subtype gets its own model object with a type label, signal
                // strength in dBm and its identity fields; ARFCN, BSIC, EARFCN and UARFCN are read
                // only on Android N or later. The checks are separate ifs, but the platform
                // subtypes are sibling classes, so a cell matches at most one.
                if (cell instanceof CellInfoGsm) {
                    com.qualevik.fido.client.sdk.model.CellInfoGsm cellInfoGsm = new com.qualevik.fido.client.sdk.model.CellInfoGsm();
                    cellInfo = cellInfoGsm;
                    cellInfo.setType("GSM");
                    CellInfoGsm cellInfoGsm1 = (CellInfoGsm)cell;
                    cellInfo.setdBm(cellInfoGsm1.getCellSignalStrength().getDbm());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cellInfoGsm.setARFCN(cellInfoGsm1.getCellIdentity().getArfcn());
                        cellInfoGsm.setBSIC(cellInfoGsm1.getCellIdentity().getBsic());
                    }
                    cellInfoGsm.setCID(cellInfoGsm1.getCellIdentity().getCid());
                    cellInfoGsm.setLAC(cellInfoGsm1.getCellIdentity().getLac());
                }
                if (cell instanceof CellInfoLte) {
                    com.qualevik.fido.client.sdk.model.CellInfoLte cellInfoLte = new com.qualevik.fido.client.sdk.model.CellInfoLte();
                    cellInfo = cellInfoLte;
                    cellInfo.setType("LTE");
                    CellInfoLte cellInfoLte1 = (CellInfoLte)cell;
                    cellInfo.setdBm(cellInfoLte1.getCellSignalStrength().getDbm());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cellInfoLte.setEARFCN(cellInfoLte1.getCellIdentity().getEarfcn());
                    }
                    cellInfoLte.setCI(cellInfoLte1.getCellIdentity().getCi());
                    cellInfoLte.setPCI(cellInfoLte1.getCellIdentity().getPci());
                    cellInfoLte.setTAC(cellInfoLte1.getCellIdentity().getTac());
                }
                if (cell instanceof CellInfoWcdma) {
                    com.qualevik.fido.client.sdk.model.CellInfoWcdma cellInfoWcdma = new com.qualevik.fido.client.sdk.model.CellInfoWcdma();
                    cellInfo = cellInfoWcdma;
                    cellInfo.setType("WCDMA");
                    CellInfoWcdma cellInfoWcdma1 = (CellInfoWcdma)cell;
                    cellInfo.setdBm(cellInfoWcdma1.getCellSignalStrength().getDbm());
                    cellInfoWcdma.setCID(cellInfoWcdma1.getCellIdentity().getCid());
                    cellInfoWcdma.setLAC(cellInfoWcdma1.getCellIdentity().getLac());
                    cellInfoWcdma.setPSC(cellInfoWcdma1.getCellIdentity().getPsc());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cellInfoWcdma.setUARFCN(cellInfoWcdma1.getCellIdentity().getUarfcn());
                    }
                }
                if (cell instanceof CellInfoCdma) {
                    com.qualevik.fido.client.sdk.model.CellInfoCdma cellInfoCdma = new com.qualevik.fido.client.sdk.model.CellInfoCdma();
                    cellInfo = cellInfoCdma;
                    cellInfo.setType("CDMA");
                    CellInfoCdma cellInfoCdma1 = (CellInfoCdma)cell;
                    cellInfo.setdBm(cellInfoCdma1.getCellSignalStrength().getDbm());
                    // CDMA identity carries the base-station id, latitude, longitude, network id
                    // and system id instead of CID and LAC.
                    cellInfoCdma.setBasestationId(cellInfoCdma1.getCellIdentity().getBasestationId());
                    cellInfoCdma.setLatitude(cellInfoCdma1.getCellIdentity().getLatitude());
                    cellInfoCdma.setLongitude(cellInfoCdma1.getCellIdentity().getLongitude());
                    cellInfoCdma.setNetworkId(cellInfoCdma1.getCellIdentity().getNetworkId());
                    cellInfoCdma.setSystemId(cellInfoCdma1.getCellIdentity().getSystemId());
                }
                if (cellInfo == null) {
                    // Unsupported cell type
                    continue;
                }
                // Registration status comes from the platform base type and is set the same way
                // for every recognised subtype.
                cellInfo.setRegistered(cell.isRegistered());
                cellInfos.add(cellInfo);
            }
            // Non-null whenever the platform reported at least one cell, even if every cell was
            // skipped as unsupported; in that case an empty array is stored.
            if (cellInfos != null) {
                com.qualevik.fido.client.sdk.model.CellInfo[] cellInfoArray = cellInfos.toArray(new com.qualevik.fido.client.sdk.model.CellInfo[cellInfos.size()]);
                carrier.setCellInfos(cellInfoArray);
            }
        }

        return carrier;
    }

    private String buildExtendedDeviceInfoJson() {

        ExtendedDeviceInfo extendedDeviceInfo = new ExtendedDeviceInfo();

        /*
         * NETWORK INFORMATION
         * -------------------
         * Carriers
         * IP Addresses
         */

        Carrier[] carriers = collectCarriers();
        extendedDeviceInfo.setCarriers(carriers);

        IPAddress[] ipAddresses = collectIpAddresses();
        extendedDeviceInfo.setIPAddresses(ipAddresses);

        /*
         * WIFI INFORMATION
         * ----------------
         * MAC Address
         * RSSI
         * SSID
         */

        com.qualevik.fido.client.sdk.model.WifiInfo wifiInfo = collectWifiInfo();
        extendedDeviceInfo.setWifiInfo(wifiInfo);

        // By default Gson leaves null fields out, so a missing Wi-Fi block has no key in the JSON,
        // while empty carrier or address arrays appear as [].
        return new Gson().toJson(extendedDeviceInfo);
    }

    /**
     * Below Android M this returns true without checking anything; from M on it asks the SDK
     * context whether the runtime permission is granted.
     */
    private boolean hasPermission(String permission) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = SdkState.getInstance().getContext().checkSelfPermission(permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    private com.qualevik.fido.client.sdk.model.WifiInfo collectWifiInfo() {
        // Stays null, and so is left out of the JSON, without ACCESS_WIFI_STATE or when the Wi-Fi
        // service is unavailable.
        com.qualevik.fido.client.sdk.model.WifiInfo wifiInfo = null;
        boolean hasWifiStatePermission = hasPermission("android.permission.ACCESS_WIFI_STATE");
        if (hasWifiStatePermission) {
            WifiManager wifiManager = (WifiManager) SdkState.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiInfo = new com.qualevik.fido.client.sdk.model.WifiInfo();
                android.net.wifi.WifiInfo networkInfo = wifiManager.getConnectionInfo();
                // MAC, RSSI and SSID are copied exactly as the platform reports them.
                wifiInfo.setMacAddress(networkInfo.getMacAddress());
                wifiInfo.setRSSI(networkInfo.getRssi());
                wifiInfo.setSSID(networkInfo.getSSID());
            }
        }
        return wifiInfo;
    }

    private IPAddress[] collectIpAddresses() {
        List<IPAddress> ipAddresses = new ArrayList<>();
        try {
            // getNetworkInterfaces can return null, which Collections.list rejects with an
            // exception; the catch below then yields an empty array.
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String addr = inetAddress.getHostAddress();
                        // getHostAddress prints IPv4 in dotted form, so any colon marks an IPv6
                        // literal.
                        boolean isIPv4 = addr.indexOf(':') < 0;

                        if (!isIPv4) {
                            int delim = addr.indexOf('%'); // drop ip6 zone suffix
                            if (delim >= 0) {
                                addr = addr.substring(0, delim);
                            }
                            // After the zone suffix is cut, the hex letters are upper-cased so
                            // that every IPv6 value shares one letter case.
                            addr = addr.toUpperCase();
                        }

                        final IPAddress ipAddress = new IPAddress();
                        // Ids join the interface name and the address family; for example, an
                        // interface named wlan0 gives "wlan0_ip4" or "wlan0_ipv6", and two
                        // addresses of one family on the same interface share an id.
                        ipAddress.setId(networkInterface.getName() + (isIPv4 ? "_ip4" : "_ipv6"));
                        ipAddress.setAddress(addr);
                        ipAddresses.add(ipAddress);
                    }
                }
            }
        } catch (Exception ex) {
            // Don't do anything if we catch an exception
        }

        IPAddress[] ipAddressArray = ipAddresses.toArray(new IPAddress[ipAddresses.size()]);
        return ipAddressArray;
    }

    private Carrier[] collectCarriers() {
        List<Carrier> carriers = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager)SdkState.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without the telephony service or READ_PHONE_STATE, the result is an empty array, not
        // null.
        if (telephonyManager != null && hasPermission("android.permission.READ_PHONE_STATE")) {
            String subscriberId = telephonyManager.getSubscriberId();
            // A null or empty subscriber id also yields no carriers, before any subscription is
            // examined.
            if (subscriberId != null && !subscriberId.isEmpty()) {
                // The location permission is checked once and shared by every carrier built below.
                boolean allowCellLocation = hasPermission("android.permission.ACCESS_COARSE_LOCATION");
                // From Android N each active subscription gets its own TelephonyManager through
                // createForSubscriptionId, so two active SIMs give two carriers; a null
                // subscription list gives none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SubscriptionManager manager = SubscriptionManager.from(SdkState.getInstance().getContext());
                    if (manager != null) {
                        List<SubscriptionInfo> infos = manager.getActiveSubscriptionInfoList();
                        if (infos != null) {
                            for(SubscriptionInfo info : infos) {
                                carriers.add(buildCarrier(telephonyManager.createForSubscriptionId(info.getSubscriptionId()), allowCellLocation));
                            }
                        }
                    }
                } else {
                    // Before Android N only the default TelephonyManager is read.
                    Carrier carrier = buildCarrier(telephonyManager, allowCellLocation);
                    carriers.add(carrier);
                }
            }
        }
        return carriers.toArray(new Carrier[carriers.size()]);
    }

    @Override
    public Bundle generate(AuthRequestBase context) {
        Bundle info = null;
        // The whole snapshot is rebuilt on every enabled call.
        if (Boolean.parseBoolean(settings.getString("com.qualevik.sdk.deviceInfo.ext", "false"))) {
            info = new Bundle();
            info.putString("com.qualevik.sdk.response.deviceInfo.ext", buildExtendedDeviceInfoJson());
        }
        return info;
    }
}
