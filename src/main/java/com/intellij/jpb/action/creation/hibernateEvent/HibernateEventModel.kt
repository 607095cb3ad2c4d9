/*
 * Plain holder for the dialog's inputs, passed to the creator's createFile.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.model.Entity

class HibernateEventModel(
  val packageName: String,
  val className: String,
  val addLog: Boolean,
  val entities: List<Entity>,
  val events: List<HibernateListener>
)
