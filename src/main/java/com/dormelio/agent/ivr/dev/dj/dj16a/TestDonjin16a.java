/*
 * Manual check that loads the board, polls ring detection on channel 8 a thousand times at 100 ms
 * intervals, about 100 seconds, logging each reading, then unloads the board.
 */
package com.dormelio.agent.ivr.dev.dj.dj16a;

import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class TestDonjin16a {
    static final Log log = LogFactory.getLog();

    public static void main(String[] args) {
        Donjin_16aBoard b = new Donjin_16aBoard();
        b.load();
        for(int i =0;i <1000;  i++){
            boolean rd = b.api.RingDetect(8);
            log.debug("rd:%b", rd);
            Toolfunc.sleep(100);
        }
        b.unload();
    }
}
