/*
 * Turns a number into a sequence of voice item codes: digits, the units ten, hundred, thousand,
 * ten-thousand and hundred-million, the decimal point and a minus sign. It writes them into the
 * caller's buffer and ends them with a 0. The integer part is read in groups of four decimal
 * digits, and each group is built right to left by adding items at the front of the list. Up to
 * four fraction digits are then added after the point. A single shared instance comes from
 * getInst; setVoicei does nothing.
 */
package com.dormelio.agent.ivr.dev;

import com.dormelio.agent.ivr.dev.tw.I_TwSentence;
import com.dormelio.agent.ivr.voice.SetVoicei;

import java.util.ArrayList;
import java.util.List;

public class BcaMakeSentence implements I_TwSentence {

    private static BcaMakeSentence inst = null;

    public synchronized static BcaMakeSentence getInst() {
        if (inst == null) {
            inst = new BcaMakeSentence();
        }

        return inst;
    }

    @Override
    public void setVoicei(int ch, byte[] fn) {
        // 没用,略过

    }

    @Override
    public void makeSentence(double number, byte[] voiceSequence) {
        double number_a = Math.abs(number);
        int myLeftInteger = (int) number_a;
        double myLeftFraction = number_a - myLeftInteger;

        List<Byte> bb = new ArrayList<Byte>();
        // A zero integer part still needs spoken "0" and point items, so 0.5 becomes 0, point, 5.
        if (myLeftInteger == 0) {
            bb.add(SetVoicei.SentenceItem_D0);
            bb.add(SetVoicei.SentenceItem_Dian);
        } else {

            byte[] units = new byte[]{SetVoicei.SentenceItem_Dian, SetVoicei.SentenceItem_D10, SetVoicei.SentenceItem_D100, SetVoicei.SentenceItem_D1000};

            // The lowest group uses the point item as its group unit, so a nonzero ones digit is
            // followed by the point. Each call returns the digits still left above its four.
            myLeftInteger = makeSentence_4bits(myLeftInteger, units, bb);

            // + 万
            units[0] = SetVoicei.SentenceItem_D10000;
            myLeftInteger = makeSentence_4bits(myLeftInteger, units, bb);

            // + 亿
            units[0] = SetVoicei.SentenceItem_YI;
            // Trace for 20000: the lowest group is all zeros and adds nothing. The second group
            // adds 2 and ten-thousand. Because the list then ends in ten-thousand and not the
            // point, the point is added, and the code below removes it again because there is no
            // fraction.
            myLeftInteger = makeSentence_4bits(myLeftInteger, units, bb);

            // 低四位全为零时补上"点"
            if (bb.get(bb.size() - 1) != SetVoicei.SentenceItem_Dian) {
                bb.add(SetVoicei.SentenceItem_Dian);
            }
        }

        if (number < 0) {
            bb.add(0, SetVoicei.SentenceItem_Negative); //负
        }
        // A fraction below 0.0001 counts as none, and a trailing point is dropped, so 99.0000 is
        // spoken as 99 with no point.
        if (myLeftFraction < 0.0001) {
            int dianIdx = bb.size() - 1;
            byte lastVoice = bb.get(dianIdx);
            if (lastVoice == SetVoicei.SentenceItem_Dian) {
                bb.remove(dianIdx);   //语音文件:99.0000时的处理
            }

        } else {
            // At most four decimal digits are added, one item per digit, and the loop stops early
            // once the remainder is below 0.0001. For 3.25 the items are 3, point, 2, 5.
            for (int i = 0; i < 4 && myLeftFraction >= 0.0001; i++) {

                myLeftFraction *= 10;
                int tint = (int) myLeftFraction;
                bb.add((byte) (SetVoicei.SentenceItem_D0 + tint));

                myLeftFraction -= tint;
            }
        }

        int i = 0;
        for (Byte b : bb) {
            // Stops two slots before the end, so the terminating 0 always fits and extra items are
            // cut off without an error.
            if (i >= voiceSequence.length - 2) {
                break; //buffer size 不够，不保险
            }
            voiceSequence[i] = b;
            i++;
        }

        voiceSequence[i] = 0;
    }

    /**
     * Reads up to four low decimal digits. For each nonzero digit it adds that digit and its unit
     * to the front of the list. The group unit is added too, before them, when the lowest nonzero
     * digit is not the ones digit. At most one zero item per group marks a gap after a nonzero
     * digit. Trace for 1005 in the lowest group: 5 and point, then one zero, then 1 and thousand,
     * giving 1, thousand, 0, 5, point. The method returns the remaining higher digits, or 0 when
     * none are left.
     */
    private int makeSentence_4bits(int myLeftInteger, byte[] units, List<Byte> bb) {

        if (myLeftInteger == 0) {
            return 0;
        }
        boolean trail_number_seized = false;
        boolean zero_bit_seized = false;
        for (int lbit = 0; lbit < 4; lbit++) {	//SentenceItem_D10,100,1000
            int num_on_bit = myLeftInteger % 10;

            myLeftInteger /= 10;
            if (num_on_bit != 0) {
                if (!trail_number_seized && lbit != 0) {
                    bb.add(0, units[0]); //低位全为零，补上本组单位
                }
                bb.add(0, units[lbit]);
                bb.add(0, (byte) (SetVoicei.SentenceItem_D0 + num_on_bit));
                trail_number_seized = true;
            } else {
                // Only the first zero after a nonzero lower digit is spoken, so in 1005 the two
                // inner zeros become a single zero item.
                if (trail_number_seized && !zero_bit_seized) {
                    bb.add(0, SetVoicei.SentenceItem_D0);
                    zero_bit_seized = true;
                }
            }

            if (myLeftInteger == 0) {
                return 0;
            }
        }

        return myLeftInteger;
    }
}
