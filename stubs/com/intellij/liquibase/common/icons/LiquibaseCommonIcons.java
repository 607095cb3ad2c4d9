// Stand-in for the Liquibase plug-in's LiquibaseCommonIcons: blank icons of its change types.
package com.intellij.liquibase.common.icons;

import com.intellij.util.IconUtil;

import javax.swing.Icon;

/**
 * Every field is a blank 16-pixel icon that draws nothing, unlike the plug-in's class, whose icons
 * are drawn images.
 */
public final class LiquibaseCommonIcons {
  public static final Icon Changeset = IconUtil.blank(16);
  public static final Icon CreateColumn = IconUtil.blank(16);
  public static final Icon CreateConstraint = IconUtil.blank(16);
  public static final Icon CreateIndex = IconUtil.blank(16);
  public static final Icon CreateSequence = IconUtil.blank(16);
  public static final Icon CreateTable = IconUtil.blank(16);
  public static final Icon DiffLiquibaseChangelog = IconUtil.blank(16);
  public static final Icon DropColumn = IconUtil.blank(16);
  public static final Icon DropConstraint = IconUtil.blank(16);
  public static final Icon DropIndex = IconUtil.blank(16);
  public static final Icon DropSequence = IconUtil.blank(16);
  public static final Icon DropTable = IconUtil.blank(16);
  public static final Icon Include = IconUtil.blank(16);
  public static final Icon InitLiquibaseChangelog = IconUtil.blank(16);
  public static final Icon RenameColumn = IconUtil.blank(16);
  public static final Icon RenameSequence = IconUtil.blank(16);
  public static final Icon RenameTable = IconUtil.blank(16);
  public static final Icon Sql = IconUtil.blank(16);
  public static final Icon SqlFile = IconUtil.blank(16);

  private LiquibaseCommonIcons() {
  }
}
