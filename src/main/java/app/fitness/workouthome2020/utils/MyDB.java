/*
 * Keeps the app's settings and progress in the default SharedPreferences and reads them back
 * through typed getters and setters, each with a fixed default. Weight is always stored in
 * kilograms and height in centimetres. The weight and height getters and setters convert to and
 * from the unit the user picked, using the stored unit settings. All setters share one editor and
 * commit right after writing. Callers usually go through newInstance, which caches a single
 * object.
 */
package app.fitness.workouthome2020.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDB {
    /**
     * Filled by newInstance on first use and then returned to every later caller.
     */
    public static MyDB myDB;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is created in the constructor and reused by every setter. Each put is followed by
     * commit, so writes reach storage synchronously, one at a time.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Used only by getLastWorkout to turn stored epoch milliseconds into a
     * day/full-month-name/year string. The locale is fixed when the object is built.
     */
    private SimpleDateFormat mFormatLastWorkout = new SimpleDateFormat("dd/MMMM/yyyy", Locale.getDefault());

    public MyDB(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();

    }

    /**
     * Only the first call's context is used. Later calls return the cached object and ignore their
     * argument.
     */
    public static MyDB newInstance(Context context) {
        if (myDB == null) {
            myDB = new MyDB(context);
        }
        return myDB;
    }

    /**
     * The key is built from the plan type, so type 3 reads "PLAN_PROGRESS_3". Any plan never saved
     * reads as 0.
     */
    public int getPlanProgress(int type) {
        int progress = mSharedPreferences.getInt("PLAN_PROGRESS_"+type, 0);
        return progress;
    }
    public void setPlanProgress(int type, int progress) {
        mEditor.putInt("PLAN_PROGRESS_"+type, progress);
        mEditor.commit();
    }

    public int getDay() {
        return mSharedPreferences.getInt("CURRENT_DAY_WORKOUT", 1);
    }

    public void setDay(int day) {
        mEditor.putInt("CURRENT_DAY_WORKOUT", day);
        mEditor.commit();
    }

    public int getCurrentId() {
        return mSharedPreferences.getInt("CURRENT_ID", 0);
    }

    public void setCurrentId(int id) {

        mEditor.putInt("CURRENT_ID", id);
        mEditor.commit();
    }

    public boolean isAutoNext() {
        return mSharedPreferences.getBoolean("IS_AUTO_NEXT", false);
    }

    public void setAutoNext(boolean set) {
        mEditor.putBoolean("IS_AUTO_NEXT", set);
        mEditor.commit();
    }

    public boolean isMusicOn() {
        return mSharedPreferences.getBoolean("MUSIC_ON", true);
    }

    public void setMusic(boolean set) {
        mEditor.putBoolean("MUSIC_ON", set);
        mEditor.commit();
    }

    public boolean isSpeakerOn() {
        return mSharedPreferences.getBoolean("VOICE_ON", true);
    }

    public void setSpeaker(boolean set) {
        mEditor.putBoolean("VOICE_ON", set);
        mEditor.commit();
    }

    public boolean isKg() {
        return mSharedPreferences.getBoolean("IS_KG", true);
    }
    public void changeKgUnit(boolean isKg) {
        mEditor.putBoolean("IS_KG", isKg);
        mEditor.commit();
    }

    public int uHeight() {
        return mSharedPreferences.getInt("HEIGHT_UNIT", 0);
    }
    public void changeHeightUnit(int unit) {
        mEditor.putInt("HEIGHT_UNIT", unit);
        mEditor.commit();
    }

    /**
     * Returns the raw stored kilograms whatever unit the user picked, defaulting to 65.
     */
    public float getCurrentWeightKG() {
        return mSharedPreferences.getFloat("CURRENT_WEIGHT", 65f);
    }

    public float getCurrentHeightCm() {
        return mSharedPreferences.getFloat("CURRENT_HEIGHT", 175f);
    }

    /**
     * Divides the stored centimetres by 100, so the default 175 gives 1.75.
     */
    public float getCurrentHeightM() {
        return (mSharedPreferences.getFloat("CURRENT_HEIGHT", 175f)) / 100f;
    }

    /**
     * Converts to the display unit. The default 65 kg comes back as 65 * 2.20462 = about 143.3
     * when pounds are selected.
     */
    public float getCurrentWeight() {
        float wei = mSharedPreferences.getFloat("CURRENT_WEIGHT", 65f);
        if (isKg()) {
            return wei;
        } else {
            return wei * 2.20462f;
        }
    }
    /**
     * Unit 0 returns centimetres unchanged. Unit 1 divides by 30.48 to get feet, and any other
     * value divides by 2.54 to get inches. With the default 175 cm, that gives about 5.74 ft or
     * 68.9 in.
     */
    public float getCurrentHeight() {
        float hei = mSharedPreferences.getFloat("CURRENT_HEIGHT", 175f);

        if (uHeight() == 0)
            return hei;
        else
            return  hei / (uHeight() == 1 ? 30.48f : 2.54f);
    }

    public String getWeightUnit() {
        return isKg() ? "Kg" :"Lbs";
    }
    public String getHeightUnit() {
        switch (uHeight()) {
            case 1:
                return "Ft";
            case 2:
                return "In";
            default:
                return "Cm";
        }
    }

    /**
     * The argument must be in the unit currently set by changeKgUnit, because the unit is read at
     * call time. For example, 143.3 lbs * 0.45359236 is stored as about 65.0 kg.
     */
    public void setCurrentWeight(float weight) {
        if (isKg()) {
            mEditor.putFloat("CURRENT_WEIGHT", weight);
        } else {
            mEditor.putFloat("CURRENT_WEIGHT", weight * 0.45359236f);
        }

        mEditor.commit();
    }

    /**
     * Undoes getCurrentHeight's conversion so storage stays in centimetres. For example, 5.74 ft *
     * 30.48 is stored as about 174.96 cm. Unit 0 stores the value as given.
     */
    public void setCurrentHeight(float height) {

        if(uHeight() == 1)
            height *= 30.48f;
        else if (uHeight() == 2)
            height *= 2.54f;
        mEditor.putFloat("CURRENT_HEIGHT", height);

        mEditor.commit();
    }

    public String getTTScode() {
        return mSharedPreferences.getString("TTS_LANGUAGE", "en_US");
    }

    /**
     * Reads the current count and writes it back plus one, starting from 0 when no count exists.
     */
    public void increaseOpenCount() {
        mEditor.putInt("OPEN_COUNT", openCount() + 1);
        mEditor.commit();
    }
    public int openCount() {
        return mSharedPreferences.getInt("OPEN_COUNT", 0);
    }

    public boolean isRated() {
        return mSharedPreferences.getBoolean("IS_RATED",false);
    }
    public void setRated() {
        mEditor.putBoolean("IS_RATED", true);
        mEditor.commit();
    }


    /**
     * The rest time is stored as a string and parsed. A non-numeric value throws
     * NumberFormatException. One second is added, so the default "20" returns 21.
     */
    public int getRestTime() {
        return Integer.valueOf(mSharedPreferences.getString("REST_TIME", "20")) + 1;
    }

    /**
     * Premium membership overrides the stored flag, so premium users get false whatever
     * IS_SHOW_ADS holds.
     */
    public boolean isShowAds() {
        if (isPremiumMember())
            return false;
        return mSharedPreferences.getBoolean("IS_SHOW_ADS", true);
    }
    public void setShowAds(boolean set) {
        mEditor.putBoolean("IS_SHOW_ADS", set);
        mEditor.commit();
    }

    /**
     * Resets only plan types 0 through 9, and each reset commits on its own.
     */
    public void restartProgress() {
        for (int i= 0; i<10; i++)
        {
            setPlanProgress(i, 0);
        }
    }

    public void setOK(boolean set) {
        mEditor.putBoolean("OK_SPLASH", set);
        mEditor.commit();
    }

    public boolean getOK() {
        return mSharedPreferences.getBoolean("OK_SPLASH", true);
    }


    public String getLanguage() {
        return mSharedPreferences.getString("ST_LANGUAGE", "");
    }


    public void setShowRate(boolean show) {
        mEditor.putBoolean("IS_SHOW_RATE", show);
        mEditor.commit();
    }
    public boolean getShowRate() {
        return mSharedPreferences.getBoolean("IS_SHOW_RATE", false);
    }

    /**
     * Counts done days 0 through 30 inclusive, which is 31 keys, so the result ranges from 0 to
     * 31.
     */
    public int getProgressDiet() {
        int done = 0;
        for (int i =0; i<=30; i++) {
            if (isDietDone(i))
                done++;
        }

        return done;
    }

    /**
     * Clears the same 31 days that getProgressDiet counts, committing once per day.
     */
    public void resetDietProgress() {
        for (int i =0; i<=30; i++) {
            setDietDone(i, false);
        }
    }

    public boolean isDietDone(int day) {
        return mSharedPreferences.getBoolean("IS_DONE_DIET"+day, false);
    }
    public void setDietDone(int day, boolean done) {
        mEditor.putBoolean("IS_DONE_DIET"+day, done);
        mEditor.commit();
    }

    /**
     * The stored value is expected to be epoch milliseconds as a decimal string. A plan with no
     * saved value returns an empty string, and a non-numeric value throws NumberFormatException.
     */
    public String getLastWorkout(int plan) {
        String str = mSharedPreferences.getString("LAST_WORKOUT_"+plan, "");
        String result = "";
        if(!str.isEmpty()) {
            result = mFormatLastWorkout.format(new Date(Long.valueOf(str)));
        }
        return result;
    }
    /**
     * The time must be a millisecond count in text, such as
     * String.valueOf(System.currentTimeMillis()), so that getLastWorkout can parse it.
     */
    public void setLastWorkout(int plan, String time) {
        mEditor.putString("LAST_WORKOUT_" + plan, time);
        mEditor.commit();
    }

    public void setPushUpLevel(int level) {
        mEditor.putInt("PUSH_UP_LEVEL", level);
        mEditor.commit();
    }
    public int getPushUpLevel() {
        return mSharedPreferences.getInt("PUSH_UP_LEVEL", 10);
    }


    public boolean isSetReminder() {
        return mSharedPreferences.getBoolean("IS_SET_REMINDER", false);
    }
    public void setReminder(boolean b) {
        mEditor.putBoolean("IS_SET_REMINDER", b);
        mEditor.commit();
    }

    /**
     * Each ad id defaults to true until it is explicitly set to false.
     */
    public boolean getStatusAdsId(int id) {
        return mSharedPreferences.getBoolean("STATUS_ADS_" + id, true);
    }

    public void setStatusAdsId(int id, boolean b) {
        mEditor.putBoolean("STATUS_ADS_" + id, b);
        mEditor.commit();
    }

    /**
     * The key is "VERSION_" plus the type name, and it reads 0 until it has been set.
     */
    public int getVersionPlan(String type) {
        return mSharedPreferences.getInt("VERSION_" + type, 0);
    }
    public void setVersionPlan(String type, int version) {
        mEditor.putInt("VERSION_" + type, version);
        mEditor.commit();
    }

    /**
     * Turning membership off does not turn ads back on. The IS_SHOW_ADS flag written here stays
     * false, so isShowAds keeps returning false.
     */
    public void setPremiumMember(boolean premiumMember) {
        mEditor.putBoolean("PREMIUM_MEMBER", premiumMember);
        mEditor.commit();

        if(premiumMember)
            setShowAds(false); // if premium, then auto remove ads
    }
    public boolean isPremiumMember() {
        return mSharedPreferences.getBoolean("PREMIUM_MEMBER", false);
    }

    public void setSyncGoogleFit(boolean sync) {
        mEditor.putBoolean("SYNC_GOOGLE_FIT", sync);
        mEditor.commit();

    }
    public boolean isSyncGoogleFit() {
        return mSharedPreferences.getBoolean("SYNC_GOOGLE_FIT", false);
    }

}
