/*
 * Enumerates two training values, a free webinar and a course.
 */
package com.lanmebex.itbullsjava.models;

public enum TrainingType {
  FREE_WEBINAR, TRAINING_COURSE;
}
