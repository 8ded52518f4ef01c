/*
 * An empty class with no fields, methods or behaviour at all.
 */
package com.melvenex.data.model.money;

public class MoneyPlaceholder {
}
