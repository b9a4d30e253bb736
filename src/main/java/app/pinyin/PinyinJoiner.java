/*
 * Turns a string into pinyin one character at a time, joined by a separator, and also gives an
 * ordering for segments by start position.
 */
package app.pinyin;

import java.util.Comparator;
import java.util.List;

import app.segment.PinyinSegment;
import app.segment.PinyinSegmenter;

/**
 * This a private class.
 */
final class PinyinJoiner {
	
	/**
	 * Stateless, so this single instance can be shared by every sort that needs segment order.
	 */
	static final PinyinJoiner.SegmentComparator comparator = new PinyinJoiner.SegmentComparator();
	
	/**
	 * Each char goes through Pinyin.toPinyin on its own, so non-hanzi pass through unchanged. The
	 * separator goes between chars but not after the last: "中a" with "-" gives the pinyin of 中,
	 * then "-", then "a". Null or empty input is returned as is.
	 */
	static String joinPinyin(String txt, PinyinSegmenter segmenter, List<Object> tokens, String separator, PinyinFormat format){
		if(txt==null||txt.length()==0) return txt;
		StringBuffer buf = new StringBuffer();
		char c;
		int len = txt.length();
		for(int i=0; i < len; i++){
			c = txt.charAt(i);
			buf.append(Pinyin.toPinyin(c));
			if(i!=len-1){
				buf.append(separator);
			}
		}
		return(new String(buf));
	}

	/**
	 * Orders by ascending start, and at equal start puts the longer segment first, e.g. (start 0,
	 * len 3), then (start 0, len 1), then (start 2, len 1).
	 */
	static final class SegmentComparator implements Comparator<PinyinSegment>{
		
		@Override
		public int compare(PinyinSegment obj1, PinyinSegment obj2){
			int ret = 0;
			if(obj1.getStart()==obj2.getStart()){
				if(obj1.length()<obj2.length())
					ret = 1;
				else
					if(obj1.length()==obj2.length())
						ret = 0;
					else
						ret = -1;
			}else
				if(obj1.getStart()<obj2.getStart())
					ret = -1;
				else
					if(obj1.getStart()==obj2.getStart())
						ret = 0;
					else
						ret = 1;
			return ret;
		}
		
	}

}
