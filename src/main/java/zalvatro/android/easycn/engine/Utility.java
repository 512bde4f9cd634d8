/*
 * Converts byte results from the engines into Java strings, choosing the charset from a leading
 * byte order mark or else decoding GBK up to the first zero byte. It also writes strings as UTF-8
 * files prefixed with a BOM and formats the current time as a 14-digit stamp.
 */
package zalvatro.android.easycn.engine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	// 按BOM判断编码；无BOM时按GBK解码到第一个0字节为止
	public static String ResultGB2312ToUTF8(byte[] byResult) {
		// Null input gives an empty string, and so does an encoding failure.
		String strUTF8 = "";
		if (byResult != null) {
			try {
				if(byResult.length>2 && byResult[0]==(byte)0xEF && byResult[1]==(byte)0xBB && byResult[2]==(byte)0xBF)
					strUTF8 = new String(byResult,"utf-8");
				else if(byResult[0]==(byte)0xFF && byResult[1]==(byte)0xFE)
					strUTF8 = new String(byResult,"unicode");
				else if(byResult[0]==(byte)0xFE && byResult[1]==(byte)0xFF)
					strUTF8 = new String(byResult,"utf-16be");
				else if(byResult[0]==(byte)0xFF && byResult[1]==(byte)0xFF)
					strUTF8 = new String(byResult,"utf-16le");
				else{
					// Engine buffers are fixed-size, so only bytes before the first 0 are decoded;
					// a 64-byte buffer holding 4 text bytes yields just those 4.
					int i = 0;
					for (; i < byResult.length && byResult[i] != 0; i++)
						;
	
					byte[] byGB2312 = new byte[i];
					System.arraycopy(byResult, 0, byGB2312, 0, i);
	
					strUTF8 = new String(byGB2312, "GBK");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return strUTF8;
	}
	
	public static boolean WriteStringToUtf8File(String strPathName, String strContent) {
        byte[] byHtml_Utf8;
		try {
			byHtml_Utf8 = strContent.getBytes("UTF-8");        
			// The file is created or overwritten; any exception, including an I/O failure, makes
			// the method return false.
			try (FileOutputStream out = new FileOutputStream(new File(strPathName))) {
				DataOutputStream dos= new DataOutputStream(out);
	                        
				// 写出UTF8标识 EFBBBF
				dos.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
				dos.write(byHtml_Utf8);
				dos.flush();
				dos.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	//返回当前时间戳，格式如 20120715110424
	public static String GetCurrentTimeFormat()
	{
		// Fields run year, month, day, 24-hour hour, minute and second in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date());
	}
	
}
