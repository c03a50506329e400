/*
 * The SDK's own files (close and mute icons, bold font), shipped in the APK assets under dallero/.
 * getFile copies one to the app's private dir app_dallero on first use and returns that file, since the views
 * load them by path (Uri.fromFile, Typeface.createFromFile).
 * The icons are placeholders for missing art: close_icon.png a plain red disc, mute_icon.png a
 * plain blue square (64 x 64 px). bold_font.ttf is a copy of DejaVu Sans Bold (Debian's
 * fonts-dejavu-core).
 */
package com.dallero.sdk.core.files;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFiles {
    public static final String CLOSE_ICON = "close_icon.png";
    public static final String MUTE_ICON = "mute_icon.png";
    public static final String BOLD_FONT = "bold_font.ttf";
    private static final String FOLDER = "dallero";

    public static File getFile(Context context, String name) throws IOException {
        File file = new File(context.getDir(FOLDER, Context.MODE_PRIVATE), name);
        if (!file.exists()) {
            InputStream in = context.getAssets().open(FOLDER + "/" + name);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        }
        return file;
    }
}
