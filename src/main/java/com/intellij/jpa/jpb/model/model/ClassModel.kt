package com.intellij.jpa.jpb.model.model

/**
 * A class to use or to create, known by its simple name and package.
 */
interface ClassModel {
  val className: String
  val packageName: String
}
