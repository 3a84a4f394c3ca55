package cn.sh.cares.core.validator;

/**
 * 验证器接口
 * <P>
 * 此接口可以用于各个层次的验证，比如Controller层面，Service层面，Dao层面，工作流层面。
 * <p>
 * 这样给定验证信息和对应语言环境，这个类要负责查询响应的验证错误信息，并且给出校验完成后的是否通过
 * <p>
 * 对于只需要给出是否通过的场景，getErrorMessage方法可以不被调用
 * @see MessageableValidator
 */
public interface Validator<T>{

	/**
	 * 对数据进行验证
	 * @param validateValue 验证的对象
	 * @return 验证结果
	 */
	public boolean validate(T validateValue);


}
