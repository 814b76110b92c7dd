package com.jalvetra.infohub.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidkeystore.AndroidKeyStoreProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsonFilesKeyStoreTest {

    @Test
    public void encryptedRecordReadsBack() throws Exception {
        AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        KeyStoreHelper helper = KeyStoreHelper.getInstance();
        helper.init(app);
        // The keys are made on a background thread; until then encrypt answers "".
        long deadline = System.currentTimeMillis() + 20000;
        while (helper.encrypt("probe").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        ArrayList<String> record = new ArrayList<>(Arrays.asList("egg-1", "monster-7"));
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        String path = JsonFiles.getFilesDirPath(app) + "/record";
        JsonFiles.saveJson(record, path, new Gson(), type, helper);

        assertFalse(new String(Files.readAllBytes(new File(path).toPath())).contains("monster-7"));
        assertEquals(record, JsonFiles.loadJson(path, new Gson(), type, helper));
    }
}
