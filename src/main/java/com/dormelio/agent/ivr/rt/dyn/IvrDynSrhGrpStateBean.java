/*
 * Search-group counters, with no changes to the shared base class.
 */
package com.dormelio.agent.ivr.rt.dyn;

public class IvrDynSrhGrpStateBean extends DynState_RouteAndSrhGrp {
}
