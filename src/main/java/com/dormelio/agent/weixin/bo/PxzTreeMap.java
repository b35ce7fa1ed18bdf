/*
 * The TreeMap counterpart of the traced concurrent map: put, remove and clear log the map name,
 * arguments and caller stack at debug level when SGlobal.traceLogEnable is set. Being a TreeMap,
 * it keeps keys sorted and is not synchronized.
 */
package com.dormelio.agent.weixin.bo;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.TreeMap;

public class PxzTreeMap<K, V> extends TreeMap<K, V> {
    static Log log = LogFactory.getLog();
    final public String mapName;

    public PxzTreeMap(String mapName) {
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
        // The removal runs first so the log line can report the removed value, or null for a
        // missing key.
        V v = super.remove(key);
        
        if( SGlobal.traceLogEnable ){
            log.debug("%s.remove(%s)=%s at %s", this.mapName, key, v,Toolfunc.getCallStack());
        }        
        return v;
    }

    @Override
    public void clear() {
        super.clear();
        
        if( SGlobal.traceLogEnable ){
            log.debug("%s.clear() at %s", this.mapName,Toolfunc.getCallStack());
        }        
    }

    @Override
    public String toString() {
        return "PxzTreeMap{" + "mapName=" + mapName + ", size="+size()+'}';
    }
}
