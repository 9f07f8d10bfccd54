/*
 * Holds one class SKU string together with a version and its list of Action_Ability entries, set
 * through the constructor or the setters.
 */
package sdk.model;

import java.util.List;

public class SKU_Action_Ability {

    public String classsku="";
    public int version;
    public List<Action_Ability> actionSet;
    public SKU_Action_Ability(String cs,int v,List<Action_Ability> list)
    {
        classsku=cs;
        version=v;
        // The list is kept by reference, so later changes the caller makes show through
        // getActionSet and toString; a null list prints as null.
        actionSet=list;
    }

    public String getClasssku() {
        return classsku;
    }

    public void setClasssku(String classsku) {
        this.classsku = classsku;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Action_Ability> getActionSet() {
        return actionSet;
    }

    public void setActionSet(List<Action_Ability> actionSet) {
        this.actionSet = actionSet;
    }

    @Override
    public String toString() {
        return "SKU_Action_Ability{" +
                "classsku='" + classsku + '\'' +
                ", version=" + version +
                ", actionSet=" + actionSet +
                '}';
    }
}
