/*
 * Holds shared constants: a version number, the log tag and a switch that keeps logging off.
 */
package gira.android.util.urlimageviewhelper;

public interface Constants {
    static final int HONEYCOMB = 11;

    static final String LOGTAG = "UrlImageViewHelper";
    static final boolean LOG_ENABLED = false;
}
