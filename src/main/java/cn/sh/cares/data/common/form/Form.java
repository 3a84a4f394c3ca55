/*
 * Marker type with no methods that bounds the form classes that exporters accept.
 */
package cn.sh.cares.data.common.form;

public interface Form {
}
