/*
 * Wraps a payload in a JSON envelope of the form {"pinfo":"…","els":[…]}. The input bytes become
 * the element string. pinfo comes from the stored format filled in with the stored arguments and
 * passed through the encoder. Empty input produces null instead of an envelope.
 */
package com.amap.api.col.s3;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class ll extends lp {
    private Context context;
    private String format;
    private ir encoder;
    private Object[] args;

    public ll(Context context, lp parent, ir encoder, String format, Object... args) {
        super(parent);
        this.context = context;
        this.format = format;
        this.encoder = encoder;
        this.args = args;
    }

    @Override
    protected final byte[] a(byte[] input) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        // TextUtils.isEmpty treats null and "" alike, so both return null here.
        String element = in.a(input);
        if (TextUtils.isEmpty(element)) {
            return null;
        } else {
            Context context = this.context;
            String sign = in.a(encoder.b(in.a(formatString())));
            StringBuilder build = new StringBuilder();
            // The element is inserted unquoted, so it must already be JSON text; an element
            // {"k":1} gives {"pinfo":"…","els":[{"k":1}]}.
            return in.a(build.append("{\"pinfo\":\"").append(sign).append("\",\"els\":[").append(element).append("]}").toString());
        }
    }

    /**
     * 格式化字符串
     */
    private String formatString() {
        String ret = "";
        try {
            // Any failure while formatting is printed and reported, and the method then returns
            // the empty string set above instead of throwing.
            ret = String.format(in.c(format), args);
        } catch (Throwable e) {
            e.printStackTrace();
            ja.c(e, "ofm", "gpj");
        }
        return ret;
    }
}
