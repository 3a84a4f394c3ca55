/*
 * JPA mapped superclass that adds a validity enum, stored by constant name in column validity, to
 * entities extending BaseEntity. It also gives a description lookup through EnumUtils and tests
 * for the valid and invalid states.
 */
package cn.sh.cares.dao.entity;

import cn.sh.cares.core.enums.CommonEnums;
import cn.sh.cares.core.enums.EnumUtils;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class ValidityEntity extends BaseEntity {

    @Enumerated(EnumType.STRING)
    @Column(name="validity")
    private CommonEnums.VALIDITY validity;

    /**
     * @return the validity
     */
    public CommonEnums.VALIDITY getValidity() {
	return validity;
    }

    /**
     * @param validity
     *            the validity to set
     */
    public void setValidity(CommonEnums.VALIDITY validity) {
	this.validity = validity;
    }

    /**
     * 获得有效无效描述。
     * 
     * @return
     */
    public String getValidityDescription() {
	return EnumUtils.getEnumMessage(this.validity);
    }

    /**
     * @return true if is valid ,
     */
    public boolean isValid() {
	// Both tests return false while validity is null, so an entity with no value set is neither
	// valid nor invalid.
	return CommonEnums.VALIDITY.VALID.equals(this.validity);
    }

    /**
     * @return true if is invalid ,
     */
    public boolean isInvalid() {
	return CommonEnums.VALIDITY.INVALID.equals(this.validity);
    }
}
