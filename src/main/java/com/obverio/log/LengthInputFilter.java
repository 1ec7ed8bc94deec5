package com.obverio.log;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Caps the field by UTF-8 byte count rather than character count.
 */
public class LengthInputFilter implements InputFilter {
    private int maxLength = 0;
    private final String TAG = "LengthInputFilter";

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int oldDestLen = dest.length();
        int newContentLen = source.length();
        byte[] byteSrc = null;
        try {
            // Measures only source[start, end) and the current text outside the
            // dstart–dend range being replaced.
            byteSrc = source.subSequence(start, end).toString().getBytes("utf-8");
            byte[] byteDst = (dest.subSequence(0, dstart).toString()
                    + dest.subSequence(dend, dest.length()).toString()).getBytes("utf-8");
            oldDestLen = byteDst.length;
            newContentLen = byteSrc.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returning "" rejects the input; null accepts it unchanged.
        int availLen = maxLength - oldDestLen;
        if (availLen <= 0) {
            return "";
        } else if (availLen >= newContentLen) {
            return null;
        }
        if (byteSrc != null) {
            int n = 0;
            int i = 0;
            while (i < newContentLen) {
                int len = getUtf8CharLength(byteSrc[i]);
                // A character ending exactly at the limit is kept: with 3 bytes free and
                // ASCII input, 3 characters are kept.
                if (i + len > availLen) break;
                n += (len == 4) ? 2 : 1;
                i+=len;
            }
            if (n > 0)
                return source.subSequence(start, start + n);
            return "";
        }
        return null;
    }

    // Number of bytes of the UTF-8 sequence starting with the given lead byte
    private int getUtf8CharLength(byte firstByte) {
        int n = 1;
        if (firstByte > 0 && firstByte < 128) {
            return n;
        }
        // Counts the 1 bits below the top bit, so 1110xxxx gives 3. Continuation bytes, 0x00 and
        // 0xFF give 1.
        for (char i = 6; i > 0; i--) {
            byte v = firstByte;
            v >>= i;
            v &= 0x1;
            int f = v;
            if (f == 0) return 7 - i;

        }
        return n;
    }
}
