package com.intellij.jpa.jpb.model.ui.component;

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader;
import com.intellij.jpa.jpb.model.core.model.DataStore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A combo box of the project's database connections: those added by the user and those the Spring configuration
 * describes.
 */
public class DataSourceField extends ComboBox<DataStore> {
  private final Project project;

  public DataSourceField(@NotNull Project project) {
    this.project = project;
  }

  /** Fills the combo box with the connections known now; the first is selected. */
  public void initItems() {
    removeAllItems();
    DataSourceLoader loader = DataSourceLoader.getInstance(project);
    loader.getCustomDataStores().forEach(this::addItem);
    loader.getDetectedDataStores().forEach(this::addItem);
  }

  public @Nullable DataStore getSelectedDataSource() {
    return (DataStore)getSelectedItem();
  }
}
