/*
 * Pattern validator whose getValidatorClass reports BigInteger; it adds no check beyond the
 * inherited pattern match.
 */
package cn.sh.cares.core.validator.support;

import java.math.BigInteger;

public class BigIntegerValidator	extends PatternFieldMessageableValidator{

	/**
	 * 获取验证的数据的Class类型
	 * @return 验证的数据的Class类型
	 */
	@Override
	protected Class<BigInteger> getValidatorClass(){
		return BigInteger.class;
	}
}
