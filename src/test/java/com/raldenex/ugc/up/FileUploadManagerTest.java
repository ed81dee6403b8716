/*
 * Uploads a 5000-byte temporary .png file through FileUploadManager and reads the returned URL
 * with HttpURLConnection. The test checks that the same bytes come back and that they are served
 * as image/png.
 */
package com.raldenex.ugc.up;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.taltevan.miyucai.AppTest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class FileUploadManagerTest extends AppTest {
    @Test
    public void anUploadedFileComesBackByItsUrl() throws Exception {
        byte[] bytes = new byte[5000];
        // Each byte is k*7 truncated to a byte, so the content is not uniform and a truncated or
        // shuffled copy fails the array comparison.
        for (int k = 0; k < bytes.length; k++) bytes[k] = (byte) (k * 7);
        File file = File.createTempFile("upload", ".png");
        Files.write(file.toPath(), bytes);

        String url = FileUploadManager.uploadMotionPic(file.getPath(), file.getParent(), false);

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertEquals("image/png", c.getContentType());
    }
}
