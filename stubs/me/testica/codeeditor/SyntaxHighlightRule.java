/*
 * Stand-in for the codeeditor library's highlight rule, which can't be had here: a regular
 * expression and the colour (a "#rrggbb" string) its matches are drawn in.
 */
package me.testica.codeeditor;

import android.graphics.Color;

import java.util.regex.Pattern;

public class SyntaxHighlightRule {

    private final Pattern pattern;
    private final int color;

    /**
     * @param regex a java.util.regex pattern; an invalid one throws PatternSyntaxException
     * @param color a colour as Color.parseColor reads it; an invalid one throws IllegalArgumentException
     */
    public SyntaxHighlightRule(String regex, String color) {
        this.pattern = Pattern.compile(regex);
        this.color = Color.parseColor(color);
    }

    public Pattern getPattern() {
        return pattern;
    }

    public int getColor() {
        return color;
    }
}
