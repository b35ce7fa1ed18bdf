/*
 * Accumulates per-ACD-group counters from call detail records on fields inherited from
 * TfAcdgrpFact. The constructors only forward keys or stored values to the superclass. After
 * construction, onCDR is the only way in: it lets inbound records through to onCallin, which adds
 * to the totals in place on this instance. Each record goes into the totals once per call to
 * onCDR, so handing the same record over twice counts it twice.
 */
package com.dormelio.agent.cms.ccdc.tf;

import com.dormelio.agent.cms.CmsConst;
import com.dormelio.agent.ivr.po.TfAcdgrpFact;
import com.dormelio.agent.ivr.po.TfCdr;

public class TfAcdgrpFactRt extends TfAcdgrpFact
{
    /**
     * Takes every stored counter and passes each one to the superclass unchanged and in the same
     * order, so the order of the arguments must match the superclass parameter list exactly.
     */
    public TfAcdgrpFactRt(int date_year,
                          int date_ym,
                          int date_ymd,
                          int date_ymdh,
                          String acdgrp_name,
                          String time_desc,
                          String phone,
                          int login_logout_times,
                          int max_login_in_acdgrp,
                          int callin_times,
                          int in_talk_times,
                          int queue_ovf_times,
                          int queue_abort_times,
                          int queue_abort_time_len,
                          int callin_talk_time_len,
                          int callin_postprc_len,
                          int occ_len,
                          int ring_time_len,
                          int idle_len,
                          int user_refuse_times,
                          int ring_abort_times,
                          int ring_timeout_times,
                          int ring_abort_len,
                          int login_len,
                          int queue_len,
                          int answer_5,
                          int answer_10,
                          int answer_15,
                          int answer_20,
                          int answer_25,
                          int answer_30,
                          int answer_6,
                          int answer_else)
    {
        super(date_year,
            date_ym,
            date_ymd,
            date_ymdh,
            acdgrp_name,
            time_desc,
            phone,
            login_logout_times,
            max_login_in_acdgrp,
            callin_times,
            in_talk_times,
            queue_ovf_times,
            queue_abort_times,
            queue_abort_time_len,
            callin_talk_time_len,
            callin_postprc_len,
            occ_len,
            ring_time_len,
            idle_len,
            user_refuse_times,
            ring_abort_times,
            ring_timeout_times,
            ring_abort_len,
            login_len,
            queue_len,
            answer_5,
            answer_10,
            answer_15,
            answer_20,
            answer_25,
            answer_30,
            answer_6,
            answer_else);
    }

    /**
     * Key-only constructor: sets the date fields and group name, and leaves every counter at
     * whatever the superclass sets by default.
     */
    public TfAcdgrpFactRt(int date_year,
                          int date_ym,
                          int date_ymd,
                          int date_ymdh,
                          String acdgrp_name)
    {
        super(date_year,
            date_ym,
            date_ymd,
            date_ymdh,
            acdgrp_name);
    }

    public TfAcdgrpFactRt()
    {

    }

    /**
     * @brief 处理某个呼叫话单
     */
    public void onCDR(TfCdr cdr)
    {
        // Only CALL_IN records reach onCallin; outbound and any other direction fall to default
        // and leave all counters untouched.
        switch (cdr.getCallDir())
        {
            case CmsConst.CALL_DIR.CALL_IN:

                onCallin(cdr);

                break;

            default:

                break;
        }
    }

    // 呼入话单处理
    private void onCallin(TfCdr cdr)
    {
        // Every inbound record adds one here before any outcome is checked, so callinTimes also
        // counts overflowed, abandoned and unlisted outcomes.
        this.callinTimes++;

        // The talk count is driven by the communication result, not the ACD result, so a talked
        // call is counted here whichever ACD branch below it takes.
        if (cdr.getCommResult() == CmsConst.COMM_RESULT.TALKED)
        {
            // 呼入通话次数
            this.inTalkTimes++;
        }

        // At most one outcome counter changes per record, and an ACD result not listed here
        // changes none. Ring length and queue length are still added after this switch for every
        // inbound record, whatever the outcome.
        switch (cdr.getAcdResult())
        {
            case CmsConst.ACD_RESULT.QUEUE_TALKED:
            case CmsConst.ACD_RESULT.QUEUE_GREEN:

                // Talk length is summed only for queue-talked or green outcomes, while inTalkTimes
                // above uses the communication result, so the two totals can disagree.
                this.callInTalkLen += cdr.getTalkLen();

                // 按应答等待时长每5秒分段统计
                int answer_time_nr = (cdr.getAnswerWaitLen() - 1) / 5;
                // The bucket index is (answerWaitLen - 1) / 5 with integer division: a wait of 1
                // to 5 gives 0, 6 gives 1, 30 gives 5, 31 gives 6 and 61 gives 12. A wait of 0
                // gives -1 / 5, which truncates to 0 in Java, so it lands in the first bucket.
                switch (answer_time_nr)
                {
                    case 0:
                        this.answerCount05++;
                        break;
                    case 1:
                        this.answerCount610++;
                        break;
                    case 2:
                        this.answerCount1115++;
                        break;
                    case 3:
                        this.answerCount1620++;
                        break;
                    case 4:
                        this.answerCount2125++;
                        break;
                    case 5:
                        this.answerCount2630++;
                        break;
                    // Indexes 6 through 11 together cover waits of 31 to 60 seconds, one counter
                    // for the whole range.
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        this.answerCount3160++;
                        break;
                    // Any index above 11, meaning a wait of 61 or more, lands here, and so does
                    // any negative index.
                    default:
                        this.answerCount61++;
                        break;
                }

                break;

            // Blocked and overflowed calls both add to the single overflow counter.
            case CmsConst.ACD_RESULT.QUEUE_BLOCKED:
            case CmsConst.ACD_RESULT.QUEUE_OVERFLOW:

                this.queueOverflowTimes++;
                break;

            case CmsConst.ACD_RESULT.QUEUE_ABORT:

                this.queueAbortTimes++;
                break;

            case CmsConst.ACD_RESULT.RING_ABORT:

                this.iringAbortTimes++;
                break;

            case CmsConst.ACD_RESULT.RING_TIMEOUT:

                this.iringTimeoutTimes++;
                break;

            case CmsConst.ACD_RESULT.RING_REFUSED:

                this.irefuseTimes++;
                break;
        }

        // 振铃时长
        this.ringLen += cdr.getAnswerWaitLen();

        // 排队时长
        this.queueLen += cdr.getQueueTimeLen();
    }
}
