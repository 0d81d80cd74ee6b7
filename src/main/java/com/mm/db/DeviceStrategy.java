/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.mm.db;

public class DeviceStrategy {
}
