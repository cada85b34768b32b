// Stand-in for the native request signer (library "httpelf" behind com.renvozo.library.httpsign.algorithm.NativeSign),
// which can't be had here. Robolectric puts it in place of NativeSign's native send() and of its loading of that
// library (robolectric.properties: shadows).
// It keeps what each signer handle is given and, on execute, answers a signature over it as header name/value pairs;
// the stand-in server reads no signature.
package stubserver;

import com.renvozo.library.httpsign.algorithm.NativeSign;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(NativeSign.class)
public class ShadowNativeSign {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Map<Integer, Object>> signers = new ConcurrentHashMap<>();

    /** NativeSign's class set-up less the loading of the library: the object itself. */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(NativeSign.class, "INSTANCE", ReflectionHelpers.callConstructor(NativeSign.class));
    }

    @Implementation
    protected Object send(long nativeInstance, int op, Object obj) throws Exception {
        switch (op) {
            case NativeSign.OP_NATIVE_CREATE: {
                long handle = nextHandle.getAndIncrement();
                signers.put(handle, new TreeMap<>());
                return new long[] {handle};
            }
            case NativeSign.OP_NATIVE_RELEASE:
                signers.remove(nativeInstance);
                return null;
            case NativeSign.OP_EXECUTE: {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                for (Object value : signers.get(nativeInstance).values()) {
                    md5.update(value instanceof byte[] ? (byte[]) value
                            : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
                }
                String time = String.valueOf(System.currentTimeMillis());
                md5.update(time.getBytes(StandardCharsets.UTF_8));
                return new String[] {"sig", String.format("%032x", new BigInteger(1, md5.digest())), "sigTime", time};
            }
            default:
                if (obj != null) signers.get(nativeInstance).put(op, obj);
                return null;
        }
    }
}
