/*
 * Keeps one shared connection to an SQLite file that ships in the app's assets and is copied into
 * the app's database folder, and reads and writes body measurements, reminders and workout history
 * in it. Building the instance first compares a version number kept in default shared preferences,
 * deletes an outdated copy and copies the asset when no file exists. Only then does it open the
 * file through a helper whose create and upgrade callbacks are empty, so every table comes from
 * the asset. All data methods use the one writable handle opened there; close() releases it and
 * clears the shared instance, so the next newInstance() call builds and checks afresh.
 */
package app.fitness.workouthome2020.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.model.UserObject;
import app.fitness.workouthome2020.model.Workout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Database {
    private Context mContext;
    private SQLiteDatabase mDatabase;
    private static Database mainDb;
    private SQLiteOpenHelper mOpenHelper;
    private static String dbName;

    private String pkgName;
    private String folderPath;
    private String filePath;
    private int dbVersion ;
    MyDB myDB;

    //constructor
    private Database(Context context, String databaseName) {
        mContext = context;
        dbName = databaseName;
        pkgName = mContext.getPackageName();
        filePath = mContext.getDatabasePath(dbName).getPath();
        folderPath = new File(filePath).getParent();
        // Compared with the number stored under db_version; raising it makes the next construction
        // delete the existing file and copy the asset again, which discards every row written
        // since the last copy.
        dbVersion = 20;
        // Must run before the helper opens the file, because opening creates an empty database at
        // filePath; CheckDB would then report the file present and the asset would never be
        // copied.
        CopyDbFromAssets(mContext, dbName);
        // Both callbacks do nothing, so the helper only stamps dbVersion into the file, and the
        // tables and seed rows come from the asset copy.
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
            // A missing key reads as 1, so any stored value other than dbVersion, for example 1
            // against 20, marks the file as outdated.
            int old = defaultSharedPreferences.getInt("db_version", 1);
            if (old != dbVersion) {
                // must be deleted
                File df = new File(filePath);
                // If deletion fails the file still exists, so the copy below is skipped and the
                // stored version stays old; the same check then repeats on the next construction.
                if (!df.delete()) {
                    Toast.makeText(mContext, "Can't delete", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Checked again so the copy also runs right after the outdated file was deleted above.
        // The version is recorded only after a full copy, so a failed copy is tried again on the
        // next start.
        if (!CheckDB(databaseName) && this.CopyDatabaseFromAsset()) {
            SharedPreferences.Editor edits = defaultSharedPreferences.edit();
            edits.putInt("db_version", dbVersion);
            edits.apply();
        }
    }

    /**
     * databaseName is used only when no instance exists yet, so a later call with a different name
     * still returns the first database.
     */
    public static Database newInstance(Context context, String databaseName) {
        if (mainDb == null) {
            mainDb = new Database(context, databaseName);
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
        // Clearing the static reference lets the next newInstance() call build a new instance,
        // which reruns the version check and the copy.
        mainDb = null;
    }

    /**
     * Returns whether the whole file was copied. Both streams are closed on every path.
     */
    private boolean CopyDatabaseFromAsset() {
        try (InputStream mInput = mContext.getAssets().open(dbName)) {

            // On a fresh install the database folder may not exist yet, and FileOutputStream
            // cannot create a file in a missing folder.
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdir();
            }

            try (OutputStream mOutput = new FileOutputStream(filePath)) {
                byte[] mBuffer = new byte[1024];
                int mLength;
                // read() returns -1 at the end of the asset, which ends the loop, and each pass
                // writes only the bytes actually read, up to 1024.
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

    private boolean CheckDB( String databaseName) {
        File database = mContext.getDatabasePath(databaseName);
        return database.exists();
    }

    public List<UserObject> getAllUserData() {
        List<UserObject> mList = new ArrayList<UserObject>();
        // Any exception, such as a missing table, is logged, and the rows read before it are still
        // returned; an empty table gives an empty list.
        try {
            Cursor mCursor = mDatabase.rawQuery("select * from user_status", null);
            if (mCursor.moveToFirst()) {
                do {
                    UserObject item = new UserObject();
                    item.date = mCursor.getInt(mCursor.getColumnIndex("date"));
                    item.weight = mCursor.getFloat(mCursor.getColumnIndex("weight"));
                    item.height = mCursor.getFloat(mCursor.getColumnIndex("height"));
                    mList.add(item);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    public List<ReminderItem> getReminder() {
        List<ReminderItem> mList = new ArrayList<ReminderItem>();
        try {
            Cursor mCursor = mDatabase.rawQuery("select * from reminder ", null);
            if (mCursor.moveToFirst()) {
                do {
                    ReminderItem item = new ReminderItem();
                    item.id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    item.time = mCursor.getString(mCursor.getColumnIndex("time"));
                    item.repeat = mCursor.getInt(mCursor.getColumnIndex("repeat"));
                    item.active= mCursor.getInt(mCursor.getColumnIndex("active"));
                    mList.add(item);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    public void deleteReminder(int id)
    {
        // Removes the row with a matching id; an id that has no row changes nothing.
        mDatabase.delete("reminder", "id = " + id, null);
    }
    public int insertReminder(ReminderItem item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("active", item.active);
        values.put("repeat", item.repeat);

        // The id column is not set, so SQLite assigns it; insert() returns -1 on failure, and the
        // cast keeps that as -1.
        long id = mDatabase.insert("reminder", null, values);
        return (int) id;
    }

    public void updateReminder(ReminderItem item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("active", item.active);
        values.put("repeat", item.repeat);

        // Overwrites time, active and repeat on the row whose id is item.id; the id itself is
        // never changed here.
        mDatabase.update("reminder", values, "id = " + item.id, null);
    }

    public void updateActiveReminder(int id, int active) {
        ContentValues values = new ContentValues();
        values.put("active", active);
        mDatabase.update("reminder", values, "id = " + id, null);
    }

    public List<Workout> getWorkoutHistory() {
        List<Workout> mList = new ArrayList<Workout>();
        try {
            Cursor mCursor = mDatabase.rawQuery("select * from workout", null);
            if (mCursor.moveToFirst()) {
                do {
                    Workout workout = new Workout();
                    workout.calories = mCursor.getInt(mCursor.getColumnIndex("calories"));
                    // Stored values above 2000 are divided by 1000 with integer division, so
                    // 152300 becomes 152, while 2000 or less is kept as it is.
                    if (workout.calories > 2000)
                        workout.calories /= 1000;

                    workout.duration = mCursor.getInt(mCursor.getColumnIndex("duration"));
                    workout.info = mCursor.getString(mCursor.getColumnIndex("info"));
                    workout.date = mCursor.getString(mCursor.getColumnIndex("date"));
                    mList.add(workout);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }


    public void addUserData(UserObject object) {
        try {
            // Removing any row with the same date before inserting keeps at most one row per date
            // through this method, so saving twice for one date leaves only the later weight and
            // height.
            mDatabase.delete("user_status", "date =" + object.date, null);
            ContentValues values = new ContentValues();
            values.put("date", object.date);
            values.put("weight", object.weight);
            values.put("height", object.height);
            mDatabase.insert("user_status", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void addWorkoutHistory(Workout workout) {
        ContentValues values = new ContentValues();
        values.put("info", workout.info);
        values.put("calories", workout.calories);
        values.put("duration", workout.duration);
        values.put("date", workout.date);
        // Calories are stored unscaled here; getWorkoutHistory() applies the 2000 threshold only
        // when it reads them back.
        mDatabase.insert("workout", null, values);
    }

    public void deleteUserData() {
        // Removes every row but keeps the table, so later inserts still work.
        mDatabase.execSQL("DELETE FROM user_status");
    }

    public void deleteAllWorkoutHistory() {
        mDatabase.execSQL("DELETE FROM workout");
    }

}
