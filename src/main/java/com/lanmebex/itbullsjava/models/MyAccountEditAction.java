/*
 * Enumerates three account edit values: password, nickname and promo.
 */
package com.lanmebex.itbullsjava.models;

public enum MyAccountEditAction {

  EDIT_PASSWORD, EDIT_NICKNAME, EDIT_PROMO
	
}
