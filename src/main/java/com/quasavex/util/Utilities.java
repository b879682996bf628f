package com.quasavex.util;

import android.os.Environment;

import com.quasavex.internal.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Licence file helpers. A licence file is looked for as decoder_license.txt directly in
 * Environment.getExternalStorageDirectory(); once a licence is activated the file is renamed to
 * decoder_license.txt.activated so it is not loaded again.
 */
public class Utilities {

    public static final String LICENSE_FILE_NAME = "decoder_license.txt";

    public static File getLicenseFile() {
        return new File(Environment.getExternalStorageDirectory(), LICENSE_FILE_NAME);
    }

    public static boolean checkIfLicenseFileExistsInExtStrgDirectory() {
        return getLicenseFile().isFile();
    }

    /**
     * The licence file's text (UTF-8), or "" when it can't be read.
     */
    public static String getLicenseContentString() {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(getLicenseFile())) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                content.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            Debug.error("CDL", "Error reading license file:", ex);
            return "";
        }
        return new String(content.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void checkAndRenameLicenseFileOnDevice() {
        File licenseFile = getLicenseFile();
        if (licenseFile.exists()) {
            licenseFile.renameTo(new File(licenseFile.getParentFile(), LICENSE_FILE_NAME + ".activated"));
        }
    }
}
