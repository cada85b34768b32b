package com.renvozo.library.eva;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the RSA signature of the channel data that the package carries.
 */
final class EvaSigner {

    private EvaSigner() {
        throw new AssertionError();
    }

    /** The public key of resource eva_public_key (Base64 X.509); null when it is unset or bad. */
    static PublicKey loadPublicKey(Context context) {
        String text = context.getString(R.string.eva_public_key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** True only when sign is a SHA256withRSA signature of the data under key. */
    static boolean verify(String data, byte[] sign, PublicKey key) {
        if (data == null || sign == null || key == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(data.getBytes(Charset.forName(Eva.DEFAULT_CHARSET)));
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }
}
