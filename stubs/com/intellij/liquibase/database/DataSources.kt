// Stand-in for the Liquibase plug-in's data source helpers: a data source is the same as a store with its URL, or with
// the URL the project keeps with ./ for $PROJECT_DIR$ (a path relative to the project's folder, as a Spring application
// run there reads its spring.datasource.url).
package com.intellij.liquibase.database

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore

fun LocalDataSource.isSame(store: AbstractRdbmsStore): Boolean =
  url != null && (url == store.dbProperties.url || projectUrl?.replace("\$PROJECT_DIR\$", ".") == store.dbProperties.url)
