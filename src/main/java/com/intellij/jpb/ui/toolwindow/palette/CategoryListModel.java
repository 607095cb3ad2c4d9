package com.intellij.jpb.ui.toolwindow.palette;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * The palette's category column: the categories in order, each with the number of items the search
 * matched in it (no counts for an empty search).
 */
public class CategoryListModel extends DefaultListModel<Category> {
  private final List<Integer> matchCounts = new ArrayList<>();

  /** Replaces the categories; matchCounts is empty or has one count per category. */
  public void update(List<Category> categories, List<Integer> matchCounts) {
    this.matchCounts.clear();
    this.matchCounts.addAll(matchCounts);
    clear();
    addAll(categories);
  }

  /** The number of matches in the category at this row, or null when the search is empty. */
  public Integer getMatchCount(int index) {
    return index < matchCounts.size() ? matchCounts.get(index) : null;
  }
}
