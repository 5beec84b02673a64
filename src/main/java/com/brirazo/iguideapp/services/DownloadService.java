/*
 * Copies the body of a server GET, obtained through HttpService.get, into a file of the given name
 * in the package external folder and returns the file's path. An I/O failure while the file is
 * written is rethrown as IOServiceException, naming the file.
 */
package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.exceptions.IOServiceException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches files from the content server into the package external folder.
 */
public class DownloadService implements IService {

    private HttpService httpService;
    private SettingsService settingsService;

    @Override
    public void init() {
        httpService = ServiceLocator.getService(HttpService.class);
        settingsService = ServiceLocator.getService(SettingsService.class);
    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    /**
     * Overwrites any earlier file of that name and returns where the file was saved.
     */
    public String downloadFile(String path, String fileName) {
        // This is plain concatenation, so the folder string must end with its separator. For
        // example, a folder ending in / plus UK_S_EbonyEbony_InControlTouch.zip gives the full
        // path.
        String destination = settingsService.getPackageExternalFolder() + fileName;
        // Called before the try block, so a server error from get propagates as its own exception
        // and no file is opened.
        InputStream inputStream = httpService.get(path);
        try {
            OutputStream outputStream = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                outputStream.close();
                inputStream.close();
            }
        } catch (IOException ex) {
            // A failure to open, write or close the file ends up here.
            throw new IOServiceException("The download of " + fileName + " failed", ex);
        }
        return destination;
    }
}
