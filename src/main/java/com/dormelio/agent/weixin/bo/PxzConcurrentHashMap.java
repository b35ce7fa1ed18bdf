/*
 * Wraps ConcurrentHashMap with a name so puts and removes can be traced: when
 * SGlobal.traceLogEnable is set, each call logs the name, key, value and caller stack at debug
 * level.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.concurrent.ConcurrentHashMap;

public class PxzConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
    static Log log = LogFactory.getLog();
    final public String mapName;

    public PxzConcurrentHashMap(String mapName) {
        this.mapName = mapName;
    }

    @Override
    public V put(K key, V value) {
        if( SGlobal.traceLogEnable ){
            log.debug("%s.put(%s,%s) at %s",this.mapName, key, value, Toolfunc.getCallStack());
        }
        return super.put(key, value);
    }

    @Override
    public V remove(Object key) {
        // The removal runs before logging so the message shows the value actually removed, or null
        // when the key was absent.
        V v = super.remove(key);
        
        if( SGlobal.traceLogEnable ){
            log.debug("%s.remove(%s)=%s at %s", this.mapName, key, v,Toolfunc.getCallStack());
        }
        return v;
    }
}
