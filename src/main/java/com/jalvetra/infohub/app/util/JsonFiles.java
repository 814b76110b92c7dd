/*
 * Saves one Gson-serializable object to a file and reads it back, optionally passing the text
 * through KeyStoreHelper encryption. loadJson decrypts whenever a helper is given, so it should
 * get the same Type and the same helper setting that saveJson used. Both methods absorb errors:
 * saving prints the stack trace and returns, and loading returns null.
 */
package com.jalvetra.infohub.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.Scanner;

public class JsonFiles {
    public JsonFiles() {
    }

    public static void saveJson(Object data, String path, Gson gson, Type type, KeyStoreHelper helper) {
        String json = gson.toJson(data, type);
        String encrypted = null;
        if (helper != null) {
            encrypted = helper.encrypt(json);
        }

        FileOutputStream stream = null;

        try {
            File file = new File(path);
            FileOutputStream outputStream = new FileOutputStream(file);
            stream = outputStream;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter((outputStream)));
            // Plain JSON is written when there is no helper, or when encryption gives a null or
            // empty string.
            if (!TextUtils.isEmpty(encrypted)) {
                writer.write(encrypted);
            } else {
                writer.write(json);
            }

            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing again after writer.close() has no effect. If the FileOutputStream could
                // not be created, stream is still null, and the exception that close throws is
                // caught here.
                stream.close();
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }

        }

    }

    public static Object loadJson(String path, Gson gson, Type type, KeyStoreHelper helper) {
        File file = new File(path);
        if (file.isFile()) {
            try {
                Scanner scanner = new Scanner(file);
                StringBuilder builder = new StringBuilder();

                // nextLine drops the line endings, so the lines of a multi-line file are joined
                // with no separator.
                while(scanner.hasNext()) {
                    builder.append(scanner.nextLine());
                }

                scanner.close();
                String content = builder.toString();
                // Returns null when the path is missing or is a directory, and when reading,
                // decrypting or parsing throws.
                return helper != null ? gson.fromJson(helper.decrypt(content), type) : gson.fromJson(content, type);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getFilesDirPath(Context context) {
        // Context.getFilesDir is the app's private files directory.
        return context.getFilesDir().getPath();
    }
}
