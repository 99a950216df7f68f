package app.fitness.workouthome2020.customui;

/**
 * One band of the BMI scale: its category code, colour, label and lower limit for each gender.
 */
public class BodyCategory {
    public int bodyCategory;
    public int color;
    public String text;
    private float limitMale;
    private float limitFemale;

    public BodyCategory(int bodyCategory, int color, String text, float limitMale, float limitFemale) {
        this.bodyCategory = bodyCategory;
        this.color = color;
        this.text = text;
        this.limitMale = limitMale;
        this.limitFemale = limitFemale;
    }

    /**
     * Gender 0 takes the first limit, any other gender the second.
     */
    public float getLimit(int gender) {
        return gender == 0 ? limitMale : limitFemale;
    }
}
