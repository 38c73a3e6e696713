/*
 * Fixed integer identifiers for theme and font attributes. As static final ints with constant
 * initializers they are inlined into calling code, so a changed value only takes effect once
 * callers are recompiled.
 */
package app.res.attr;

public abstract class AttrIds
{
    public static final int alpha = 2130968624;
    public static final int lStar = 2130968776;
    /**
     * font is 2130968741, and the entries from fontProviderAuthority to fontWeight run
     * consecutively from 2130968743 to 2130968752.
     */
    public static final int font = 2130968741;
    public static final int fontProviderAuthority = 2130968743;
    public static final int fontProviderCerts = 2130968744;
    public static final int fontProviderFetchStrategy = 2130968745;
    public static final int fontProviderFetchTimeout = 2130968746;
    public static final int fontProviderPackage = 2130968747;
    public static final int fontProviderQuery = 2130968748;
    public static final int fontProviderSystemFontFamily = 2130968749;
    public static final int fontStyle = 2130968750;
    public static final int fontVariationSettings = 2130968751;
    public static final int fontWeight = 2130968752;
    public static final int nestedScrollViewStyle = 2130968815;
    public static final int queryPatterns = 2130968849;
    public static final int shortcutMatchRequired = 2130968867;
    public static final int ttcIndex = 2130968949;
}
