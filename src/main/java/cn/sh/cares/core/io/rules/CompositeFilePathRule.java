/*
 * A FilePathRule made up of other path rules applied in order; both add methods return a
 * CompositeFilePathRule, so calls can be chained.
 */
package cn.sh.cares.core.io.rules;

/**
 * 复合文件路径规则，由多个文件路径规则依次组成
 */
public interface CompositeFilePathRule extends FilePathRule {

	CompositeFilePathRule addPathRule(FilePathRule pathRule);

	CompositeFilePathRule addPathRules(FilePathRule[] pathRules);
}
