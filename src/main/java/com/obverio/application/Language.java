package com.obverio.application;

/**
 * Four language choices as plain constants: CHINESE, ENGLISH, FRENCH, GERMANY.
 */
public enum Language {
	CHINESE,
	ENGLISH,
	FRENCH,
	GERMANY
}
