/*
 * Joins the pieces returned by a list of path rules into one path, in insertion order or in the
 * order of an optional comparator. Rules are added through the fluent add methods, and every
 * getFilePath call rebuilds the result from the current rules.
 */
package cn.sh.cares.core.io.rules.support;

import cn.sh.cares.core.io.rules.CompositeFilePathRule;
import cn.sh.cares.core.io.rules.FilePathRule;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 默认的复合文件地址规则
 * 
 * 
 */
public class DefaultCompositeFilePathRule implements CompositeFilePathRule {
	/**
	 * Holds the rules in the order they were added; null rules are never stored here.
	 */
	private List<FilePathRule> pathRules = new LinkedList<FilePathRule>();
	private Comparator<FilePathRule> comparator;

	/**
	 * A null comparator keeps the insertion order; the no-argument constructor passes null.
	 */
	public DefaultCompositeFilePathRule(Comparator<FilePathRule> comparator) {
		this.comparator = comparator;
	}

	public DefaultCompositeFilePathRule() {
		this(null);
	}

	@Override
	public CompositeFilePathRule addPathRule(FilePathRule pathRule) {
		if (pathRule != null) {
			pathRules.add(pathRule);
		}
		return this;
	}

	@Override
	public CompositeFilePathRule addPathRules(FilePathRule[] pathRules) {
		if (pathRules == null || pathRules.length < 1) {
			return this;
		}
		for (int i = 0; i < pathRules.length; i++) {
			addPathRule(pathRules[i]);
		}
		return this;
	}

	@Override
	public String getFilePath() {
		// With no rules the result is "", not "/".
		if (pathRules == null || pathRules.isEmpty()) {
			return "";
		}
		if (comparator != null) {
			// Sorts the stored list itself on every call, so once a comparator is set, the
			// insertion order is gone for good.
			Collections.sort(pathRules, comparator);
		}
		StringBuilder path = new StringBuilder();
		Iterator<FilePathRule> rules = pathRules.iterator();
		while (rules.hasNext()) {
			String filePath = rules.next().getFilePath();
			path.append(filePath);
			// Adds "/" after a piece unless the path already ends with one, e.g. "upload" then
			// "yyyy/MM/dd" gives "upload/yyyy/MM/dd/".
			if (!path.toString().endsWith("/")) {
				path.append("/");
			}
		}
		return path.toString();
	}
}
