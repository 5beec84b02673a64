package com.brirazo.iguideapp.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirazo.iguideapp.Infotainment;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.exceptions.IOServiceException;
import com.brirazo.iguideapp.exceptions.MalformedServerResponseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Read-only access to content.sqlite under the package internal folder. When no connection is
 * open, every lookup returns an empty string or an empty map.
 */
public class DatabaseService implements IService {
    private static final String DATABASE_NAME = "content.sqlite";
    private final Logger logger = Logger.getLogger(DatabaseService.class);
    private SQLiteDatabase database;
    private SettingsService settingsService;

    @Override
    public void init() {
        settingsService = ServiceLocator.getService(SettingsService.class);
    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    /**
     * Returns false and leaves database unchanged when the file does not exist.
     */
    public boolean OpenDatabaseConnection() {
        logger.debug("Opening database");
        boolean succeeded = false;
        String databaseLocation = settingsService.getPackageInternalFolder() + "databases/" + DATABASE_NAME;

        if (new File(databaseLocation).exists()) {
            database = SQLiteDatabase.openDatabase(databaseLocation, null, SQLiteDatabase.OPEN_READONLY);
            succeeded = database.isOpen();
        }

        return succeeded;
    }

    /**
     * Does nothing if no connection was ever opened.
     */
    public void CloseDatabaseConnection() {
        logger.debug("Closing database");
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Gets the name of the HTML file that contains the categories list.
     *
     * @return A String with the HTML file name or an empty string when can't be found
     */
    public String getCategoriesFileName() {
        return getMenuPage("CATEGORIES");
    }

    /**
     * Gets the name of the HTML file that contains the information page.
     *
     * @return A String with the HTML file name or an empty string when can't be found
     */
    public String getInformationPageFileName() {
        return getMenuPage("INFORMATION_PAGE");
    }

    /**
     * Gets the name of the HTML file that contains the frequently asked questions.
     *
     * @return A String with the HTML file name or an empty string when can't be found
     */
    public String getFaqsPageFileName() {
        return getMenuPage("FAQ");
    }

    /**
     * Gets the name of the HTML file that contains the warning lights information.
     *
     * @return A String with the HTML file name or an empty string when can't be found
     */
    public String getWarningsPageFileName() {
        return getMenuPage("WARNING_LIGHTS");
    }

    /**
     * Only the first matching row is used. Returns "" for no row or a blank value; otherwise the
     * trimmed name gets ".html", e.g. " faq " gives "faq.html".
     */
    private String getMenuPage(String menuName) {
        String filename = "";

        if (database == null) {
            return filename;
        }

        String sql = "SELECT value FROM menu WHERE title = '" + menuName + "'";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            filename = cursor.getString(0);
            cursor.close();
            filename = filename.trim();
            if (filename.length() > 0) {
                filename += ".html";
            }
        } else {
            cursor.close();
        }

        return filename;
    }

    /**
     * Gets the name of the HTML file that contains the hotspot information.
     * <p>
     * The database hotspot names are right-trimmed before being compared.
     *
     * @param databaseId The database ID that defines the hotspot
     * @return A String with the HTML file name or an empty string when can't be found
     */
    public String getHotspotPage(String databaseId) {
        String filename = "";

        // An empty id returns "" without querying.
        if (database == null || databaseId.equals("")) {
            return filename;
        }

        // rtrim is applied to the stored name so trailing spaces in the table still match; the
        // argument itself is not trimmed.
        String sql = "SELECT topic_id, anchor FROM hotspots WHERE rtrim(hotspot) = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{databaseId});

        if (cursor.moveToFirst()) {
            String pageName = cursor.getString(0);
            String anchorName = cursor.getString(1);
            cursor.close();
            if (pageName != null && !pageName.isEmpty()) {
                // Link to the anchor within the page when there is one
                if (anchorName != null && !anchorName.isEmpty()) {
                    // e.g. topic "t12 " with anchor "a" gives "t12.html#a".
                    filename = pageName.trim() + ".html#" + anchorName.trim();
                } else {
                    filename = pageName.trim() + ".html";
                }
            }
        } else {
            cursor.close();
        }

        return filename;
    }

    /**
     * Gets the top searches.
     *
     * @return A map with the top searches and their respective HTML file name.
     */
    public Map<String, String> getTopSearches() {
        // Hashtable rejects null keys and values, so each row needs a non-null search_term. A
        // repeated term keeps its last row.
        Map<String, String> topSearches = new Hashtable<>();

        if (database != null) {
            String sql = "SELECT ngi_page, nli_page, topic_id, search_term FROM top_searches";
            Cursor cursor = database.rawQuery(sql, null);
            // On an empty table isAfterLast is already true, so the loop does not run.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String pageName = cursor.getString(2);
                String infotainmentSpecificPage;

                // Check Infotainment
                if (settingsService.getDownloadedInfotainment() == Infotainment.InControlTouch) {
                    infotainmentSpecificPage = cursor.getString(1);
                } else {
                    infotainmentSpecificPage = cursor.getString(0);
                }

                if (infotainmentSpecificPage.equals("")) {
                    topSearches.put(cursor.getString(3), pageName.trim() + ".html");
                } else {
                    topSearches.put(cursor.getString(3), infotainmentSpecificPage.trim() + ".html");
                }

                cursor.moveToNext();
            }

            cursor.close();
        }

        return topSearches;
    }

    /**
     * Gets the results of a search.
     *
     * @param searchTerm The search term to search for
     * @return A map with the search results display values and their HTML file names.
     */
    public Map<String, String> getSearchResults(String searchTerm) {
        Map<String, String> searchResults = new Hashtable<>();

        if (database != null) {
            String sql = "SELECT h.value, topics.filename FROM hidden_alias AS h INNER JOIN topics ON topics._id=h.topic_id " +
                    "WHERE h.tolowervalue LIKE '%' || ? || '%'";
            addSearchResults(sql, new String[]{searchTerm}, searchResults);

            // If no results are found, use individual words from the search term
            if (searchResults.size() == 0) {
                // Fallback: the first word is always used; later words only when longer than 2
                // characters, ORed together. For example, "pair my phone" searches "pair" and
                // "phone".
                String[] searchTerms = searchTerm.trim().split("\\s");
                if (searchTerms.length > 0) {
                    List<String> arguments = new ArrayList<>();
                    sql = "SELECT h.value, topics.filename FROM hidden_alias AS h INNER JOIN topics ON topics._id=h.topic_id " +
                            "WHERE h.tolowervalue LIKE '%' || ? || '%'";
                    arguments.add(searchTerms[0]);
                    for (int i = 1; i < searchTerms.length; i++) {
                        if (searchTerms[i].length() > 2) {
                            sql += " OR h.tolowervalue LIKE '%' || ? || '%'";
                            arguments.add(searchTerms[i]);
                        }
                    }

                    addSearchResults(sql, arguments.toArray(new String[0]), searchResults);
                }
            }
        }

        return searchResults;
    }

    private void addSearchResults(String sql, String[] arguments, Map<String, String> searchResults) {
        Cursor cursor = database.rawQuery(sql, arguments);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String resultName = cursor.getString(0);
            String resultPageName = cursor.getString(1).trim() + ".html";

            // A repeated display value keeps the file of the last row read.
            searchResults.put(resultName, resultPageName);
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Copies the database into the "databases" folder of the package internal folder.
     *
     * @param dataTempLocation The folder whose "db" subfolder holds the database file
     * @return A String with the destination of the database file.
     */
    public String copyDatabaseToInternalStorage(String dataTempLocation) {
        // Overwrites any existing copy. A missing source throws MalformedServerResponseException;
        // IO errors are rethrown as IOServiceException.
        try {
            if (!(new File(dataTempLocation + "/db/" + DATABASE_NAME).exists())) {
                throw new MalformedServerResponseException("Database not found");
            }
            try (InputStream inputStream = new FileInputStream(dataTempLocation + "/db/" + DATABASE_NAME)) {
                String resultFolder = settingsService.getPackageInternalFolder() + "/databases/";
                new File(resultFolder).mkdirs();
                String resultFilename = resultFolder + DATABASE_NAME;

                try (OutputStream outputStream = new FileOutputStream(resultFilename)) {
                    byte[] buffer = new byte[1024];
                    int length;

                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }

                    outputStream.flush();
                }

                return resultFilename;
            }
        } catch (IOException ex) {
            throw new IOServiceException(ex);
        }
    }
}
