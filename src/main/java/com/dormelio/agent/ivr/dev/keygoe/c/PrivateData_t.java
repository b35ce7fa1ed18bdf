/*
 * An empty type with no fields or methods beyond a no-argument constructor.
 */
package com.dormelio.agent.ivr.dev.keygoe.c;

public class PrivateData_t {

    public PrivateData_t() {

    }

}
