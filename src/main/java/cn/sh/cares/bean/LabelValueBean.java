/*
 * Mutable pair of a label and a value, generic in the value type, used as one option of a select
 * list; the tests show the please-select entry carrying a null value.
 */
package cn.sh.cares.bean;

/**
 * 标签-值对，用于下拉列表等选项
 * @param <V> 值类型
 */
public class LabelValueBean<V> {

    private String label;

    private V value;

    public LabelValueBean(String label, V value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
