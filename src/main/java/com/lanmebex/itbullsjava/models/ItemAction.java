/*
 * Enumerates seven action values; ordinals follow declaration order, TEST first, HISTORY last.
 */
package com.lanmebex.itbullsjava.models;

public enum ItemAction {
  TEST, ABOUT_AUTHOR, PRACTICE, OTHER_APPS, EARN_POINTS, CERTIFICATION, HISTORY;
}
