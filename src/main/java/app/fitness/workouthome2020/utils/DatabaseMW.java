/*
 * Keeps one shared connection to an SQLite file of workout plans that ships in the assets, and
 * lists, reads, adds, edits and deletes the user's own plans, which are the my_workout rows with
 * type 3. Construction runs in a fixed order: it compares a version stored in shared preferences,
 * deletes an outdated file and copies the asset when none exists, then opens the file through a
 * helper with empty callbacks. Every plan method uses that single writable handle. close()
 * releases it and clears the shared instance.
 */
package app.fitness.workouthome2020.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.fitness.workouthome2020.model.CategoryObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseMW {
    private Context mContext;
    private SQLiteDatabase mDatabase;
    private static DatabaseMW mainDb;
    private SQLiteOpenHelper mOpenHelper;
    private static String dbName;

    private String pkgName;
    private String folderPath;
    private String filePath;
    private int dbVersion ;
    MyDB myDB;

    //constructor
    private DatabaseMW(Context context, String databaseName) {
        mContext = context;
        dbName = databaseName;
        pkgName = mContext.getPackageName();
        filePath = mContext.getDatabasePath(dbName).getPath();
        folderPath = new File(filePath).getParent();
        // Raising this number makes the next construction delete the file and copy the asset
        // again, which discards plans the user has saved.
        dbVersion = 21;
        // Runs before the helper opens the file, since opening would create an empty file and the
        // existence check would then skip the copy.
        CopyDbFromAssets(mContext, dbName);
        mOpenHelper = new SQLiteOpenHelper(mContext, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        };

        myDB = new MyDB(mContext);
        open();
    }

    private void CopyDbFromAssets(Context mContext, String databaseName) {

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (CheckDB(databaseName)) {
            // The key includes the database name, so each file tracks its own version; a missing
            // key reads as 1, and for example 1 against 21 marks the file as outdated.
            int old = defaultSharedPreferences.getInt("db_version" + databaseName, 1);
            if (old != dbVersion) {
                // must be deleted
                File df = new File(filePath);
                if (!df.delete()) {
                    Toast.makeText(mContext, "Can't delete", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The version is recorded only after a full copy, so a failed copy is tried again on the
        // next start.
        if (!CheckDB(databaseName) && this.CopyDatabaseFromAsset()) {
            SharedPreferences.Editor edits = defaultSharedPreferences.edit();
            edits.putInt("db_version" + databaseName, dbVersion);
            edits.apply();
        }
    }

    /**
     * databaseName is used only when no instance exists, so later calls return the first instance
     * whatever name they pass.
     */
    public static DatabaseMW newInstance(Context context, String databaseName) {
        if (mainDb == null) {
            mainDb = new DatabaseMW(context, databaseName);
        }
        return mainDb;
    }

    //open db
    private void open() {
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    //close
    public void close() {
        if (mDatabase != null) {
            if (mDatabase.isOpen())
                mDatabase.close();
        }
        mOpenHelper.close();
        // Clearing the reference makes the next newInstance() call rebuild the instance and repeat
        // the version check.
        mainDb = null;
    }

    private boolean CopyDatabaseFromAsset() {
        // A missing asset or write error is logged and returns false, so no version is recorded;
        // the helper then opens an empty file for this run, and the next start copies again. Both
        // streams are closed on every path.
        try (InputStream mInput = mContext.getAssets().open(dbName)) {
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdir();
            }
            try (OutputStream mOutput = new FileOutputStream(filePath)) {
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean CheckDB(String databaseName) {
        File database = mContext.getDatabasePath(databaseName);
        return database.exists();
    }

    public List<CategoryObject> getMyWorkoutList() {
        List<CategoryObject> mList = new ArrayList<CategoryObject>();
        try {
            // Only type 3 rows are returned, and type, level and lock are filled with fixed values
            // rather than read from the row; an empty result or a failed query gives an empty
            // list.
            Cursor mCursor = mDatabase.rawQuery("select * from my_workout where type = 3", null);
            if (mCursor.moveToFirst()) {
                do {
                    CategoryObject item = new CategoryObject();
                    item.name = mCursor.getString(mCursor.getColumnIndex("name"));
                    item.time = mCursor.getString(mCursor.getColumnIndex("time"));
                    item.plan = mCursor.getString(mCursor.getColumnIndex("plan"));
                    item.id= mCursor.getInt(mCursor.getColumnIndex("id"));
                    item.total = mCursor.getInt(mCursor.getColumnIndex("total"));
                    item.image = mCursor.getString(mCursor.getColumnIndex("image"));
                    item.type = 3;
                    item.level = 0;
                    item.lock = 0;
                    mList.add(item);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }


    /**
     * When no row has this id, a new CategoryObject with default field values is returned instead
     * of null, so a missing plan shows up only as default fields.
     */
    public CategoryObject getMyWorkoutObject(int id) {
        CategoryObject item = new CategoryObject();
        try {
            Cursor mCursor = mDatabase.rawQuery("select * from my_workout where id =" + id, null);
            if (mCursor.moveToFirst()) {
                item.name = mCursor.getString(mCursor.getColumnIndex("name"));
                item.time = mCursor.getString(mCursor.getColumnIndex("time"));
                item.plan = mCursor.getString(mCursor.getColumnIndex("plan"));
                item.id= mCursor.getInt(mCursor.getColumnIndex("id"));
                item.total = mCursor.getInt(mCursor.getColumnIndex("total"));
                item.image = mCursor.getString(mCursor.getColumnIndex("image"));
                item.type = 3;
                item.level = 0;
                item.lock = 0;
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    public String getMyWorkoutPlan(int id) {
        // Starts as the empty string, which is returned unchanged when no row matches or the query
        // fails.
        String result= "";
        try {
            Cursor mCursor = mDatabase.rawQuery("select * from my_workout where id =" + id, null);
            if (mCursor.moveToFirst()) {
                result = mCursor.getString(mCursor.getColumnIndex("plan"));
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only time and plan are written, so name, image, total and type keep their stored values.
     */
    public void updateMyWorkout(CategoryObject item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("plan", item.plan);
        mDatabase.update("my_workout", values, "id = " + item.id, null);
    }

    public int insertMyWorkout(CategoryObject item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("name", item.name);
        values.put("plan", item.plan);
        values.put("total", item.total);
        values.put("image", item.image);
        // type 3 and level 0 are fixed so that getMyWorkoutList() picks up the new row; the
        // returned id is the SQLite row id, or -1 if the insert failed.
        values.put("type", 3);
        values.put("level", 0);
        long id = mDatabase.insert("my_workout", null, values);
        return (int) id;
    }

    public void deleteMyWorkout(CategoryObject item)
    {
        // Matches on item.id only, so the other fields of item play no part in the delete.
        mDatabase.delete("my_workout", "id = " + item.id, null);
    }

}
