/*
 * Declares a flat list of actions addressed by index. It has a separate by-index lookup of
 * exercises, and operations to reorder, remove, add from an exercise id and change one item's
 * value.
 */
package app.fitness.workouthome2020.common.data;

import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;

public abstract class AbstractDemoDataProvider {
    public abstract int getItemCount();

    public abstract PlanObject.ActionObject getItem(int index);

    public abstract ExerciseObject getExerciseItem(int index);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void removeItem(int position);

    public abstract void addItem(int exerciseId);

    public abstract void updateItem(int position, int time);
}
