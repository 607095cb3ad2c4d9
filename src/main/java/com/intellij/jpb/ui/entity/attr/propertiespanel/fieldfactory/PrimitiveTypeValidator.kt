/*
 * Validates the datatype of an entity attribute against the attribute's mapping type, read from
 * the form. Only element collections are restricted, and for them a primitive basic datatype is
 * rejected; every other mapping type accepts any value.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.ui.validation.AbstractValueModelValidator
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import javax.swing.JComponent

class PrimitiveTypeValidator(component: JComponent, val form: JpaAttributeForm)
  : AbstractValueModelValidator<Datatype>(
  JpaModelBundle.message("PrimitiveTypeValidator.errorMessage"), component) {
  override fun getType(): Class<Datatype> {
    return Datatype::class.java
  }

  override fun isValidValue(value: Datatype?): Boolean {
    val mappingType = form.getPropertyValue("mappingType") as EntityAttribute.MappingType?
    if (mappingType == EntityAttribute.MappingType.ELEMENT_COLLECTION) {
      val basicDatatype = value as? Datatypes.BasicDatatype
      // A null value and any datatype that is not a BasicDatatype pass; only a primitive
      // BasicDatatype fails.
      return basicDatatype == null || !basicDatatype.isPrimitive
    }
    return true
  }

}
