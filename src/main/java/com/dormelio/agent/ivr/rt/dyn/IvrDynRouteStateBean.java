/*
 * Route counters, with no changes to the shared base class.
 */
package com.dormelio.agent.ivr.rt.dyn;

public class IvrDynRouteStateBean extends DynState_RouteAndSrhGrp {
}
