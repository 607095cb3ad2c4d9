/*
 * Picks the Swing renderer for each cell of the property table. Every row shares one customized
 * group renderer for the name column. For the value column, a renderer is chosen by the row item's
 * type. All renderers are created once in the constructor and reused for every row. Instances are
 * obtained through the project's JpaPropertyRenderersFactory service.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop;

import com.intellij.jpa.jpb.model.ui.ptable.GroupRenderer;
import com.intellij.jpa.jpb.model.ui.ptable.PNameRenderer;
import com.intellij.jpa.jpb.model.ui.ptable.PTableCellRendererProvider;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpa.jpb.model.ui.ptable.PTableRenderUtils;
import com.intellij.jpb.ui.ptable.DefaultRenderer;
import com.intellij.jpb.ui.toolwindow.JpaDesignerPanel;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.ColumnAttributeItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.ConverterAttributeItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.EntityListenerAttributeItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.LengthAttributeItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.DiscriminatorLengthEntityItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.TableEntityItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.BooleanRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.ColumnRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.CustomTypeRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.EntityListenerRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.ItemWithActionButtonRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.JpaBooleanRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.JpaComboRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.JpaNumberRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.JpaObjectPropertyRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.JpaTableNameRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.StringFqnRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdrenderer.TableRenderer;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.FqnAttributeItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.SdObjectModelItem;
import com.intellij.jpb.ui.toolwindow.palette.ItemWithActionButton;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.JBUI;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

public class JpaPropertyRenderers implements PTableCellRendererProvider {

  private final DefaultRenderer myDefaultRenderer = new DefaultRenderer();
  private final JpaBooleanRenderer myBooleanRenderer = new JpaBooleanRenderer();
  private final JpaComboRenderer myComboRenderer;
  private final JpaObjectPropertyRenderer myObjectRenderer;
  private final JpaNumberRenderer myNumberRenderer;
  private final JpaTableNameRenderer myTableNameRenderer;
  private final CustomTypeRenderer myCustomTypeRenderer;
  private final StringFqnRenderer myStringFqnRenderer;
  private final GroupRenderer groupRenderer;
  private final ColumnRenderer myColumnRenderer;
  private final TableRenderer myTableRenderer;
  private final BooleanRenderer myConstraintBooleanRenderer = new BooleanRenderer();
  private final ItemWithActionButtonRenderer myItemWithActionRenderer;
  private final EntityListenerRenderer myEntityListenerRenderer;

  /**
   * Delegates to the project-level JpaPropertyRenderersFactory service and passes the recreate
   * flag through unchanged.
   */
  public static PTableCellRendererProvider getInstance(boolean recreate, Project project) {
    return project.getService(JpaPropertyRenderersFactory.class).getRenderersProvider(recreate);
  }

  public JpaPropertyRenderers(Project project) {
    this.myComboRenderer = new JpaComboRenderer();
    this.myObjectRenderer = new JpaObjectPropertyRenderer();
    this.myNumberRenderer = new JpaNumberRenderer();
    this.myTableNameRenderer = new JpaTableNameRenderer();
    this.myCustomTypeRenderer = new CustomTypeRenderer();
    this.myStringFqnRenderer = new StringFqnRenderer();
    // Only the column and table renderers need the project; the other renderers are built without
    // arguments.
    this.myColumnRenderer = new ColumnRenderer(project);
    this.myTableRenderer = new TableRenderer(project);
    // The name renderer captures the project so it can check whether the inspector is visible each
    // time an icon is set.
    this.groupRenderer = getCustomizedGroupRenderer(project);
    this.myItemWithActionRenderer = new ItemWithActionButtonRenderer();
    this.myEntityListenerRenderer = new EntityListenerRenderer();
  }

  private GroupRenderer getCustomizedGroupRenderer(Project project) {
    return new GroupRenderer(){
      @Override
      protected void setIcon(@NotNull PTableItem<?> item, boolean selected, boolean hasFocus) {
        super.setIcon(item, selected, hasFocus);
        // The extra indent applies only while the inspector is invisible for this project;
        // otherwise the base icon handling is left as is.
        if (JpaDesignerPanel.isInspectorInvisible(project)) {
          final int additionalIndent = 2;
          Icon icon = getIconForTableItem(item, selected, hasFocus);
          // Top-level items without an icon get a small extra left indent
          if (icon == null && PTableRenderUtils.getDepth(item) == 0) {
            // JBUI.insetsLeft scales the value for the current UI scale, so the indent is 2 pixels
            // at normal scale and grows on high-density screens.
            setIpad(JBUI.insetsLeft(additionalIndent));
          }
        }
      }
    };
  }

  @NotNull
  @Override
  public PNameRenderer getNameCellRenderer(@NotNull PTableItem item) {
    // Every row gets the same name renderer, whatever its item type.
    return groupRenderer;
  }

  @NotNull
  @Override
  public TableCellRenderer getValueCellRenderer(@NotNull PTableItem item) {
    // Branches are tested top to bottom and the first matching type wins. An item of several of
    // these types is therefore painted by the earliest branch; for example, an item that were both
    // a NumberTableItem and an OptionsTableItem would get the number renderer. Number, length and
    // discriminator-length items all share one number renderer.
    if (item instanceof NumberTableItem || item instanceof LengthAttributeItem || item instanceof DiscriminatorLengthEntityItem) {
      return myNumberRenderer;
    } else if (item instanceof EntityListenerAttributeItem) {
      return myEntityListenerRenderer;
    } else if (item instanceof SdObjectModelItem) {
      return myObjectRenderer;
    } else if (item instanceof ItemWithActionButton) {
      return myItemWithActionRenderer;
    } else if (item instanceof ConverterAttributeItem) {
      return myCustomTypeRenderer;
    } else if (item instanceof FqnAttributeItem) {
      return myStringFqnRenderer;
    }
    else if (item instanceof OptionsTableItem) {
      return myComboRenderer;
    }
    else if ((Object) item instanceof ConstraintItem) {
      return myConstraintBooleanRenderer;
    }
    else if (item instanceof BooleanTableItem) {
      return myBooleanRenderer;
    }
    else if (item instanceof ColumnAttributeItem) {
      return myColumnRenderer;
    }
    else if (item instanceof TableEntityItem) {
      return myTableRenderer;
    }
    else {
      // Any item matching none of the types above falls back to the default renderer.
      return myDefaultRenderer;
    }
  }
}
