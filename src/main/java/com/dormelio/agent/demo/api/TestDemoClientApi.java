/*
 * Manual check of the demo client. main parses config arguments and runs test. test builds a
 * DemoClientApi, connects it if it is not yet ready, then logs the remote timestamp 100 times,
 * sleeping 100 ms between calls, about ten seconds in all.
 */
package com.dormelio.agent.demo.api;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

/**
 * 对 demo 客户端日期时间函数测试。
 */
public class TestDemoClientApi {
    public static Log log = LogFactory.getLog();

    public void test() {
        DemoClientApi clientApi = new DemoClientApi();
        assert clientApi != null;
        if (!clientApi.isReady()) {
            clientApi.connectServer();
        }
        assert clientApi.isReady();

        for (int i = 0; i < 100; i++) {
            log.info("test:i=%d,remote time is :%s"
                    , i
                    , clientApi.getRemoteTimestamp(new Ret()));
            // An interrupt only cuts this pause short; the loop goes on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }


    }
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        SGlobal.parseConfigArgs(args);
        TestDemoClientApi t = new TestDemoClientApi();
        t.test();
        Toolfunc.SystemDelayExit(5000, 0);
    }
}
