/*
 * Joins the segments that Segmenter splits a word into, taking the converted target for PINYIN
 * segments and the source text for all others, then lowercases the whole result.
 */
package app.support;

import java.util.ArrayList;

/**
 * <p>
 * 描述：将分词结果拼接为小写字符串
 * <p>
 */
public class SegmentFormatter {
     public static String formatSegments(String word){
         ArrayList<Segmenter.Segment> segments = Segmenter.getInstance().split(word);
         StringBuilder builder = new StringBuilder();
         // A null or empty segment list gives an empty string, not null.
         if (segments != null && segments.size() > 0) {
             for (Segmenter.Segment segment : segments) {
                 // 类型为2的分词取转换结果，其余取原文
                 if (Segmenter.Segment.PINYIN == segment.type) {
                     builder.append(segment.target);
                 } else {
                     builder.append(segment.source);
                 }
             }
         }
         return builder.toString().toLowerCase();
     }

}
