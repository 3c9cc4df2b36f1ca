/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.telvelor.Helper;

public class ExtraClassForSetting {
}
