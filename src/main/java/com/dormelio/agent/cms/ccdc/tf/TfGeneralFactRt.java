/*
 * Accumulates hotline-wide inbound and outbound call totals from call detail records on fields
 * inherited from TfGeneralFact. onCDR is synchronized, so concurrent calls on one instance update
 * the counters one record at a time. It counts the call by direction and then hands it to onInCDR
 * or onOutCDR. Those two methods add to the inherited counters only and run only from inside
 * onCDR, which is what keeps them under its lock.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.po.TfCdr;
import com.dormelio.agent.ivr.po.TfGeneralFact;

public class TfGeneralFactRt extends TfGeneralFact
{
    /**
     * Forwards every value in order and appends a literal 0 as the last superclass argument, which
     * has no matching parameter in this constructor, so that column always starts at 0 through
     * this path.
     */
    public TfGeneralFactRt(int date_year,
                           int date_ym,
                           int date_ymd,
                           int date_ymdh,
                           int hotline_type,
                           String time_desc,
                           int callin_times,
                           int callin_ivr_times,
                           int callin_ivr_time_len,
                           int callin_acd_calls,
                           int callin_queue_calls,
                           int callin_queue_overflow_times,
                           int callin_queue_abort_times,
                           int callin_queue_abort_time_len,
                           int callin_queue_len,
                           int callin_ring_calls,
                           int callin_user_refuse_times,
                           int callin_ring_timeout_times,
                           int callin_talk_times,
                           int callin_talk_len,
                           int callin_talk_acd_times,
                           int callin_ring_len,
                           int callin_talk_len2,
                           int callin_ts_times,
                           int callout_times,
                           int callout_trunk_wait_len,
                           int callout_active_len,
                           int callout_connect_times,
                           int callout_answer_wait_len,
                           int callout_talk_times,
                           int callout_talk_len,
                           int preview_call_times,
                           int preview_call_conn_times,
                           int preview_call_ivr_len,
                           int preview_call_answer_wait_len,
                           int preview_call_overflow_times,
                           int preview_call_overflow_len)
    {
        super(date_year,
            date_ym,
            date_ymd,
            date_ymdh,
            hotline_type,
            time_desc,
            callin_times,
            callin_ivr_times,
            callin_ivr_time_len,
            callin_acd_calls,
            callin_queue_calls,
            callin_queue_overflow_times,
            callin_queue_abort_times,
            callin_queue_abort_time_len,
            callin_queue_len,
            callin_ring_calls,
            callin_user_refuse_times,
            callin_ring_timeout_times,
            callin_talk_times,
            callin_talk_len,
            callin_talk_acd_times,
            callin_ring_len,
            callin_talk_len2,
            callin_ts_times,
            callout_times,
            callout_trunk_wait_len,
            callout_active_len,
            callout_connect_times,
            callout_answer_wait_len,
            callout_talk_times,
            callout_talk_len,
            preview_call_times,
            preview_call_conn_times,
            preview_call_ivr_len,
            preview_call_answer_wait_len,
            preview_call_overflow_times,
            preview_call_overflow_len,
            0);
    }

    /**
     * Key-only constructor: the date fields and hotline type are set, and the counters keep the
     * superclass defaults.
     */
    public TfGeneralFactRt(int date_year,
                           int date_ym,
                           int date_ymd,
                           int date_ymdh,
                           int hotline_type)
    {
        super(date_year,
            date_ym,
            date_ymd,
            date_ymdh,
            hotline_type);
    }

    public TfGeneralFactRt()
    {

    }

    /**
     * @brief 处理某个呼叫话单
     */
    synchronized public void onCDR(TfCdr cdr)
    {
        // The direction counters icalls and ocalls are bumped before the detail handlers run. A
        // direction other than in or out changes nothing.
        switch (cdr.getCallDir())
        {
            case CmsConst.CALL_DIR.CALL_OUT:

                this.ocalls++;
                this.onOutCDR(cdr);

                break;

            case CmsConst.CALL_DIR.CALL_IN:

                this.icalls++;
                this.onInCDR(cdr);

                break;

            default:

                break;
        }
    }

    // 呼入话单处理
    private void onInCDR(TfCdr cdr)
    {
        // A call counts as an IVR call only when its IVR flow length is positive, so a length of 0
        // adds neither to the count nor to the total length.
        if (cdr.getIvrFlowLen() > 0)
        {
            this.iivrCalls++;
            this.iivrLen += cdr.getIvrFlowLen();
        }

        // Every listed ACD outcome except QUEUE_OVERFLOW counts toward iacdCalls and adds queue
        // time. An overflowed call only bumps its own counter, and an unlisted result adds nothing
        // in this switch.
        switch (cdr.getAcdResult())
        {
            // A queue-talked or green call counts as both rung and talked, and its answer wait is
            // taken as its ring length.
            case CmsConst.ACD_RESULT.QUEUE_TALKED:
            case CmsConst.ACD_RESULT.QUEUE_GREEN:

                this.iacdCalls++;
                this.iqueueLen += cdr.getQueueTimeLen();
                this.iacdTalkedCalls++; // 通话次数
                this.iacdTalkLen += cdr.getTalkLen(); // 通话时长
                this.iacdRingedCalls++; // 振铃次数
                this.iacdRingLen += cdr.getAnswerWaitLen(); // 振铃时长

                break;

            // A blocked call counts as an ACD call with queue time but no ring. This differs from
            // the group totals, which count blocked calls as overflows.
            case CmsConst.ACD_RESULT.QUEUE_BLOCKED:

                this.iacdCalls++;
                this.iqueueLen += cdr.getQueueTimeLen();
                break;

            // Queue time is added both to the overall queue length and to the abandoned queue
            // length, so iqueueAbortLen is a part of iqueueLen.
            case CmsConst.ACD_RESULT.QUEUE_ABORT:

                this.iacdCalls++;
                this.iqueueAbortCalls++; // 排队后放弃
                this.iqueueLen += cdr.getQueueTimeLen();
                this.iqueueAbortLen += cdr.getQueueTimeLen();
                break;

            // The three ring outcomes (abort, timeout, refused) each count as rung and add the
            // answer wait to the ring length, and each also bumps its own counter.
            case CmsConst.ACD_RESULT.RING_ABORT:

                this.iacdCalls++;
                this.iqueueLen += cdr.getQueueTimeLen();
                this.iacdRingedCalls++; // 振铃次数
                this.iringAbortTimes++; // 振铃放弃
                this.iacdRingLen += cdr.getAnswerWaitLen(); // 振铃时长
                break;

            case CmsConst.ACD_RESULT.RING_TIMEOUT:

                this.iacdCalls++;
                this.iqueueLen += cdr.getQueueTimeLen();
                this.iacdRingedCalls++; // 振铃次数
                this.iringTimeoutTimes++; // 振铃超时
                this.iacdRingLen += cdr.getAnswerWaitLen(); // 振铃时长
                break;

            case CmsConst.ACD_RESULT.RING_REFUSED:

                this.iacdCalls++;
                this.iqueueLen += cdr.getQueueTimeLen();
                this.iacdRingedCalls++;
                this.irefuseTimes++;
                this.iacdRingLen += cdr.getAnswerWaitLen(); // 振铃时长
                break;

            case CmsConst.ACD_RESULT.QUEUE_OVERFLOW:
                this.iqueueOvflowTimes++;

                break;
        }

        // The overall talk totals are driven by the communication result, apart from
        // iacdTalkedCalls above. A talked call whose ACD result is not queue-talked or green is
        // counted here but not there.
        switch (cdr.getCommResult())
        {
            case CmsConst.COMM_RESULT.TALKED:

                this.italkedCalls++; // 通话次数
                this.italkLen += cdr.getTalkLen(); // 通话时长
                break;
        }
    }

    // 外呼话单处理
    private void onOutCDR(TfCdr cdr)
    {
        // Trunk wait and active length are added for every outbound record, whether or not it
        // connected.
        this.otrunkWaitLen += cdr.getTrunkWaitLen(); // 外呼局线等待
        this.ocallActLen += cdr.getCallActLen(); // 外呼活动时长

        // TALKED and NO_ANSWER both count as connected outbound attempts and add the answer wait.
        // Only TALKED adds to the outbound talk count and talk length, and any other result adds
        // nothing beyond the two lengths above.
        switch (cdr.getCommResult())
        {
            case CmsConst.COMM_RESULT.TALKED:

                this.ocallSuccessTimes++; // 电话外呼接通次数
                this.oanswaitLen += cdr.getAnswerWaitLen(); // 外拨对方等待接听时长
                this.otalkedCalls++; // 外呼通话数
                this.otalkLen += cdr.getTalkLen(); // 外呼通话时长
                break;

            case CmsConst.COMM_RESULT.NO_ANSWER:

                this.ocallSuccessTimes++;
                this.oanswaitLen += cdr.getAnswerWaitLen();
                break;
        }
    }
}
