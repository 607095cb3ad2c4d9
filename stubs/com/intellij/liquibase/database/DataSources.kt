// Stand-in for the Liquibase plug-in's data source helpers: a data source is the same as a store with its URL.
package com.intellij.liquibase.database

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore

fun LocalDataSource.isSame(store: AbstractRdbmsStore): Boolean = url != null && url == store.dbProperties.url
