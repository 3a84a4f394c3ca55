package cn.sh.cares.bean;

import cn.sh.cares.core.io.resource.MessageUtils;

import java.util.LinkedList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 操作{@link LabelValueBean}Helper
 */
public final class LabelValueBeanHelper {
    
    private LabelValueBeanHelper() {
    }

    /**
     * 创建空列表，不带select选项
     * @param <V> bean.value类型
     * @param valueClass {@link LabelValueBean#value}类型
     * @return 空列表
     */
    public static <V> List<LabelValueBean<V>> emptyListWithoutSelect(Class<V> valueClass) {
        // A mutable list is returned because the other helpers append entries to it.
        return new LinkedList<LabelValueBean<V>>();
    }

    /**
     * 创建空列表，带select选项，并设置其选定的值
     * @param <V> bean.value类型
     * @param valueClass {@link LabelValueBean#value}类型
     * @param selectValue select选定的值
     * @return 空列表
     */
    public static <V> List<LabelValueBean<V>> emptyListHasSelect(Class<V> valueClass, V selectValue) {
        List<LabelValueBean<V>> list = emptyListWithoutSelect(valueClass);

        // The select entry is added first, so it stays at index 0 ahead of anything the other
        // helpers append. Its label comes from the message key.
        list.add(new LabelValueBean<V>(MessageUtils.getMessage("cn.sh.cares.core.list.select"), selectValue));

        return list;
    }

    /**
     * 创建空列表，带select选项
     * @param <V> bean.value类型
     * @param valueClass {@link LabelValueBean#value}类型
     * @return 空列表
     */
    public static <V> List<LabelValueBean<V>> emptyListHasSelect(Class<V> valueClass) {
        // The select entry's value is null here.
        return emptyListHasSelect(valueClass, null);
    }

    /**
     * 将String类型的List转换为LabelValue列表
     * @param stringList String类型的List
     * @param hasSelect 是否加上选择项
     * @return LabelValue列表
     */
    public static List<LabelValueBean<String>> convertStringList(List<String> stringList, boolean hasSelect) {
        // The list, with the select entry if requested, is built before the empty check. Null or
        // empty input therefore still yields that entry.
        List<LabelValueBean<String>> list = hasSelect ? emptyListHasSelect(String.class) : emptyListWithoutSelect(String.class);

        if (CollectionUtils.isEmpty(stringList)) {
            return list;
        }

        for (String string : stringList) {
            // Each string is both label and value. Duplicates and nulls are kept as they are.
            list.add(new LabelValueBean<String>(string, string));
        }

        return list;
    }

    /**
     * 将添加一个选择项的LabelValueBean加为列表第一个元素
     * @param <V> LabelValueBean清单中的element类型
     * @param valueClass {@link LabelValueBean#value}类型
     * @param labelValueBeanList LabelValueBean清单
     * @return 转换后的清单
     */
    public static <V> List<LabelValueBean<V>> addSelectLabelValueBean(Class<V> valueClass, List<LabelValueBean<V>> labelValueBeanList) {
        List<LabelValueBean<V>> list = emptyListHasSelect(valueClass);

        if (CollectionUtils.isEmpty(labelValueBeanList)) {
            return list;
        }

        // The caller's list is not modified. Its elements are copied after the select entry, which
        // is always present.
        list.addAll(labelValueBeanList);

        return list;
    }

    /**
     * 将一个Bean Object列表转换为LabelValueBean列表
     * @param <V> {@link LabelValueBean#value}类型
     * @param <T> 需转换类型（poj，dto仅）
     * @param valueClass {@link LabelValueBean#value}类型
     * @param beanList 需转换Bean列表
     * @param hasSelect 是否加上选择项
     * @param labelValueBeanCreator 转换器
     * @return 转换后的清单
     */
    public static <V, T> List<LabelValueBean<V>> convertBeanList(Class<V> valueClass, List<T> beanList, boolean hasSelect,
            LabelValueBeanCreator<T, V> labelValueBeanCreator) {
        List<LabelValueBean<V>> list = hasSelect ? emptyListHasSelect(valueClass) : emptyListWithoutSelect(valueClass);

        if (CollectionUtils.isEmpty(beanList)) {
            return list;
        }

        for (T t : beanList) {
            // The creator is called once per bean for the label, then once for the value. Null
            // beans are passed to it unchanged.
            list.add(new LabelValueBean<V>(labelValueBeanCreator.getLabel(t), labelValueBeanCreator.getValue(valueClass, t)));
        }

        return list;
    }

    /**
     * 定义转换器。将T转换为{@link LabelValueBean}
     * @param <T> 源类型
     * @param <V> {@link LabelValueBean#value}类型
     */
    public interface LabelValueBeanCreator<T, V> {

        /**
         * 获取Label
         * @param bean 转换前的bean
         * @return Label
         */
        String getLabel(T bean);

        /**
         * 获取Value
         * @param valueClass {@link LabelValueBean#value}类型
         * @param bean 转换前的bean
         * @return Value
         */
        V getValue(Class<V> valueClass, T bean);
    }
}
