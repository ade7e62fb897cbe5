/*
 * Keeps three string-keyed tables: name mappings where a null value marks a kept name, per-key
 * counters, and per-key lists whose 1-based positions serve as indices. Subclasses fill the
 * mapping table through the protected add methods, and callers read it with hasMapping and
 * getMapping. getCount and keyIterator read both the counter and list tables.
 */
package com.soldanor.init;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class NameMapping {
  private HashMap<String, String> mappings = new HashMap<String, String>();
  private HashMap<String, Integer> counts = new HashMap<String, Integer>();
  private HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

  public NameMapping() {
  }

  public Iterator<String> keyIterator() {
    Set<String> keys = new HashSet<String>();
    keys.addAll(this.counts.keySet());
    keys.addAll(this.lists.keySet());
    // With assertions enabled, this checks that no key is held both as a counter and as a list.
    assert keys.size() == this.counts.size() + this.lists.size();
    return keys.iterator();
  }

  protected void addKeep(String qualify) {
    this.mappings.put(qualify, null);
  }

  protected void addKeepQualified(String qualify, String mapping) {
    Object[] listeners = ErrorListener.getListeners();
    this.mappings.put(qualify + "." + mapping, null);
    this.mappings.put(mapping, null);
    // registers the name under every enclosing package prefix
    while(qualify.indexOf('.') != -1) {
      qualify = qualify.substring(0, qualify.lastIndexOf('.'));
      this.mappings.put(qualify + "." + mapping, null);
      // The walk stops after the first shortened prefix when getListeners returned null; for
      // example, a.b.c with x registers a.b.c.x, x and a.b.x, and registers a.x only if listeners
      // exist.
      if (listeners == null) {
        break;
      }
    }

  }

  protected void addMapping(String qualify, String mapping) {
    this.mappings.put(qualify, mapping);
  }

  /**
   * Kept names map to null, so only this check tells a kept name apart from an absent one.
   */
  public boolean hasMapping(String qualify) {
    return this.mappings.containsKey(qualify);
  }

  public String getMapping(String qualify) {
    return this.mappings.get(qualify);
  }

  public int getCount(String qualify) {
    // A key with no counter falls back to its list size, and a key in neither table throws
    // NullPointerException.
    return this.counts.containsKey(qualify) ? this.counts.get(qualify) : this.lists.get(qualify).size();
  }

  public int incrementCount(String qualify) {
    Integer i = this.counts.get(qualify);
    int c = i != null ? i : 0;
    this.counts.put(qualify, c + 1);
    return c + 1;
  }

  public int addUniqueIndex(String qualify, String mapping) {
    ArrayList<String> p = this.lists.get(qualify);
    int s;
    if (p == null) {
      p = new ArrayList();
      this.lists.put(qualify, p);
      p.add(mapping);
      s = 1;
    } else {
      // A repeated value returns its existing 1-based position, so with list [a, b], adding b
      // gives 2 and adding c gives 3.
      s = p.indexOf(mapping);
      if (s != -1) {
        s++;
      } else {
        p.add(mapping);
        s = p.size();
      }
    }

    return s;
  }

  public int appendIndex(String qualify, String mapping) {
    ArrayList<String> p = this.lists.get(qualify);
    int r;
    if (p == null) {
      p = new ArrayList();
      this.lists.put(qualify, p);
      p.add(mapping);
      r = 1;
    } else {
      // Unlike addUniqueIndex, duplicates are appended again, so the result is the new list size.
      p.add(mapping);
      r = p.size();
    }

    return r;
  }
}
