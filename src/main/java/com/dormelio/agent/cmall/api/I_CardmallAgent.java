package com.dormelio.agent.cmall.api;

import com.dormelio.api.remote.I_WfRemote;

/** Remote interface of the cmall agent.
 */
public interface I_CardmallAgent extends I_WfRemote{

}
