/*
 * A final class with no fields, methods or declared constructors.
 */
package com.cyvotia.app504004.orm;

public final class DaoManager {
}
