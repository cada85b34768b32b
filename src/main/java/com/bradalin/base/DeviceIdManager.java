/*
 * Picks an OaidProvider for the running device and fetches the OAID through it. create checks the
 * OS level, then createByBrand maps manufacturer, brand, display string, ROM checks and system
 * properties to an IdProvider, which OaidProviderImpl wraps and probes once at construction with
 * initProvider and then isAvailable. IdProviders read the ID in one of three ways: through a bound
 * service using a raw Binder transaction via ServiceConnector and IdService, through a content
 * provider query, or through a class loaded by reflection. Results and support checks are cached
 * in static fields, so all instances of one provider base class share them.
 */
package com.bradalin.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.DeviceUtil;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class DeviceIdManager  {

    /**
     * Build values are read once at class load, with null turned into an empty string and
     * upper-cased in Locale.US, so the switches below do not depend on the device locale.
     */
    private static final String brand = (Build.BRAND == null ? "" : Build.BRAND).toUpperCase(Locale.US);
    private static final String manufacturer = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toUpperCase(Locale.US);
    private static final String display = (Build.DISPLAY == null ? "" : Build.DISPLAY).toUpperCase(Locale.US);

    /**
     * Never returns null. Below API 28 or with a null context the result is
     * UnsupportedOaidProvider. Otherwise a brand match that reports isSupported wins, and anything
     * else goes to createMsaProvider.
     */
    static OaidProvider create(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // 9.0以下直接跳过检查
            return new UnsupportedOaidProvider();
        }
        if (context == null) {
            return new UnsupportedOaidProvider();
        }
        // OaidProviderImpl keeps this context in a field, so the application context is stored
        // instead of a shorter-lived one.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        OaidProvider provider = createByBrand(context);
        // A brand match that fails isSupported is dropped here: the later checks inside
        // createByBrand are never reached for it, and only the MsaOaidProvider fallback remains.
        if (provider != null && provider.isSupported()) {
            OaidLogger.log("Manufacturer interface has been found: " + provider.getClass().getName());
            return provider;
        }

        return createMsaProvider(context);
    }

    /**
     * Logs which path was taken. When MsaOaidProvider is unsupported the result is
     * UnsupportedOaidProvider, so this never returns null.
     */
    private static OaidProvider createMsaProvider(Context context) {
        OaidProvider provider;
        if ((provider = new MsaOaidProvider(context)).isSupported()) {
            OaidLogger.log("Mobile Security Alliance has been found: " + MsaOaidProvider.class.getName());
            return provider;
        } else {
            provider = new UnsupportedOaidProvider();
            OaidLogger.log("OAID was not supported: " + UnsupportedOaidProvider.class.getName());
            return provider;
        }
    }

    /**
     * Checks run in a fixed order and the first hit returns at once: manufacturer, then brand with
     * extra aliases, then the display string, then ROM detectors and system properties. For
     * example, a device with an unmatched manufacturer whose brand upper-cases to REDMI reaches
     * the brand switch and gets the reflection-based provider. Returns null when nothing matches.
     */
    private static OaidProvider createByBrand(Context context) {
        switch (manufacturer) {
            case "HUAWEI":
                return new OaidProviderImpl(context, new HuaweiProvider());
            case "MOTOLORA":
            case "LENOVO":
                return new OaidProviderImpl(context, new ZuiProvider());
            case "MEIZU":
                return new OaidProviderImpl(context, new MeizuProvider());
            case "XIAOMI":
            case "BLACKSHARK":
                return new OaidProviderImpl(context, new XiaomiProvider());
            case "OPPO":
                return createOppoProvider(context);
            case "VIVO":
                return new OaidProviderImpl(context, new VivoProvider());
            case "SAMSUNG":
                return new OaidProviderImpl(context, new SamsungProvider());
            case "ONEPLUS":
                return createOnePlusProvider(context);
            case "NUBIA":
                return new NubiaOaidProvider(context);
            case "ASUS":
                return new OaidProviderImpl(context, new AsusProvider());
        }

        // brand was upper-cased at class load, so each label is compared against upper-case text.
        switch (brand) {
            case "HUAWEI":
            case "HUA_WEI":
            case "TDTech":
                return new OaidProviderImpl(context, new HuaweiProvider());
            case "MOTOLORA":
            case "LENOVO":
            case "ZUK":
                return new OaidProviderImpl(context, new ZuiProvider());
            case "MEIZU":
                return new OaidProviderImpl(context, new MeizuProvider());
            case "REDMI":
            case "XIAOMI":
            case "BLACKSHARK":
                return new OaidProviderImpl(context, new XiaomiProvider());
            case "OPPO":
            case "REALME":
                return createOppoProvider(context);
            case "VIVO":
            case "IQOO":
                return new OaidProviderImpl(context, new VivoProvider());
            case "SAMSUNG":
                return new OaidProviderImpl(context, new SamsungProvider());
            case "ONEPLUS":
                return createOnePlusProvider(context);
            case "NUBIA":
                return new NubiaOaidProvider(context);
            case "ASUS":
                return new OaidProviderImpl(context, new AsusProvider());
            // The advertising-id provider is tried first and kept only if supported; otherwise the
            // same service-bound provider as the first group of cases is returned.
            case "HONOR": {
                OaidProvider provider = new AdvertisingIdProvider(context);
                if (provider.isSupported()) {
                    return provider;
                }
                return new OaidProviderImpl(context, new HuaweiProvider());
            }
        }

        // An exact match on the upper-cased display string, not a substring test.
        if (display.equals("FLYME")) {
            return new OaidProviderImpl(context, new MeizuProvider());
        }

        if (DeviceRomDetector.isEmui()) {
            return new OaidProviderImpl(context, new HuaweiProvider());
        }

        // getSystemProperty is given an empty default, so any non-empty value means the property
        // is set on this ROM.
        if (!TextUtils.isEmpty(DeviceRomDetector.getSystemProperty("ro.build.version.opporom", ""))) {
            return createOppoProvider(context);
        }

        if (!TextUtils.isEmpty(DeviceRomDetector.getSystemProperty("ro.vivo.os.version", ""))) {
            return new OaidProviderImpl(context, new VivoProvider());
        }

        if (DeviceRomDetector.isMiui()) {
            return new OaidProviderImpl(context, new XiaomiProvider());
        }

        if (DeviceRomDetector.isPrizeDevice()) {
            return new PrizeOaidProvider(context);
        }

        if (DeviceRomDetector.isFreemeOs()) {
            return new FreemeOaidProvider(context);
        }

        // The last check; when it fails, the method returns null.
        if (DeviceRomDetector.isCoolpadSupportInstalled(context)) {
            return new CoolpadOaidProvider(context);
        }
        return null;
    }

    /**
     * create has already rejected levels below 28, so only API 28 itself gets
     * UnsupportedOaidProvider here, and 29 and up go to the signature-based chain.
     */
    private static OaidProvider createOnePlusProvider(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return createOppoProvider(context);
        }
        return new UnsupportedOaidProvider();
    }

    /**
     * The first signature-based provider is wrapped only when its package check passes. Otherwise
     * the second one is wrapped without a check here, and OaidProviderImpl and create decide
     * whether it is supported.
     */
    private static OaidProvider createOppoProvider(Context context) {
        HeytapProvider provider = new HeytapProvider();
        if (provider.initProvider(context)) {
            return new OaidProviderImpl(context, provider);
        }
        return new OaidProviderImpl(context, new OplusProvider());
    }

    /**
     * OAID获取流程提供者
     */
    interface IdProvider {
        /**
         * Through OaidProviderImpl this runs only after initProvider and isAvailable both returned
         * true. It may return null or an empty string.
         */
        String fetchOaid(Context context);

        /**
         * Reports whether the backing package, content provider or class exists; OaidProviderImpl
         * calls it once, in its constructor.
         */
        boolean initProvider(Context context);

        /**
         * The second gate, reached only when initProvider succeeded; service-based providers bind
         * here and may block.
         */
        boolean isAvailable(Context context);
    }

    /**
     * 获取OAID流程提供方实例类
     */
    static class OaidProviderImpl implements OaidProvider {

        private final Context context;
        private final IdProvider provider;
        /**
         * enabled implies supported, since it is set only after checkProvider succeeds. Both stay
         * false when the context or the provider is null.
         */
        private boolean enabled = false;
        private boolean supported = false;

        /**
         * All support work runs here on the calling thread, so construction can block while a
         * service-based provider waits for its binding.
         */
        public OaidProviderImpl(Context context, IdProvider provider) {
            this.context = context;
            this.provider = provider;

            if (provider != null && context != null) {
                supported = checkProvider(context);
                if (supported) {
                    enabled = provider.isAvailable(context);
                }
            }
        }

        /**
         * Any throwable from initProvider counts as unsupported.
         */
        private boolean checkProvider(Context context) {
            try {
                if (context == null) {
                    return false;
                }
                if (provider != null) {
                    return provider.initProvider(context);
                }
            } catch (Throwable e) {
                //ignore
            }
            return false;
        }

        /**
         * Runs the fetch on the DefaultJobEngine scheduler and answers through the callback. When
         * not enabled, the callback gets an empty string; a provider that returns null passes null
         * to onSuccess. If posting fails, the error is only logged and the callback is never
         * called.
         */
        @Override
        public void fetchOaid(final IdCallback callback) {
            try {
                DefaultJobEngine.scheduler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String oaid = "";
                            if (provider != null && enabled) {
                                oaid = provider.fetchOaid(context);
                            }
                            if (callback != null) {
                                callback.onSuccess(oaid);
                            }
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                BaseLog.w("OAF", "" + throwable);
            }
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * The synchronous counterpart of fetchOaid: it runs the provider on the caller's thread,
         * maps null to an empty string and swallows errors, so the result is never null.
         */
        @Override
        public String getOaid() {
            try {
                if (context == null) {
                    return "";
                }

                if (provider != null && enabled) {
                    String oaid = provider.fetchOaid(context);
                    return oaid != null ? oaid : "";
                }
            } catch (Throwable e) {
                //ignore
            }
            return "";
        }

        @Override
        public boolean isSupported() {
            return supported;
        }
    }

    /**
     * Binds by explicit component with no action; the last argument is the interface descriptor
     * written as the transaction token.
     */
    public static class ZuiProvider extends BaseIdProvider {

        public ZuiProvider() {
            super("com.zui.deviceidservice",
                    "com.zui.deviceidservice.DeviceidService",
                    null,
                    "com.zui.deviceidservice.IDeviceidInterface");
        }
    }

    /**
     * initProvider loads a class by name, and fetchOaid calls its getOAID(Context) by reflection
     * on a new instance.
     */
    public static class XiaomiProvider implements IdProvider {

        private Class providerClass = null;
        /**
         * Static, so one value is shared by all instances; a non-empty value skips the reflection.
         */
        private static String cachedOaid = null;

        @Override
        public boolean isAvailable(Context context) {
            // There is no extra gate here; the class lookup in initProvider is the only support
            // check.
            return true;
        }

        @Override
        public String fetchOaid(Context context) {
            try {
                // Only a null or empty cache triggers a call, and a null result leaves the cache
                // null, so the next call tries again.
                if (TextUtils.isEmpty(cachedOaid)) {
                    Object object = providerClass.newInstance();
                    Method method = providerClass.getMethod("getOAID", Context.class);
                    Object result = method.invoke(object, context);
                    cachedOaid = result != null ? String.valueOf(result) : null;
                }

            } catch (Throwable e) {
                // Any reflective failure clears the cache, and the method returns null.
                cachedOaid = null;
            }
            return cachedOaid;
        }

        @Override
        public boolean initProvider(Context context) {
            try {
                providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
                return true;
            } catch (Throwable e) {
                //ignore
            }
            return false;
        }
    }

    public static class VivoProvider extends UriProvider {

        public VivoProvider() {
            super("com.vivo.vms.IdProvider",
                    "IdentifierId/OAID");
        }
    }

    public static class SamsungProvider extends BaseIdProvider {

        public SamsungProvider() {
            super("com.samsung.android.deviceidservice",
                    "com.samsung.android.deviceidservice.DeviceIdService",
                    null,
                    "com.samsung.android.deviceidservice.IDeviceIdService");
        }
    }

    /**
     * Adds the caller's identity to the service transaction: the app's package name, the
     * lower-case hex SHA-1 of its first signing certificate, and the type string OUID.
     */
    abstract static class SignatureBasedProvider extends BaseIdProvider {

        /**
         * Both values are computed on first use and reused; an empty result is recomputed on the
         * next call.
         */
        private String signatureHash;
        private String packageName2;

        public SignatureBasedProvider(String pkgName, String serviceName, String action, String idServiceName) {
            super(pkgName, serviceName, action, idServiceName);
        }

        @Override
        protected String getIdType() {
            return "OUID";
        }

        @Override
        protected String getPackageNameFor(Context context) {
            if (TextUtils.isEmpty(packageName2)) {
                packageName2 = context.getPackageName();
            }
            return packageName2;
        }

        @Override
        protected String getSignatureHash(Context context) {
            if (TextUtils.isEmpty(signatureHash)) {
                try {
                    String pkgName = getPackageNameFor(context);
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo != null ? packageInfo.signatures : null;
                    if (signatures != null && signatures.length > 0) {
                        Signature signature = signatures[0];
                        byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
                        StringBuilder builder = new StringBuilder();
                        for (byte b : digest) {
                            int i = 0xFF & b;
                            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps
                            // the leading zero. For example, byte 0x0A gives 0x10A, then "10a",
                            // then "0a"; byte -1 gives 255, then "1ff", then "ff".
                            String hexString = Integer.toHexString(0x100 | i);
                            builder.append(hexString.substring(1, 3));
                        }
                        signatureHash = builder.toString();
                    }
                } catch (Throwable e) {
                    //ignore
                }
            }
            // Stays null when the lookup or digest failed, and transactString then leaves it out.
            return signatureHash;
        }
    }

    public static class HeytapProvider extends SignatureBasedProvider {
        public HeytapProvider() {
            super("com.heytap.openid",
                    "com.heytap.openid.IdentifyService",
                    "action.com.heytap.openid.OPEN_ID_SERVICE",
                    "com.heytap.openid.IOpenID");
        }
    }

    public static class OplusProvider extends SignatureBasedProvider {

        public OplusProvider() {
            super("com.coloros.mcs",
                    "com.oplus.stdid.IdentifyService",
                    "action.com.oplus.stdid.ID_SERVICE",
                    "com.oplus.stdid.IStdID");
        }
    }

    /**
     * A content-provider source with an empty path, plus a fallback support query when the
     * authority does not resolve.
     */
    public static class MeizuProvider extends UriProvider {

        public MeizuProvider() {
            super("com.meizu.flyme.openidsdk",
                    "");
        }

        @Override
        public String fetchOaid(Context context) {
            // Sets the array passed as query arguments to the single key oaid before the shared
            // UriProvider query runs.
            setProjection(new String[]{"oaid"});
            return super.fetchOaid(context);
        }

        @Override
        public boolean initProvider(Context context) {
            // When the authority does not resolve, this queries the root URI with the argument
            // support and treats a value of "0" as supported. A null cursor, an empty value or an
            // exception returns false without setting queried, so those cases are retried on the
            // next call.
            if (!super.initProvider(context)) {
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, new String[]{"support"}, null);
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex("value");
                    if (columnIndex >= 0) {
                        String value = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }

                        if ("0".equals(value)) {
                            supported = true;
                        } else {
                            supported = false;
                        }
                    } else {
                        supported = false;
                    }
                } catch (Throwable e) {
                    supported = false;
                    return false;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable t) {
                            // IGNORE
                        }
                    }
                }
            } else {
                supported = true;
            }
            // Only the paths that reach here mark this instance as queried. Later calls then
            // return the static supported, which every UriProvider instance shares.
            queried = true;
            return supported;
        }
    }

    /**
     * With no component name, the intent is limited to the package and resolved by its action.
     */
    public static class HuaweiProvider extends BaseIdProvider {

        public HuaweiProvider() {
            super("com.huawei.hwid",
                    null,
                    "com.uodis.opendevice.OPENIDS_SERVICE",
                    "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        }
    }

    public static class AsusProvider extends BaseIdProvider {

        public AsusProvider() {
            super("com.asus.msa.SupplementaryDID",
                    "com.asus.msa.SupplementaryDID.SupplementaryDIDService",
                    "com.asus.msa.action.ACCESS_DID",
                    "com.asus.msa.SupplementaryDID.IDidAidlInterface");
        }

        /**
         * Only this subclass changes the value from the default one.
         */
        @Override
        protected int getBindFlags() {
            return 2;
        }
    }

    /**
     * Reaches an ID service by binding to it and sending one raw transaction. initProvider
     * requires the package to be installed with a version code of at least 1. isAvailable binds
     * and waits. fetchOaid sends the transaction and, when the result is valid, caches it and
     * unbinds.
     */
    private static class BaseIdProvider implements IdProvider {

        /**
         * bindLatch, supported, checked and cachedOaid are static, so every subclass shares them.
         * The latch opens only once per process, after which await returns at once, and after one
         * completed initProvider every later call returns that same result.
         */
        private static final CountDownLatch bindLatch = new CountDownLatch(1);
        private static boolean supported = false;
        private static boolean checked = false;
        private static String cachedOaid = "";
        private final String packageName;
        private final String componentName;
        private final String actionName;
        private final String aidlName;
        /**
         * Created on the first isAvailable call and reused afterwards.
         */
        private ServiceConnector connector;

        public BaseIdProvider(String packageName, String componentName, String actionName, String aidlName) {
            this.packageName = packageName;
            this.componentName = componentName;
            this.actionName = actionName;
            this.aidlName = aidlName;
        }

        // Used as the binder transaction code when querying the ID service
        protected int getBindFlags() {
            return Context.BIND_AUTO_CREATE;
        }

        @Override
        public boolean isAvailable(Context context) {
            // A package name is required. With a component name the intent is explicit; otherwise
            // it is limited to the package. An action is added when one is given.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (connector == null) {
                connector = new ServiceConnector(aidlName, bindLatch);
            }

            Intent intent = new Intent();
            if (TextUtils.isEmpty(componentName)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, componentName));
            }

            if (!TextUtils.isEmpty(actionName)) {
                intent.setAction(actionName);
            }
            // Blocks until a connection callback fires.
            return connector.bindService(context, intent);
        }

        /**
         * Null means no type string is written into the transaction.
         */
        protected String getIdType() {
            return null;
        }

        @Override
        public String fetchOaid(Context context) {
            // A non-empty cache returns at once; otherwise a query needs a connected service.
            if (TextUtils.isEmpty(cachedOaid) && connector != null && connector.getService() != null) {
                String oaid = "";
                try {
                    String packageName = getPackageNameFor(context);
                    String signatureHash = getSignatureHash(context);
                    oaid = connector.getService().transactString(packageName, signatureHash, getIdType(), getBindFlags());
                    // Only a value that passes isValidAdvertisingId is cached, and the service is
                    // then unbound because the cache answers all later calls. An invalid value is
                    // still returned to the caller but not cached, so the next call queries again.
                    if (DeviceUtil.IdentifyUtil.isValidAdvertisingId(oaid)) {
                        cachedOaid = oaid;
                        if (connector != null) {
                            context.unbindService(connector);
                        }
                    }
                } catch (Throwable ignored) {
                    // IGNORE
                }
                return oaid;
            }
            return cachedOaid;
        }

        @Override
        public boolean initProvider(Context context) {
            // checked is set only after a lookup completes. An exception, such as
            // NameNotFoundException for a package that is not installed, returns false without
            // setting it, so the lookup runs again on the next call.
            if (checked) {
                return supported;
            }

            if (context == null || TextUtils.isEmpty(packageName)) {
                supported = false;
            } else {
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                    // API 28 and up read getLongVersionCode, and older levels read the int
                    // versionCode; in both cases a version below 1 counts as unsupported.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (pi == null || pi.getLongVersionCode() < 1L) {
                            supported = false;
                        } else {
                            supported = true;
                        }
                    } else {
                        if (pi == null || pi.versionCode < 1) {
                            supported = false;
                        } else {
                            supported = true;
                        }
                    }
                } catch (Throwable e) {
                    return false;
                }
            }
            checked = true;
            return supported;
        }

        /**
         * Null by default, so without an override the transaction carries only the interface
         * token.
         */
        protected String getPackageNameFor(Context context) {
            return null;
        }

        protected String getSignatureHash(Context context) {
            return null;
        }
    }

    /**
     * A hand-written Binder proxy that writes the interface token for the given descriptor and
     * reads one string back, with no generated AIDL stub.
     */
    public static class IdService implements IInterface {

        private final IBinder binder;
        private final String descriptor;

        private IdService(IBinder binder, String descriptor) {
            this.binder = binder;
            this.descriptor = descriptor;
        }

        /**
         * Returns null for a null binder. A local object of this type is reused, and any other
         * binder is wrapped.
         */
        static IdService asInterface(IBinder binder, String descriptor) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(descriptor);
            if (iin instanceof IdService) {
                return (IdService) iin;
            }
            return new IdService(binder, descriptor);
        }

        /**
         * Writes the token, then each of packageName, sign and type only if it is non-empty, so
         * the parcel layout depends on which are set. For example, with a null package, a null
         * sign and type OUID, only the token and OUID are sent. Any failure, including a remote
         * exception raised by readException, returns an empty string. Both parcels are recycled in
         * every case.
         */
        String transactString(String packageName, String sign, String type, int transactionCode) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String value;
            try {

                data.writeInterfaceToken(descriptor);

                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }

                if (!TextUtils.isEmpty(sign)) {
                    data.writeString(sign);
                }

                if (!TextUtils.isEmpty(type)) {
                    data.writeString(type);
                }

                // Flags of 0 make this a blocking two-way call that fills reply.
                binder.transact(transactionCode, data, reply, 0);
                reply.readException();
                value = reply.readString();
            } catch (Throwable e) {
                value = "";
            } finally {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                    //ignore
                }
            }
            return value;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }

    /**
     * Turns an asynchronous bind into a blocking one: bindService waits on the latch, and every
     * connection callback counts it down.
     */
    public static class ServiceConnector implements ServiceConnection {

        private final CountDownLatch connectedLatch;
        /**
         * Holds the interface descriptor passed in as aidlName; IdService writes it as the
         * transaction token.
         */
        private final String action;
        private IBinder binder;
        private IdService service;

        ServiceConnector(String action, CountDownLatch bindLatch) {
            this.action = action;
            connectedLatch = bindLatch;
        }

        IdService getService() {
            return service;
        }

        /**
         * Returns true at once when a service is already held. After a successful bind it waits
         * without a timeout for a callback, then wraps whatever binder the callbacks left, which
         * is null after a died, null-binding or disconnect callback.
         */
        boolean bindService(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            if (service != null) {
                return true;
            }
            try {
                // Always binds with BIND_AUTO_CREATE; getBindFlags is not used here.
                boolean wasBind = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                if (wasBind) {
                    connectedLatch.await();
                } else {
                    // Unbinding after a false result releases the connection record the platform
                    // may keep even when bindService returns false.
                    context.unbindService(this);
                }

                service = IdService.asInterface(binder, action);
                return wasBind;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            service = null;
            binder = null;
            connectedLatch.countDown();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            service = null;
            binder = null;
            connectedLatch.countDown();
        }

        /**
         * Stores only the raw binder; bindService wraps it after the latch opens.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binder = service;
                connectedLatch.countDown();
            } catch (Throwable ignored) {
                // IGNORE
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears both fields, so getService returns null and fetchOaid skips the transaction
            // until a later bindService connects again.
            service = null;
            binder = null;
            connectedLatch.countDown();
        }
    }

    /**
     * Reads the ID from the value column of the first row returned by a content provider, located
     * by authority and path.
     */
    public static class UriProvider implements IdProvider {

        /**
         * supported and cachedValue are static and shared by every UriProvider subclass, while
         * queried belongs to each instance.
         */
        protected static boolean supported = false;

        private static String cachedValue;
        private final String authority;
        private final String path;
        protected boolean queried = false;
        private String[] projection;

        public UriProvider(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        protected void setProjection(String[] projection) {
            this.projection = projection;
        }

        @Override
        public boolean isAvailable(Context context) {
            return true;
        }

        @Override
        public String fetchOaid(Context context) {
            // Queries only while the cache is empty; a null cursor leaves the cache unchanged.
            if (TextUtils.isEmpty(cachedValue)) {
                Uri uri = Uri.parse("content://" + authority + "/" + path);
                Cursor cursor = null;
                try {
                    // The projection array goes in the selection-arguments slot; projection,
                    // selection and sort order are null.
                    cursor = context.getContentResolver().query(uri,
                            null,
                            null,
                            projection,
                            null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String value = cursor.getString(cursor.getColumnIndex("value"));
                        cachedValue = value;
                    }
                } catch (Throwable e) {
                    // Any error while reading, such as a missing value column, clears the cache,
                    // and null is returned.
                    cachedValue = null;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable t) {
                            // IGNORE
                        }
                    }
                }
            }
            return cachedValue;
        }

        /**
         * Resolves the authority once per instance; a null context returns false without marking
         * the instance queried. Each instance that resolves overwrites the static supported.
         */
        @Override
        public boolean initProvider(Context context) {
            if (queried) {
                return supported;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();
                supported = pm != null && pm.resolveContentProvider(authority, 0) != null;
            } catch (Throwable e) {
                supported = false;
            }
            queried = true;
            return supported;
        }
    }
}
