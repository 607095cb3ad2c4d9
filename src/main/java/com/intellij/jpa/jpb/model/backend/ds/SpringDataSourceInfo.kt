package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.jpa.jpb.model.core.model.DbProperties

/**
 * A Spring data source as the user describes it: the database and its connection, and the
 * account to log in with.
 */
class SpringDataSourceInfo @JvmOverloads constructor(
  val dbProperties: DbProperties,
  val username: String? = null,
  val password: String? = null,
)
