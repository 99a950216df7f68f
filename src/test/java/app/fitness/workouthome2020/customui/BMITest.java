/*
 * Drives the BMI screen of MainActivity under Robolectric and checks what it shows from the weight
 * and height stored through MyDB. It also checks the weight dialog's accepted ranges in each unit,
 * BMIView's category bands for both genders and its lower limit, MyDB's unit conversions, and the
 * one-row-per-date rule of the user table in workout.db. The tests share MyDB preferences and the
 * database, and Singletons.reset runs after each test.
 */
package app.fitness.workouthome2020.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.UserObject;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** BMI from the home screen's menu, the weight dialog's limits, BMIView's categories and units. */
@RunWith(RobolectricTestRunner.class)
public class BMITest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MyDB myDB = new MyDB(ctx);

    @After
    public void tearDown() {
        Singletons.reset(ctx);
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by a click, such as showing a
     * screen or a dialog, is done before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the activity through its full lifecycle, then clicks the BMI menu item and idles so
     * the BMI views exist.
     */
    private MainActivity openBmi() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.mn_bmi);
        idle();
        return activity;
    }

    /**
     * The dialog is found by its fragment tag "enter_weight"; if the tag differs this returns
     * null.
     */
    private DialogWeight openDialog(MainActivity activity) {
        activity.findViewById(R.id.txt_edit).performClick();
        idle();
        return (DialogWeight) activity.getSupportFragmentManager().findFragmentByTag("enter_weight");
    }

    @Test
    public void showsBmiSwitchesUnitsAndStoresTheDialogsWeight() {
        myDB.setCurrentWeight(70);
        myDB.setCurrentHeight(175);
        MainActivity activity = openBmi();
        View bmi = activity.findViewById(R.id.bmiView).getRootView();
        // 70 / 1.75² = 22.86, shown as 22.9 and in the 18.5 to 25 Normal band.
        assertEquals("BMI: 22.9 (Kg/m2)", text(bmi, R.id.txt_bmi_cal));
        assertEquals("Normal", text(bmi, R.id.txt_status_bmi));
        bmi.findViewById(R.id.txt_lbs).performClick();
        bmi.findViewById(R.id.txt_ft).performClick();
        // 70 kg × 2.2046 = 154.3 lbs and 175 cm / 30.48 = 5.74 ft, shown as 5.7; the BMI line
        // stays in Kg/m2 and unchanged.
        assertEquals("154.3 Lbs", text(bmi, R.id.edt_weight));
        assertEquals("5.7 Ft", text(bmi, R.id.edt_height));
        assertEquals("BMI: 22.9 (Kg/m2)", text(bmi, R.id.txt_bmi_cal));

        View dialog = openDialog(activity).getView();
        // Puts the dialog in kg and cm, so the typed weight is read as kilograms and the stored
        // height reads 175.0.
        dialog.findViewById(R.id.txt_kg).performClick();
        dialog.findViewById(R.id.txt_cm).performClick();
        assertEquals("175.0", text(dialog, R.id.edt_height));
        ((EditText) dialog.findViewById(R.id.edt_weight)).setText("5");
        dialog.findViewById(R.id.btn_enter_weight).performClick();
        assertEquals("Invalid weight", ShadowToast.getTextOfLatestToast());
        assertEquals(70f, myDB.getCurrentWeightKG(), 0.01f);

        ((EditText) dialog.findViewById(R.id.edt_weight)).setText("80");
        dialog.findViewById(R.id.btn_enter_weight).performClick();
        idle();
        // A valid weight is stored and adds one user row that keeps the stored height of 175 cm.
        assertEquals(80f, myDB.getCurrentWeightKG(), 0.01f);
        List<UserObject> rows = Database.newInstance(ctx, "workout.db").getAllUserData();
        assertEquals(1, rows.size());
        assertEquals(80f, rows.get(0).weight, 0.01f);
        assertEquals(175f, rows.get(0).height, 0.01f);
        // 80 / 1.75² = 26.12, shown as 26.1 and Overweight.
        assertEquals("BMI: 26.1 (Kg/m2)", text(bmi, R.id.txt_bmi_cal));
        assertEquals("Overweight", text(bmi, R.id.txt_status_bmi));
    }

    /**
     * Sets each value into the weight or height field in turn and records y or n from the matching
     * check, so one string shows a whole boundary pattern.
     */
    private static String accepted(DialogWeight d, boolean weight, String... values) {
        StringBuilder out = new StringBuilder();
        for (String v : values) {
            (weight ? d.edtWeight : d.edtHeight).setText(v);
            out.append((weight ? d.checkValueWeight() : d.checkValueHeight()) ? "y" : "n");
        }
        return out.toString();
    }

    @Test
    public void dialogTakesWeight15To500KgAndHeight80To250Cm() {
        DialogWeight d = openDialog(openBmi());
        assertEquals("nnnyyn", accepted(d, true, "", "abc", "14.9", "15", "500", "500.1"));
        // "1,8" uses a comma and is not accepted as a number.
        assertEquals("nnnyyn", accepted(d, false, "", "1,8", "79.9", "80", "250", "250.1"));
        myDB.changeKgUnit(false);
        // 33 lbs is 14.97 kg, 1103 lbs 500.3 kg
        assertEquals("nyyn", accepted(d, true, "33", "34", "1102", "1103"));
        myDB.changeHeightUnit(1);
        // 2.6 ft is 79.2 cm, 8.3 ft 253 cm
        assertEquals("nyyn", accepted(d, false, "2.6", "2.7", "8.2", "8.3"));
        myDB.changeHeightUnit(2);
        // In inches, 31.4 in = 79.76 cm and 31.5 in = 80.01 cm; 98.4 in = 249.94 cm and 98.5 in =
        // 250.19 cm, so only the middle two pass.
        assertEquals("nyyn", accepted(d, false, "31.4", "31.5", "98.4", "98.5"));
    }

    /**
     * With height 1 the BMI equals the weight, so each weight is tried directly as a BMI value;
     * setGender returns the view for chaining.
     */
    private static String category(BMIView view, int gender, float... weights) {
        StringBuilder out = new StringBuilder();
        view.setGender(gender).setHeight(1f);
        for (float w : weights) {
            view.setWeight(w);
            out.append(view.getBodyDescription()).append(';');
        }
        return out.toString();
    }

    @Test
    public void bmiViewCategoriesAndLowerClamp() {
        BMIView view = new BMIView(ctx);
        assertEquals("Severely underweight;Underweight;Underweight;Normal;Overweight;Obese class I;Obese class III;",
                category(view, 0, 16, 17, 18.4f, 18.5f, 25, 30, 40));
        // For gender 1 the bands differ: 17.5 already counts as Normal and 39 is Obese class III.
        assertEquals("Underweight;Normal;Obese class II;Obese class III;", category(view, 1, 17.4f, 17.5f, 38.9f, 39));
        // A view made in code takes the same default band colours as one inflated from XML.
        List<BodyCategory> bands = ReflectionHelpers.getField(view, "bodyCategoryList");
        assertEquals(Color.parseColor("#88d8b0"), bands.get(2).color);
        // Weight 10 at height 1 gives BMI 10, reported as 15 and Severely underweight; with height
        // 0 the value still reads 15.
        view.setGender(0).setWeight(10);
        assertEquals(15f, view.getBmiValue(), 0f);
        assertEquals("Severely underweight", view.getBodyDescription());
        view.setHeight(0);
        assertEquals(15f, view.getBmiValue(), 0f);
    }

    @Test
    public void myDbKeepsKgAndCmAndShowsLbsFtIn() {
        // With lbs chosen, 154.3236 lbs is kept as 70 kg and read back in lbs.
        myDB.changeKgUnit(false);
        myDB.setCurrentWeight(154.3236f);
        assertEquals(70f, myDB.getCurrentWeightKG(), 0.01f);
        assertEquals(154.32f, myDB.getCurrentWeight(), 0.01f);
        myDB.changeHeightUnit(1);
        // Feet are kept in cm: 6 ft = 182.88 cm, which reads back as 72 after switching to inches;
        // 70 in = 177.8 cm.
        myDB.setCurrentHeight(6);
        assertEquals(182.88f, myDB.getCurrentHeightCm(), 0.01f);
        assertEquals(6f, myDB.getCurrentHeight(), 0.001f);
        myDB.changeHeightUnit(2);
        assertEquals(72f, myDB.getCurrentHeight(), 0.001f);
        myDB.setCurrentHeight(70);
        assertEquals(177.8f, myDB.getCurrentHeightCm(), 0.01f);
    }

    @Test
    public void secondUserStatusRowOnADateReplacesTheFirst() {
        Database db = Database.newInstance(ctx, "workout.db");
        // Two rows share date 100, so the second (72) replaces the first (70) and two rows remain,
        // in date order.
        for (float[] row : new float[][]{{100, 70}, {100, 72}, {101, 73}}) {
            UserObject u = new UserObject();
            u.date = (int) row[0];
            u.weight = row[1];
            u.height = 175;
            db.addUserData(u);
        }
        List<UserObject> rows = db.getAllUserData();
        assertEquals(2, rows.size());
        assertEquals(72f, rows.get(0).weight, 0f);
        assertEquals(73f, rows.get(1).weight, 0f);
    }
}
