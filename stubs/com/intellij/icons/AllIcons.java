// Stand-in for the IntelliJ Platform's AllIcons: the platform icons the plug-in names, each a blank 16-pixel placeholder.
package com.intellij.icons;

import com.intellij.util.IconUtil;

import javax.swing.Icon;

/**
 * Unlike the platform's AllIcons, where each field is a drawn image of its own, every field here
 * is a separate but equally empty icon, so nothing visible is painted.
 */
public final class AllIcons {
  private AllIcons() {
  }

  public static final class Actions {
    public static final Icon Collapseall = IconUtil.blank(16);
    public static final Icon Diff = IconUtil.blank(16);
    public static final Icon Edit = IconUtil.blank(16);
    public static final Icon Execute = IconUtil.blank(16);
    public static final Icon Expandall = IconUtil.blank(16);
    public static final Icon Forward = IconUtil.blank(16);
    public static final Icon MoveDown = IconUtil.blank(16);
    public static final Icon MoveUp = IconUtil.blank(16);
    public static final Icon Selectall = IconUtil.blank(16);
    public static final Icon Show = IconUtil.blank(16);
    public static final Icon Unselectall = IconUtil.blank(16);
  }

  public static final class Diff {
    public static final Icon Remove = IconUtil.blank(16);
  }

  public static final class FileTypes {
    public static final Icon Any_type = IconUtil.blank(16);
  }

  public static final class General {
    public static final Icon Add = IconUtil.blank(16);
    public static final Icon ContextHelp = IconUtil.blank(16);
    public static final Icon ArrowDown = IconUtil.blank(16);
    public static final Icon ArrowLeft = IconUtil.blank(16);
    public static final Icon ArrowRight = IconUtil.blank(16);
    public static final Icon Ellipsis = IconUtil.blank(16);
    public static final Icon Error = IconUtil.blank(16);
    public static final Icon GearPlain = IconUtil.blank(16);
    public static final Icon Information = IconUtil.blank(16);
    public static final Icon Inline_edit = IconUtil.blank(16);
    public static final Icon Inline_edit_hovered = IconUtil.blank(16);
    public static final Icon OpenDisk = IconUtil.blank(16);
    public static final Icon OpenDiskHover = IconUtil.blank(16);
    public static final Icon Remove = IconUtil.blank(16);
    public static final Icon Reset = IconUtil.blank(16);
    public static final Icon Warning = IconUtil.blank(16);
  }

  public static final class Graph {
    public static final Icon Layout = IconUtil.blank(16);
    public static final Icon NodeSelectionMode = IconUtil.blank(16);
  }

  public static final class Gutter {
    public static final Icon OverridenMethod = IconUtil.blank(16);
    public static final Icon OverridingMethod = IconUtil.blank(16);
  }

  public static final class Javaee {
    public static final Icon PersistenceEntity = IconUtil.blank(16);
  }

  public static final class Nodes {
    public static final Icon DataColumn = IconUtil.blank(16);
    public static final Icon Folder = IconUtil.blank(16);
    public static final Icon Method = IconUtil.blank(16);
    public static final Icon Tag = IconUtil.blank(16);
    public static final Icon Template = IconUtil.blank(16);
  }

  public static final class Providers {
    public static final Icon MongoDB = IconUtil.blank(16);
  }

  public static final class Ide {
    public static final class Notification {
      public static final Icon ExpandHover = IconUtil.blank(16);
    }
  }
}
