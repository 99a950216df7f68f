/*
 * Declares a two-level list: plans as groups, each holding actions as children, all addressed by
 * group and child position. Implementations provide counts and lookups, moving a child within or
 * between groups, removal, changing one child's value, and appending a child to a group.
 */
package app.fitness.workouthome2020.common.data;

import app.fitness.workouthome2020.model.PlanObject;

public abstract class AbstractCustomWorkoutDataProvider {
    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract PlanObject getGroupItem(int groupPosition);

    public abstract PlanObject.ActionObject getChildItem(int groupPosition, int childPosition);

    public abstract void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);

    public abstract void removeChildItem(int groupPosition, int childPosition);

    public abstract void updateRepsItem(int groupPosition, int childPosition, int time);

    public abstract void addChildItem(int groupPosition, PlanObject.ActionObject actionObject);
}
