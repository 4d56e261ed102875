/*
 * Creates one shared instance on first use and reads the first clipboard item as text, through a
 * context that setContextApp must set before any read.
 */
package com.ba.floatwinweb.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Reads the clipboard's text for the windows' pages. */
public class ClipboardUtil {
    private static ClipboardUtil instance = null;
    private Context mContext;

    public static ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil();
        }
        return instance;
    }

    public void setContextApp(Context context) {
        mContext = context;
    }

    /** The clipboard's text, "" when there is none. */
    public String getClipboardContent() {
        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        // No clip, or a clip with no items, gives an empty string rather than null.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a URI, into text; only the first item is
        // read.
        CharSequence text = clip.getItemAt(0).coerceToText(mContext);
        return text == null ? "" : text.toString();
    }
}
