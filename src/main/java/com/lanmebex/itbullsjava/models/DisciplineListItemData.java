/*
 * Mutable holder pairing a display string with a Discipline value; either constructor fills it,
 * and setters can replace both fields at any time.
 */
package com.lanmebex.itbullsjava.models;

public class DisciplineListItemData {
	
	private String disciplineName;
	private Discipline discipline;
	
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public DisciplineListItemData() {
		
	}
	
	public DisciplineListItemData(String disciplineName, Discipline discipline) {
		this.disciplineName = disciplineName;
		this.discipline = discipline;
	}
	
	public String getDisciplineName() {
		return disciplineName;
	}
	public void setDisciplineName(String disciplineName) {
		this.disciplineName = disciplineName;
	}
	public Discipline getDiscipline() {
		return discipline;
	}	
	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}
	
}
