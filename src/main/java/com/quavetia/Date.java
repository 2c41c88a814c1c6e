/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavetia;

public class Date {}
