/*
 * Holds one parameter of a linkage capability as plain fields with getters and setters: a name, a
 * min and max range, a step, a byte length and a unit. The setters do no checks, so a min above
 * max, a zero step or a null name or unit are stored exactly as given.
 */
package sdk.model;

/**
 * 联动能力的参数：名称、取值范围、步长、字节长度和单位，由云端能力的 Params 解析而来。
 */
public class IFTTTTriggerActionParam {
    private String name;
    private int min;
    private int max;
    private int step;
    private int length;
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
