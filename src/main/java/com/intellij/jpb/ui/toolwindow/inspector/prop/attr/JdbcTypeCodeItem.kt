/*
 * Offers an attribute's JDBC type code as a pick list of HibernateSqlType codes, each shown by its
 * type name. The chosen code, or null, is written directly to the attribute model without any
 * check.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.db.HibernateSqlType
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.project.Project

class JdbcTypeCodeItem(project: Project, attribute: EntityAttributePsi) : AttributeItem<Int?>(project, attribute),
                                                                                  OptionsTableItem<Int?> {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.jdbcTypeCode")

    override fun getOptions(): LinkedHashSet<Int?> =
        LinkedHashSet<Int?>().apply {
            // Null is added first, so it is always the first option.
            add(null)
            // The LinkedHashSet keeps the sortedValues order and keeps only one copy of any code
            // that repeats.
            addAll(HibernateSqlType.sortedValues().map { it.sqlCode })
        }

    /**
     * A null value, or a code that no HibernateSqlType matches, yields null text.
     */
    override fun calculatePresentationText(value: Int?): String? = value?.let { HibernateSqlType.findBySqlCode(it)?.name }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Int?) {
        attributeModel.jdbcTypeCode = value
    }

    override fun doGetValue(): Int? = attribute.jdbcTypeCode
}
