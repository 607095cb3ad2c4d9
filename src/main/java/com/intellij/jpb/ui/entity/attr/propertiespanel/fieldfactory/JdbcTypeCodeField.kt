/*
 * Builds a combo box of Hibernate SQL types laid out under separator headings: the fixed groups
 * come first in declared order, then every remaining type under a final "other" heading. The
 * create factory is how callers get a working field. It writes each new selection into the given
 * value model and runs the commit callback when focus leaves for good, so the model already holds
 * the choice when the commit runs.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory

import com.intellij.jpa.jpb.model.db.HibernateSqlType
import com.intellij.jpa.jpb.model.db.HibernateSqlType.*
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.ComboBoxWithSeparators
import com.intellij.jpb.ui.EntryModel
import com.intellij.ui.ComboboxSpeedSearch
import com.jgoodies.binding.value.ValueModel
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import kotlin.jvm.JvmStatic

class JdbcTypeCodeField: ComboBoxWithSeparators<HibernateSqlType>() {
  companion object {
    @JvmStatic
    fun create(valueModel: ValueModel, triggerCommit: Runnable): JdbcTypeCodeField {
      val field = JdbcTypeCodeField()
      field.addActionListener {
        // With no selection the cast yields null, so null is written to the value model rather
        // than the old value being kept.
        val value = ((field.selectedItemTyped) as EntryModel<HibernateSqlType>?)?.item
        valueModel.value = value
      }

      field.addFocusListener(object : FocusAdapter() {
        override fun focusLost(e: FocusEvent) {
          // Temporary focus loss, such as a popup or another window taking focus briefly, is
          // skipped, so commit runs only when the user really leaves the field.
          if(!e.isTemporary)
            triggerCommit.run()
        }
      })

      return field
    }

    /**
     * mapOf keeps insertion order, so the headings appear in exactly this order in the list.
     */
    private val GROUP_TYPES = mapOf(
      "Character" to listOf(
        CHAR, CLOB, LONG32NVARCHAR, LONG32VARCHAR, LONGNVARCHAR, LONGVARCHAR, NCHAR, NCLOB, NVARCHAR, VARCHAR),
      "Number" to listOf(
        BIGINT,  BIT, INTEGER, SMALLINT, TINYINT
      ),
      "Floating point" to listOf(
        DOUBLE, FLOAT, REAL
      ),
      "Numeric" to listOf(
        DECIMAL, NUMERIC
      ),
      "Date" to listOf(
        DATE, TIME, TIMESTAMP, TIMESTAMP_UTC, TIMESTAMP_WITH_TIMEZONE, TIME_WITH_TIMEZONE
      ),
      "Blob and Binary" to listOf(
        BINARY, BLOB, LONG32VARBINARY, LONGVARBINARY, VARBINARY
      ),
      "JSON and XML" to listOf(
        JSON, SQLXML
      )
    )
  }

  init {
    for ((group, types) in GROUP_TYPES) {
      addItem(Separator(group))
      for (type in types) {
        addItem(SqlTypeEntry(type))
      }
    }

    addItem(Separator(JpaBuddyBundle.message("separator.other")))

    // The set difference keeps the order of sortedValues and drops every grouped type, so, for
    // example, DATE is listed only under "Date" and never again under the other heading.
    val otherTypes = HibernateSqlType.sortedValues() - GROUP_TYPES.values.flatten().toSet()
    for(type in otherTypes) {
      addItem(SqlTypeEntry(type))
    }

    ComboboxSpeedSearch.installOn(this)
  }

  class SqlTypeEntry(val type: HibernateSqlType): EntryModel<HibernateSqlType>(type) {
    override val presentableText: String
      get() = type.toString()
  }
}
