/*
 * Stand-in for the printer SDK's PortInterface: the type of a printer port (WiFiPort). Nothing is
 * called through it.
 */
package com.dravalor.port.android;

public interface PortInterface {
}
