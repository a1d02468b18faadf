/*
 * Builds a Gson-mapped snapshot of the app, device, OS and SDK details. getDeviceData fills it
 * from the Context, android.os.Build, the SDK service state and StaticUtilsAdapter. equals and
 * hashCode ignore the capture time, so two snapshots of an unchanged device compare equal.
 */
package com.dranetec.sdk.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Objects;

public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();

    @SerializedName("name")
    private String name;

    @SerializedName("app-name")
    private String appPackageName;

    @SerializedName("app-version-number")
    private int appVersionNumber;

    @SerializedName("app-version-string")
    private String appVersion;

    @SerializedName("device-brand")
    private String deviceManufacturer;

    @SerializedName("device-model")
    private String model;

    @SerializedName("device-hardware")
    private String deviceHardware;

    @SerializedName("network-operator")
    private String networkOperator;

    @SerializedName("os-hardware-identifier")
    private String osDeviceIdentifier;

    /**
     * Fixed for every instance; getDeviceData does not set it.
     */
    @SerializedName("os-name")
    private String osName = "Android";


    @SerializedName("os-version")
    private String osVersion;

    @SerializedName("device-meta")
    private String metaData;

    @SerializedName("play-services-version")
    private String playServicesVersion;

    @SerializedName("push_token")
    private String pushToken;

    @SerializedName("recorded-at")
    private String recordedAt;

    @SerializedName("sdk-version")
    private String sdkVersion;

    @SerializedName("timezone")
    private String timeZone;

    /**
     * The app version number and the SDK version are constants written into the code here, not
     * read from the package manager. The version name, Play services version, network operator and
     * device id come from helper lookups that can return empty or null values.
     */
    public static DeviceInfo getDeviceData(Context context, SdkServiceState sdkServiceState) {

        DeviceInfo info = new DeviceInfo();

        info.appPackageName = context.getPackageName();
        // Constant value, not read from PackageInfo like appVersion on the next line.
        info.appVersionNumber = 4004001;
        info.appVersion = getAppVersion(context);
        info.deviceManufacturer = Build.MANUFACTURER;
        // A suffix marks emulators, so hardware X on an emulator is reported as X (Emulator).
        info.deviceHardware = Build.HARDWARE + (StaticUtilsAdapter.sInstance.isEmulator()?" (Emulator)":"");
        info.metaData = sdkServiceState.getMetaData();
        info.model = Build.MODEL;
        info.name = sdkServiceState.getName();
        info.networkOperator = StaticUtilsAdapter.sInstance.getNetworkOperatorName(context);
        info.osDeviceIdentifier = StaticUtilsAdapter.sInstance.getDeviceId(context);
        info.osVersion = Build.VERSION.RELEASE;
        info.playServicesVersion = getPlayServicesVersion(context);
        info.pushToken = sdkServiceState.getPushToken();
        // Capture time. It is sent with the snapshot but left out of equals and hashCode.
        info.recordedAt = StaticUtilsAdapter.sInstance.getCurrentTime();
        info.sdkVersion = "4.4.1";
        info.timeZone = StaticUtilsAdapter.sInstance.getTimezone();

        return info;
    }

    /**
     * Looks up the Google Play services package and returns its versionCode as a decimal string,
     * or null when the package is not installed.
     */
    private static String getPlayServicesVersion(Context context) {
        try {
            // Flag 0 asks only for basic package info, which is enough to read the version code.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the host app's versionName. If the package lookup fails it returns an empty string;
     * if the manifest declares no version name the result can be null.
     */
    private static String getAppVersion(Context context) {
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return pinfo.versionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        // Compares every serialized field except recordedAt. Objects.equals lets any string field
        // be null on either side.
        return appVersionNumber == that.appVersionNumber
                && Objects.equals(appPackageName, that.appPackageName)
                && Objects.equals(appVersion, that.appVersion)
                && Objects.equals(deviceManufacturer, that.deviceManufacturer)
                && Objects.equals(deviceHardware, that.deviceHardware)
                && Objects.equals(metaData, that.metaData)
                && Objects.equals(model, that.model)
                && Objects.equals(name, that.name)
                && Objects.equals(networkOperator, that.networkOperator)
                && Objects.equals(osDeviceIdentifier, that.osDeviceIdentifier)
                && Objects.equals(osName, that.osName)
                && Objects.equals(osVersion, that.osVersion)
                && Objects.equals(playServicesVersion, that.playServicesVersion)
                && Objects.equals(pushToken, that.pushToken)
                && Objects.equals(sdkVersion, that.sdkVersion)
                && Objects.equals(timeZone, that.timeZone);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, again leaving out recordedAt.
        return Objects.hash(appPackageName,
                appVersionNumber,
                appVersion,
                deviceManufacturer,
                deviceHardware,
                metaData,
                model,
                name,
                networkOperator,
                osDeviceIdentifier,
                osName,
                osVersion,
                playServicesVersion,
                pushToken,
                sdkVersion,
                timeZone);
    }

}
