package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter that drops every character the given pattern matches (the characters a field does not accept).
 */
public class WordInputFilter implements InputFilter {

    private final Pattern mPattern;

    public WordInputFilter(String regex) {
        mPattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = mPattern.matcher(typed).replaceAll("");
        return kept.equals(typed) ? null : kept;
    }
}
