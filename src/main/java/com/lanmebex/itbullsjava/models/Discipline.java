/*
 * Enumerates four fixed discipline values, in declaration order.
 */
package com.lanmebex.itbullsjava.models;

public enum Discipline {
  JAVA_CORE, OOP, HIBERNATE, SPRING;
}
