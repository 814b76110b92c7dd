/*
 * Checks under Robolectric that a list saved through JsonFiles with the KeyStoreHelper loads back
 * equal. It also checks that the element text does not appear as is in the bytes written to disk.
 */
package com.jalvetra.infohub.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsonFilesKeyStoreTest {

    @Test
    public void encryptedRecordReadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyStoreHelper helper = KeyStoreHelper.getInstance();
        // The application's start makes the keys on a background thread; until then encrypt answers "".
        Wait.until(() -> !helper.encrypt("probe").isEmpty());

        ArrayList<String> record = new ArrayList<>(Arrays.asList("egg-1", "monster-7"));
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        String path = JsonFiles.getFilesDirPath(app) + "/record";
        JsonFiles.saveJson(record, path, new Gson(), type, helper);

        // Reading the raw file bytes shows that saveJson changed the JSON with the helper before
        // writing, since "monster-7" is not found in plain form.
        assertFalse(new String(Files.readAllBytes(new File(path).toPath())).contains("monster-7"));
        // ArrayList equality compares elements in order, so the loaded list must hold both strings
        // in the same order.
        assertEquals(record, JsonFiles.loadJson(path, new Gson(), type, helper));
    }
}
