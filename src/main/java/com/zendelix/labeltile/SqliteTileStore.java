/*
 * Wraps one downloaded SQLite tile file and answers marker queries against it. Each query opens
 * the file read-only and selects markers inside a bounding box that are not already in the
 * caller's collection and whose type is not switched off. It adds them to that collection as
 * LabelMarker items, named in the device language when a translation exists, and then closes the
 * file. Corruption reported by SQLite while opening or querying, or found by the integrity check,
 * marks the store as corrupted, and in the first two cases the file is deleted.
 */
package com.zendelix.labeltile;

import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import com.zendelix.core.geo.BoundingBox;
import com.zendelix.core.util.CancelToken;
import com.zendelix.loader.Tile;
import com.zendelix.model.Item;
import com.zendelix.model.LabelMarker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SqliteTileStore implements Tile {

    private String sourceName;
    private String databasePath;
    private boolean corrupted = false;

    private static int openCount = 0;

    public SqliteTileStore(String source, String path) {
        sourceName = source;
        databasePath = path;
    }

    /**
     * Runs on an io thread when subscribed. It emits the same items collection after adding rows
     * to it, or null when cancelled beforehand or when the file cannot be opened; the database is
     * closed whenever it was opened. items must be mutable, since rows are added in place.
     */
    public Observable<Collection<Item>> loadLabels(final Collection<Item> items, final BoundingBox bbox, final HashMap<Integer, Boolean> typeFilter, final CancelToken cancelToken) {
        return Observable.create(new Observable.OnSubscribe<Collection<Item>>() {
            @Override
            public void call(Subscriber<? super Collection<Item>> subscriber) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                SQLiteDatabase db = null;
                try {
                    db = openDatabase();
                    if (db != null) {
                        queryMarkers(items, db, bbox, typeFilter, cancelToken);
                        subscriber.onNext(items);
                    } else
                        subscriber.onNext(null);
                    subscriber.onCompleted();
                }
                finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            // Opens the file read-only and without localized collators, and the handler deletes
            // the file if SQLite reports corruption. A failure to open returns null instead of
            // throwing.
            db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, new DatabaseErrorHandler() {
                // removes the database file as soon as sqlite reports it as corrupted

                @Override
                public void onCorruption(SQLiteDatabase db) {
                    deleteCorrupt();
                }
            });
        }
        catch (SQLiteException e) {
        }
        return db;
    }

    /**
     * Returns true only when the file opens and SQLite's integrity check passes. A file that
     * cannot be opened, a failed check or any exception marks the store corrupted and returns
     * false.
     */
    public boolean isIntact() {
        try {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                try {
                    if (!db.isDatabaseIntegrityOk()) {
                        corrupted = true;
                        return false;
                    }
                    return true;
                } finally {
                    db.close();
                }
            }
        }
        catch (Exception e) {
            corrupted = true;
            return false;
        }
        corrupted = true;
        return false;
    }

    /**
     * Builds one query with two exclusion lists: the uuids of LabelMarker items already in items,
     * and the type ids mapped to false in typeFilter. Rows are appended to items in cursor order,
     * and on cancellation the rows added so far stay.
     */
    private Collection<Item> queryMarkers(Collection<Item> items, SQLiteDatabase db, BoundingBox bbox, HashMap<Integer, Boolean> typeFilter, CancelToken cancelToken) {
        LinkedList<String> uuidList = new LinkedList<>(); // stores uuid's of all markers that are given in the items list

        if (items != null && !items.isEmpty()) {
            for (Item marker : items) {
                if (marker instanceof LabelMarker)
                    uuidList.add(((LabelMarker) marker).getUuid());
            }
        }

        String uuidString = "";
        // With no uuids, the list in the SQL is left empty.
        if (!uuidList.isEmpty()) {
            // one bound parameter per uuid
            uuidString = TextUtils.join(",", Collections.nCopies(uuidList.size(), "?"));
        }


        String typeString = "";
        if (typeFilter != null && !typeFilter.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Integer, Boolean> hashEntry : typeFilter.entrySet()) {
                // Only types mapped to false are excluded, so {3: false, 5: true, 7: false} gives
                // 3,7, in HashMap order. The integer keys are written into the SQL directly rather
                // than bound.
                if (!hashEntry.getValue()) {
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append("" + hashEntry.getKey());
                }
            }
            typeString = sb.toString();
        }

        if (cancelToken != null && cancelToken.isCancelled()) return items;

        Cursor cursor = null;
        try {
            String query = "SELECT Markers.Cname,Markers.Latitude,Markers.Longitude, Markers.Uuid, Markers.Type, Markers.Numfield, Markers.Numfield2, Markers.Numfield3, Translations.VValue FROM Markers "
                    + "LEFT JOIN Translations "
                    + "ON Markers.SourceId=Translations.SourceId AND Translations.LanguageCode= ? AND Translations.KKey='Name' "
                    + "WHERE Markers.Latitude >= ? AND Markers.Latitude <= ? AND Markers.Longitude >= ? AND Markers.Longitude <= ? AND Markers.Uuid NOT IN ( " + uuidString + " ) AND Markers.Type NOT IN ( " + typeString + " )";
            String languageCode = Locale.getDefault().getLanguage();
            List<String> args = new ArrayList<>();
            args.add(languageCode);
            // The argument order must match the placeholders: language first, then the latitude
            // minimum and maximum taken from the box's Y, the longitude minimum and maximum from
            // its X, and finally the uuids.
            args.add("" + bbox.getMinY());
            args.add("" + bbox.getMaxY());
            args.add("" + bbox.getMinX());
            args.add("" + bbox.getMaxX());
            for (String markerUuid : uuidList)
                args.add(String.valueOf(markerUuid));
            cursor = db.rawQuery(query, args.toArray(new String[0]));
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        if (cancelToken != null && cancelToken.isCancelled())
                            return items;
                        Item newItem = cursorToLabel(cursor);
                        items.add(newItem);
                        cursor.moveToNext();
                    }
                }
        }
        catch (SQLiteDatabaseCorruptException e) {
            // Corruption found while querying deletes the file; the items collected so far are
            // still returned.
            deleteCorrupt();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    public void deleteCorrupt() {
        try {
            File storage = new File(databasePath);
            // delete database file
            storage.delete();
            corrupted = true;
        }
        catch (Exception e) {
        }
    }


    /**
     * Column indexes follow the SELECT list: 0 name, 1 latitude, 2 longitude, 3 uuid, 4 type, 5 to
     * 7 the three numeric fields, 8 the translated name.
     */
    private LabelMarker cursorToLabel(Cursor cursor) {
        LabelMarker marker = new LabelMarker();

        Location loc = new Location("virtualeye");
        loc.setLatitude(cursor.getDouble(1));
        loc.setLongitude(cursor.getDouble(2));

        marker.setLocation(loc);
        marker.setUuid(cursor.getString(3));
        marker.setSource(sourceName);
        marker.setType(cursor.getInt(4));
        marker.setNumField(0, cursor.getDouble(5));
        marker.setNumField(1, cursor.getDouble(6));
        marker.setNumField(2, cursor.getDouble(7));
        // get name from cursor
        String localizedName = cursor.getString(8);
        // The Translations row, joined for the device language and the key Name, is null when
        // missing, so the plain name is used instead.
        if (localizedName != null)
            marker.setName(localizedName);
        else
            marker.setName(cursor.getString(0));
        return marker;
    }
}
