package com.dormelio.meta.file.parser.pxz.test;

import com.dormelio.db.impl.file.I_FileTableFormatReader;
import com.dormelio.db.impl.file.I_FileTableRecordParser;
import com.dormelio.pub.tools.Numtool;

import java.util.List;

/**
 * 演示用的文件表记录Parser
 */
public class DemoFileTableParser implements I_FileTableRecordParser {
    
    public boolean formatCheckScript(
            I_FileTableFormatReader fmtChecker, StringBuffer errInfo) {
        // 对文件进行格式检查,注意调用fmtChecker的不同方法来完成一些内容的读取
        // fmtChecker.getLineText()得到行的文本,lineNo从0开始
        // fmtChecker.getTotalLines()得到总行数

        //在此对格式标识行的信息进行检查，若发现格式错误，则返回false,其他情况返回true

        int totalLine = fmtChecker.getTotalLines();
        String line[] = new String[2];
        int lineIdx   = 1;
        line[0] = fmtChecker.getLineText(0);
        line[1] = fmtChecker.getLineText(1);
        List<String> headerCols = fmtChecker.getOrigColTextList(lineIdx);
        // Calling equals on the literal gives false rather than an exception when the column is
        // null.
        return "aaa".equals(headerCols.get(2));
    }
    
    public boolean recordCheckScript(
            int lineNo, String origText,
            List<String> origColsText, StringBuffer errInfo) {
        // 在此对具体行的内容文本进行检查，若发现格式错误，则返回false,其他情况返回true
        
        return true;
    }
    
    // 各private colConvert_*()函数将文本行的不同栏目转成特殊类型
    // 其函数名必须与文件表Class定义的属性名一致,否则系统报错
    private int colConvert_DOMAIN_ID(String colString) {
        // Example: "###15" is cut to "15" before parsing, while text without the prefix is parsed
        // as is; 0 is passed as the second argument to Numtool.parseInt.
        if (colString.startsWith("###")) {
            // 去掉"###"前缀后再转换
            return Numtool.parseInt(colString.substring(3),0);
        } else {
            return Numtool.parseInt(colString,0);
        } // end if
    }
    
    public Object convertCol(int idx, String colString) throws Exception {
        // Columns 0 and 2 come back as boxed Integers, which colToString later casts back; all
        // other columns stay as their text.
        switch(idx) {
            case 0:
            {
                // 得到域
                return colConvert_DOMAIN_ID(colString);
            }
            case 1: //proj
            {
                // 得到项目
                return colString;
            }
            case 2: //sn
            {
                // 流水号
                
                return Numtool.parseInt(colString,0);
            }
            case 3: //vxmlName
            {
                // voice_name
                
                return colString;
            }
            default:
            {
                // 其余字符串直接得到
                return colString;
            }
        }
    }
    
    public boolean passReadFilter(int lineNo,String lineText) {
        // 根据lineNo/lineText对当前行进行检查,需要过滤的行返回false
        switch(lineNo) {
            //过滤第一行
            case 0: {
                return false;
            }
            default: {
                return true;
            }
        }
        
    }
    
    // 各private colToString_*()函数将不同栏目的特殊类型转成文本
    // 其函数名必须与文件表Class定义的属性名一致,否则系统报错
    public String colToString(int colIdx,Object col) {
        String text;
        // Null values become empty text before any column cast is tried.
        if (col == null) {
            text = "";
        } else {
            switch(colIdx) {
                case 0:
                {
                    text = colToString_DOMAIN_ID(col);
                    break;
                }
                case 1: //proj
                {
                    
                    text = col.toString();
                    break;
                }
                case 2: //sn
                {
                    
                    // The cast needs an Integer, as convertCol produces for column 2; any other
                    // type throws ClassCastException.
                    text = Integer.toString((Integer) col);
                    break;
                }
                case 3: //vxmlName
                {
                    
                    text = col.toString();
                    break;
                }
                default:
                {
                    text = col.toString();
                }
            } // end switch
        }
        
        return (text);
    }
    
    private String colToString_DOMAIN_ID(Object col){
        // The "###" prefix stripped in colConvert_DOMAIN_ID is not restored: "###15" is read as 15
        // and written back as "15".
        return Integer.toString((Integer) col);
    }
    
    private void auxCodeFunction() {
        
    }
}
