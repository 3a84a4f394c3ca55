/*
 * Checks that LabelValueBeanHelper builds option lists from strings and from beans, with and
 * without a leading please-select entry, and on null and empty input.
 */
package cn.sh.cares.bean;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LabelValueBeanHelperTest {

	@Test
	public void makesOptionListsWithThePleaseSelectEntry() {
		// true prepends the select entry, so two strings give three items, with "y" at index 2.
		List<LabelValueBean<String>> list = LabelValueBeanHelper.convertStringList(Arrays.asList("x", "y"), true);
		assertEquals(3, list.size());
		assertEquals("-- Please select --", list.get(0).getLabel());
		assertNull(list.get(0).getValue());
		assertEquals("y", list.get(2).getValue());
		// A null input with false gives an empty list, not null.
		assertEquals(0, LabelValueBeanHelper.convertStringList(null, false).size());

		// The creator maps each bean: "bb" gets the label "BB" and the value 2, its length.
		List<LabelValueBean<Integer>> beans = LabelValueBeanHelper.convertBeanList(Integer.class, Arrays.asList("a", "bb"), false,
				new LabelValueBeanHelper.LabelValueBeanCreator<String, Integer>() {
					public String getLabel(String bean) {
						return bean.toUpperCase();
					}

					public Integer getValue(Class<Integer> valueClass, String bean) {
						return bean.length();
					}
				});
		assertEquals("BB", beans.get(1).getLabel());
		assertEquals(Integer.valueOf(2), beans.get(1).getValue());

		List<LabelValueBean<Integer>> withSelect = LabelValueBeanHelper.addSelectLabelValueBean(Integer.class, beans);
		assertEquals(3, withSelect.size());
		assertEquals("-- Please select --", withSelect.get(0).getLabel());
		// The value passed in becomes the select entry's value, here -1 instead of null.
		assertEquals(Integer.valueOf(-1), LabelValueBeanHelper.emptyListHasSelect(Integer.class, -1).get(0).getValue());
		// An empty list still gets the select entry, giving a size of 1.
		assertEquals(1, LabelValueBeanHelper.addSelectLabelValueBean(Integer.class, Collections.<LabelValueBean<Integer>> emptyList()).size());
	}
}
