/*
 * Limits the UTF-8 byte length of a text field's content. When an edit would push the text past
 * the limit, only the longest prefix of the typed text that still fits is let through.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Input filter that keeps a name within a number of UTF-8 bytes (what devices and the cloud store).
 */
public class NameLengthFilter implements InputFilter {

    private final int mMaxBytes;

    public NameLengthFilter(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    private static int bytes(CharSequence s) {
        return s.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room is the limit minus the bytes that stay after the selection is replaced. For
        // example, with a limit of 10 and dest "abcd" with "cd" selected, room is 10 - (4 - 2) =
        // 8.
        int room = mMaxBytes - (bytes(dest) - bytes(dest.subSequence(dstart, dend)));
        CharSequence typed = source.subSequence(start, end);
        if (bytes(typed) <= room) {
            return null;
        }
        int keep = 0;
        while (keep < typed.length()) {
            // A surrogate pair is measured and kept whole, so a 4-byte character is never cut in
            // half.
            int next = Character.isHighSurrogate(typed.charAt(keep)) && keep + 1 < typed.length() ? keep + 2 : keep + 1;
            if (bytes(typed.subSequence(0, next)) > room) {
                break;
            }
            keep = next;
        }
        return typed.subSequence(0, keep);
    }
}
