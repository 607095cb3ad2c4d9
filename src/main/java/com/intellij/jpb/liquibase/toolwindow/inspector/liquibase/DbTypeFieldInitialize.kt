/*
 * Declares one callback that receives an optional DbTypeField component.
 */
package com.intellij.jpb.liquibase.toolwindow.inspector.liquibase

import com.intellij.jpa.jpb.model.ui.component.DbTypeField

interface DbTypeFieldInitialize {
  fun setDbTypeField(field: DbTypeField?)
}
