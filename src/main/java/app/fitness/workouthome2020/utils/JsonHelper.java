/*
 * Turns bundled JSON assets (exercise catalogue, day plans, categories, diets, guides and voice
 * prompts) into model objects, and keeps edited day plans in app-private storage. The
 * language-dependent readers choose a file or key from the two-letter prefix of a MyDB setting and
 * fall back to English when that asset or key is absent. Day plans refer to exercises by actionId,
 * which is an index into the list built by getAllExercise, so the order of that asset decides
 * which exercise each entry means. writeFileToData records VERSION_DAY_PLAN in MyDB, and
 * getOneDayPlanEdit reads a stored plan only when that recorded version is high enough. Most
 * readers print a JSONException and return whatever they had built before it.
 */
package app.fitness.workouthome2020.utils;

import android.content.Context;
import android.content.res.AssetManager;

import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.DietObject;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.GuideObject;
import app.fitness.workouthome2020.model.MealObject;
import app.fitness.workouthome2020.model.PlanObject;
import app.fitness.workouthome2020.model.WorkoutObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Version recorded in MyDB for every file that writeFileToData writes. getOneDayPlanEdit
     * ignores a stored file whose recorded version is lower, so raising this value makes older
     * stored plans be read from the assets again.
     */
    public static final int VERSION_DAY_PLAN = 3;
    Context mContext;
    /**
     * Shared instance created by the first newInstance call and reused after that; the public
     * constructors build separate instances that do not touch it.
     */
    public static JsonHelper mHelper;

    /**
     * The context passed on the first call is kept for the life of the shared instance, and the
     * contexts passed on later calls are ignored.
     */
    public static JsonHelper newInstance(Context context) {
        if (mHelper == null) mHelper = new JsonHelper(context);
        return mHelper;
    }

    /**
     * Settings store that gives the language and TTS codes and keeps the version recorded for each
     * stored plan file.
     */
    MyDB myDB;

    public JsonHelper(Context context) {
        mContext = context;
        myDB = new MyDB(mContext);
    }

    public JsonHelper(Context context, String type) {
        mContext = context;
        myDB = new MyDB(mContext);
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null when the asset cannot be opened or read.
     */
    private String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Same approach as loadJSONFromAsset, but for a file in the app's private files directory.
     * Returns null, after printing the stack trace, when the file is missing or cannot be read.
     */
    public String readFileFromData(String fileName) {
        String json = null;
        try {
            InputStream inputStream = mContext.openFileInput(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void writeFileToData(String fileName, String data) {

        // The version is stamped only once the file is written, so getOneDayPlanEdit does not
        // trust a file whose first write failed.
        try {

            // getFilesDir is the directory that openFileInput uses, so readFileFromData and
            // isFileData find this file under the same plain name.
            File file = new File(mContext.getFilesDir() + "/" + fileName);

            if (!file.exists()) {
                file.createNewFile();
            }


            // FileWriter truncates the file, so each call replaces the whole file rather than
            // adding to it. An existing file is not kept.
            // The writer is closed even when append or flush fails.
            try (FileWriter writer = new FileWriter(file)) {
                writer.append(data);
                writer.flush();
            }
            myDB.setVersionPlan(fileName, VERSION_DAY_PLAN);

        } catch (IOException e) {
        }
    }

    /**
     * Copies asset plan/<fileName> into private storage under the same name and records its
     * version. After that, getOneDayPlanEdit returns the stored copy instead of the asset.
     */
    public void copyPlanToData(String fileName) {
        String json = loadJSONFromAsset("plan/" + fileName);
        writeFileToData(fileName, json);
    }


    /**
     * Returns spoken prompt templates that contain %d and %s placeholders. They are taken from
     * plan/v_en.json under the key given by the first two letters of the TTS code.
     */
    public List<String> getListVoice() {
        List<String> list = new ArrayList<>();
        String language = myDB.getTTScode();
        try {
            String code = "en";
            // Only codes longer than two characters are cut down. For example, "fr-FR" gives "fr",
            // but a bare "de" stays on the default "en".
            if (language.length() > 2)
                code = language.substring(0, 2);
            JSONArray m_jArry;
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset("plan/v_en.json"));

            if (jsonObject.has(code)) {
                m_jArry = jsonObject.getJSONArray(code);
            } else
                m_jArry = jsonObject.getJSONArray("en");
            for (int i = 0; i < m_jArry.length(); i++) {
                list.add(m_jArry.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure throws away any entries already added and returns these five English
            // templates in this fixed order.
            list = new ArrayList<>();
            list.add("Next exercise in %d seconds");
            list.add("Exercise %s");
            list.add("Workout in %d seconds");
            list.add("Begin! %s %d times");
            list.add("Begin! %s in %d seconds ");
        }
        return list;
    }

    /**
     * idDay must contain an underscore. Without one, indexOf returns -1 and substring(0, -1)
     * throws before any parsing starts.
     */
    public DayPlanObject getDayPlan(String idDay) {
        int index = idDay.indexOf('_');
        String mId = idDay.substring(0, index);
        DayPlanObject planObject = new DayPlanObject();
        // The exercise list is loaded once per call and indexed by actionId. An actionId outside
        // its size throws IndexOutOfBoundsException, which the JSONException handler does not
        // catch.
        List<ExerciseObject> listExercise = getAllExercise();
        try {
            JSONObject jo_inside = new JSONObject(loadJSONFromAsset("plan/" + idDay));
            planObject.nameDay = jo_inside.getString("name");

            JSONArray m_jArry = jo_inside.getJSONArray("exercises");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside2 = m_jArry.getJSONObject(i);
                int id = jo_inside2.getInt("actionId");
                int time = jo_inside2.getInt("time");
                // For example, actionId 3 with time 30 pairs 30 with the fourth entry of the
                // current exercise asset.
                planObject.workoutObjectList.add(new WorkoutObject(time, listExercise.get(id)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planObject;
    }

    /**
     * Parses an asset that holds an array of days into DayPlanObjects with their exercises
     * resolved.
     */
    public List<DayPlanObject> getAllDayPlan(String fileName) {
        List<DayPlanObject> listPlanObject = new ArrayList<>();
        List<ExerciseObject> listExercise = getAllExercise();
        try {
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset("plan/" + fileName));

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                DayPlanObject planObject = new DayPlanObject();
                planObject.nameDay = jo_inside.getString("name");


                JSONArray m_jArry2 = jo_inside.getJSONArray("exercises");

                for (int j = 0; j < m_jArry2.length(); j++) {
                    JSONObject jo_inside2 = m_jArry2.getJSONObject(j);
                    int id = jo_inside2.getInt("actionId");
                    int time = jo_inside2.getInt("time");
                    planObject.workoutObjectList.add(new WorkoutObject(time, listExercise.get(id)));
                }
                // A day is added only after all of its exercises have parsed. On a JSONException
                // the earlier days are kept and the failing day and every later day are dropped.
                listPlanObject.add(planObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listPlanObject;
    }

    /**
     * Same layout as getAllDayPlan, but it keeps the raw actionId and time pairs as ActionObjects
     * without resolving them, so the exercise list is never loaded.
     */
    public List<PlanObject> getBodyPlan(String idP) {
        List<PlanObject> listPlanObject = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset("plan/" + idP));

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                PlanObject planObject = new PlanObject();
                planObject.name = jo_inside.getString("name");


                JSONArray m_jArry2 = jo_inside.getJSONArray("exercises");

                for (int j = 0; j < m_jArry2.length(); j++) {
                    JSONObject jo_inside2 = m_jArry2.getJSONObject(j);
                    int id = jo_inside2.getInt("actionId");
                    int time = jo_inside2.getInt("time");
                    planObject.addNewAction(new PlanObject.ActionObject(id, time));
                }
                listPlanObject.add(planObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listPlanObject;
    }

    /**
     * Reads a single-day asset that is one object and not an array. On a parse error it returns
     * the PlanObject with whatever name and actions were already set.
     */
    public PlanObject getOneDayPlan(String fileName) {
        PlanObject planObject = new PlanObject();
        try {
            JSONObject jo_inside = new JSONObject(loadJSONFromAsset("plan/" + fileName));

            planObject.name = jo_inside.getString("name");

            JSONArray m_jArry = jo_inside.getJSONArray("exercises");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside2 = m_jArry.getJSONObject(i);
                int id = jo_inside2.getInt("actionId");

                int time = jo_inside2.getInt("time");
                planObject.addNewAction(new PlanObject.ActionObject(id, time));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return planObject;
    }

    /**
     * Stored edits win only when both checks pass; otherwise the bundled asset is parsed by
     * getOneDayPlan.
     */
    public PlanObject getOneDayPlanEdit(String fileName) {
        PlanObject planObject = new PlanObject();
        // isFileData is checked first, so the version lookup runs only for a file that exists. For
        // example, a stored file recorded at version 2 is ignored while VERSION_DAY_PLAN is 3.
        if (isFileData(fileName) && (myDB.getVersionPlan(fileName) >= VERSION_DAY_PLAN)) {
            try {
                JSONObject jo_inside = new JSONObject(readFileFromData(fileName));

                planObject.name = jo_inside.getString("name");

                JSONArray m_jArry = jo_inside.getJSONArray("exercises");

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside2 = m_jArry.getJSONObject(i);
                    int id = jo_inside2.getInt("actionId");
                    int time = jo_inside2.getInt("time");
                    planObject.addNewAction(new PlanObject.ActionObject(id, time));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return getOneDayPlan(fileName);
        }

        return planObject;
    }

    /**
     * Reads all_category.json, which sits at the asset root and not under plan/.
     */
    public List<CategoryObject> getAllCategory() {
        List<CategoryObject> list = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset("all_category.json"));

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                CategoryObject item = new CategoryObject();
                item.type = jo_inside.getInt("type");
                item.name = jo_inside.getString("name");

                // Entries of type 0 carry only type and name, and their other fields keep their
                // defaults. Any other type needs all six fields, and a missing one ends parsing,
                // losing that entry and every later one.
                if (item.type != 0) {
                    item.id = jo_inside.getInt("id");
                    item.level = jo_inside.getInt("level");
                    item.plan = jo_inside.getString("plan");
                    item.image = jo_inside.getString("image");
                    item.total = jo_inside.getInt("total");
                    item.lock = jo_inside.getInt("lock");
                }
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Chooses plan/all_exercise_m_<code>.json. code is the first two letters of the language
     * setting when that setting is longer than two characters, and the device locale's language
     * otherwise.
     */
    public List<ExerciseObject> getAllExercise() {
        List<ExerciseObject> list = new ArrayList<>();
        try {
            String language = myDB.getLanguage();
            String uri;
            if (language.length() > 2)
                uri = "plan/all_exercise_m_" + language.substring(0, 2) + ".json";
            else uri = "plan/all_exercise_m_" + Locale.getDefault().getLanguage().toLowerCase() + ".json";
            String json;
            if (isAssetExists(uri))
                json = loadJSONFromAsset(uri);
            else json = loadJSONFromAsset("plan/all_exercise_m_en.json");
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                ExerciseObject item = new ExerciseObject();
                item.name = jo_inside.getString("name");
                item.video = jo_inside.getString("video");
                item.unit = jo_inside.getString("unit");
                item.time = jo_inside.getInt("time");
                item.level = jo_inside.getInt("level");
                item.cal = jo_inside.getInt("cal");
                item.push = jo_inside.getInt("push");
                JSONArray m_jArry2 = jo_inside.getJSONArray("descriptions");
                for (int j = 0; j < m_jArry2.length(); j++) {
                    String value = m_jArry2.getString(j);
                    item.descriptions.add(value);
                }
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Like getBodyPlan, but each action also gets an mId from its plan's generateNewActionId and
     * is added straight to mActionList.
     */
    public List<PlanObject> getPlanObjectList(String fileName) {
        List<PlanObject> list = new ArrayList<>();
        try {
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset("plan/" + fileName));

            for (int i = 0; i < m_jArry.length(); i++) {
                PlanObject planObject = new PlanObject();
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                planObject.name = jo_inside.getString("name");

                JSONArray m_jArry2 = jo_inside.getJSONArray("exercises");

                for (int j = 0; j < m_jArry2.length(); j++) {
                    JSONObject jo_inside2 = m_jArry2.getJSONObject(j);
                    PlanObject.ActionObject actionObject = new PlanObject.ActionObject();
                    actionObject.actionId = jo_inside2.getInt("actionId");
                    actionObject.time = jo_inside2.getInt("time");

                    actionObject.mId = planObject.generateNewActionId();
                    planObject.mActionList.add(actionObject);
                }
                list.add(planObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Resolves each action's actionId against the exercise list for the current language.
     */
    public DayPlanObject parseDayPlan(PlanObject planObject) {
        DayPlanObject dayPlanObject = new DayPlanObject();
        List<ExerciseObject> listExercise = getAllExercise();
        for (PlanObject.ActionObject actionObject : planObject.mActionList) {
            // nameDay is set inside the loop, so a plan with no actions gives a DayPlanObject
            // whose nameDay is never assigned.
            dayPlanObject.nameDay = planObject.name;
            dayPlanObject.workoutObjectList.add(new WorkoutObject(actionObject.time, listExercise.get(actionObject.actionId)));
        }
        return dayPlanObject;
    }

    /**
     * Same parsing as getPlanObjectList, but it reads a JSON string supplied by the caller instead
     * of an asset.
     */
    public List<PlanObject> parsePlanObjects(String json) {
        List<PlanObject> list = new ArrayList<>();

        try {
            JSONArray m_jArry = new JSONArray(json);

            for (int i = 0; i < m_jArry.length(); i++) {
                PlanObject planObject = new PlanObject();
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                planObject.name = jo_inside.getString("name");

                JSONArray m_jArry2 = jo_inside.getJSONArray("exercises");

                for (int j = 0; j < m_jArry2.length(); j++) {
                    JSONObject jo_inside2 = m_jArry2.getJSONObject(j);
                    PlanObject.ActionObject actionObject = new PlanObject.ActionObject();
                    actionObject.actionId = jo_inside2.getInt("actionId");
                    actionObject.time = jo_inside2.getInt("time");

                    actionObject.mId = planObject.generateNewActionId();
                    planObject.mActionList.add(actionObject);
                }
                list.add(planObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Picks diet/r_<code>.json by the same language rule as getAllExercise, with diet/r_en.json as
     * the fallback. It flattens day, meals and recipes, keeping only each recipe's name.
     */
    public List<DietObject> getListDiet() {
        List<DietObject> list = new ArrayList<>();
        try {
            String language = myDB.getLanguage();
            String uri;
            if (language.length() > 2)
                uri = "diet/r_" + language.substring(0, 2) + ".json";
            else
                uri = "diet/r_" + Locale.getDefault().getLanguage().toLowerCase() + ".json";
            String json;
            if (isAssetExists(uri))
                json = loadJSONFromAsset(uri);
            else
                json = loadJSONFromAsset("diet/r_en.json");
            JSONArray m_jArry = new JSONArray(json);
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                DietObject diet = new DietObject();
                diet.day = jo_inside.getString("day");

                JSONArray mArr2 = jo_inside.getJSONArray("meals");
                for (int j = 0; j < mArr2.length(); j++) {
                    JSONObject jo_inside2 = mArr2.getJSONObject(j);
                    MealObject meal = new MealObject();
                    meal.name = jo_inside2.getString("name");
                    JSONArray m_jArr3 = jo_inside2.getJSONArray("recipes");
                    for (int k = 0; k < m_jArr3.length(); k++) {
                        JSONObject jo_inside3 = m_jArr3.getJSONObject(k);
                        String value = jo_inside3.getString("name");
                        meal.recipes.add(value);
                    }
                    diet.meals.add(meal);
                }
                list.add(diet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Checks that an asset exists by opening and closing it. A missing asset prints a stack trace
     * and returns false, so every localized fallback logs one trace.
     */
    private boolean isAssetExists(String name) {
        AssetManager assetManager = mContext.getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(name);
            if (inputStream != null) {
                inputStream.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Same open-and-close check for a file in private storage, used by getOneDayPlanEdit before it
     * trusts a stored plan.
     */
    private boolean isFileData(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = mContext.openFileInput(fileName);
            if (inputStream != null) {
                inputStream.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Unlike the diet and exercise readers, this chooses a language key inside the single asset
     * plan/guide.json and falls back to the "en" key, using the same two-letter rule.
     */
    public List<GuideObject> getListGuide() {
        List<GuideObject> list = new ArrayList<>();
        String language = myDB.getLanguage();
        try {
            String code;
            if (language.length() > 2)
                code = language.substring(0, 2);
            else code = Locale.getDefault().getLanguage().toLowerCase();
            JSONArray m_jArry;
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset("plan/guide.json"));
            if (jsonObject.has(code)) {
                m_jArry = jsonObject.getJSONArray(code);
            } else
                m_jArry = jsonObject.getJSONArray("en");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                GuideObject item = new GuideObject();
                item.title = jo_inside.getString("title");
                item.image = jo_inside.getString("image");
                // The asset key is the singular "description", and its strings are appended to
                // item.descriptions.
                JSONArray m_jArr2 = jo_inside.getJSONArray("description");
                for (int j = 0; j < m_jArr2.length(); j++) {
                    String value= m_jArr2.getString(j);
                    item.descriptions.add(value);
                }
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
