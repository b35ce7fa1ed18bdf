/*
 * Holds one page window over a list and clamps it to the list's size. fixPtr must run before
 * startIdx and pageSize are used as bounds, and it sets isEndPageFlag when no items follow the
 * window.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class PageStartEnd {
	static Log log = LogFactory.getLog();

	public PageStartEnd(int rowWidth, int pageNo, int startIdx, int pageSize){
		this.rowWidth = rowWidth;
		this.pageNo = pageNo;
		this.startIdx = startIdx;
		this.pageSize = pageSize;
	}
	public int rowWidth;
    public int pageNo;
    public int startIdx;
    public int pageSize;
    public boolean isEndPageFlag=false;

    public void fixPtr(int datasize) {
        fixPtr_a(datasize);
        // The trace line is written after clamping, so it shows the final window.
        if(SGlobal.traceLogEnable)log.debug("fixPtr: datasize=%d, PageStartEnd:%s",datasize,this);
    }

    /**
     * 使用datasize来修正起终点、页尺寸
     */
    private void fixPtr_a(int datasize){
        // With a datasize of 0, any start of 0 or more is past the end, so the window becomes
        // empty.
        if(this.startIdx > datasize-1) {
			//datasize = 1; startIdx = 1
			//期望的起点已经超出有效范围 {0}
			this.startIdx = -1;
			this.pageSize = 0;
			this.isEndPageFlag = true;
			return;
		}
        if(this.pageSize > datasize - this.startIdx) {
        	//datasize = 1; startIdx = 0; pageSize = 2
            //从起点向后，已经没那么多页面数据可以支撑了，所以PageSize要缩小
			//pageSize = 1
			this.pageSize = datasize - this.startIdx;
			this.isEndPageFlag = true;
			return;
		}
        if(this.pageSize == datasize - this.startIdx){
        	//datasize = 1; startIdx = 0; pageSize = 1
			this.isEndPageFlag = true;
			return;
		}
        //未作任何调整
        this.isEndPageFlag = false;
    }

	@Override
	public String toString() {
		return "PageStartEnd{" +
				"rowWidth=" + rowWidth +
				", pageNo=" + pageNo +
				", startIdx=" + startIdx +
				", pageSize=" + pageSize +
				", isEndPageFlag=" + isEndPageFlag +
				'}';
	}
}
