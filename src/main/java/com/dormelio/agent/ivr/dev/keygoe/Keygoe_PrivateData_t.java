/*
 * Holds only a package-private size count that defaults to zero.
 */
package com.dormelio.agent.ivr.dev.keygoe;

public class Keygoe_PrivateData_t {

    int dataSize;
}
