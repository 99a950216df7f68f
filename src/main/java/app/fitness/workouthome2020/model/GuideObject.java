/*
 * Plain holder for a guide entry's image, title and description lines; it is not parcelable.
 */
package app.fitness.workouthome2020.model;

import java.util.ArrayList;
import java.util.List;

public class GuideObject {
    public String image, title;
    public List<String> descriptions = new ArrayList<>();
}
