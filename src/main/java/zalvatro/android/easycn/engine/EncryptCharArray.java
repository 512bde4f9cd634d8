/*
 * Substitutes characters in a string by mirroring each one's position in a sorted table of
 * punctuation, ASCII digits and letters, and GB2312 hanzi, when the isEncrypt switch is on.
 * Get_All_gb2312 decodes the two-byte code ranges into characters, Get_Char_Array merges them with
 * the fixed symbols and sorts the result, and Encrypt_str searches that sorted table for each
 * input character. The table is rebuilt on every Encrypt_str call.
 */
package zalvatro.android.easycn.engine;

public class EncryptCharArray{
	public static boolean isEncrypt = false;
	/**
	 * With isEncrypt false the input is returned unchanged; otherwise an apostrophe becomes Δ, Δ
	 * becomes a right single quote, and any other character found in the table at index cur is
	 * replaced by array[top-cur], so index 0 maps to the last entry.
	 */
	public static String Encrypt_str(String cChs){
		if(!isEncrypt){
			return cChs;
		}
		String str = "";
		char[] array = Get_Char_Array();
		int bottom = array.length>>1; //除以2取整
		int top = array.length-1;
		for(int i=0;i<cChs.length();i++){
			char c = cChs.charAt(i);
			if(c=='\''){
				str+='Δ'; //这个生僻字一般不会用到罢
				continue;
			}else if(c=='Δ'){
				str+='\u2019'; //英语左右 引号相同的
				continue;
			}
			int cur = bottom;
			int p=cur; //temp pos
			int cnt = 0;
			// The step p halves, rounding up, each round; for example 8, 4, 2, 1, 1. The second
			// round with a step of 1 ends the search, and the character is then kept as it is.
			while(c!=array[cur]){
				p = (p+1)>>1;
				if(c<array[cur]){
					cur-=p;
				}else if(c>array[cur]){
					cur+=p;
				}
				// Clamping keeps cur inside the array even when a step overshoots either end.
				if(cur<=0){
					cur = 0;
				}
				if(cur>=top){
					cur=top;
				}
				if(p==1){
					cnt++;
					if(cnt==2){ //break out of death loop
						break;
					}
				}
			}
			if(cnt<2){
				str+=array[top-cur];
			}else{
				str+=c;
			}
		}
		return str;
	}
	public static String Get_All_gb2312(){
	    byte[] bytes = new byte[2];
	    String str = "";
	    // Rows B0 to D6 take every low byte from A1 to FE; if decoding throws, the characters
	    // gathered so far are returned.
	    for(int i=0xB0;i<0xD7;i++){
	        for(int j=0xA1;j<0xFF;j++){
	            bytes[0] = (byte)i;
	            bytes[1] = (byte)j;
	            try{
	                str+=(new String(bytes,"GB2312"));
	            }catch(Exception e){
	                return str;
	            }
	        }
	    }
	    for(int j=0xA1;j<0xFA;j++){ //d7a1~d7f9
            bytes[0] = (byte)0xD7;
            bytes[1] = (byte)j;
            try{
                str+=(new String(bytes,"GB2312"));
            }catch(Exception e){
                return str;
            }
        }
	    for(int i=0xD8;i<0xF8;i++){
            for(int j=0xA1;j<0xFF;j++){
                bytes[0] = (byte)i;
                bytes[1] = (byte)j;
                try{
                    str+=(new String(bytes,"GB2312"));
                }catch(Exception e){
                    return str;
                }
            }
        }
	    return str;
	}
	public static char[] Get_Char_Array(){
		String Chars = " !！,，.。?？:：“”≌";
		for(int c=48;c<=57;c++){ //0..9
			Chars+=(char)c;
		}
		for(int c=65;c<=90;c++){
			Chars+=(char)c;
		}
		for(int c=97;c<=122;c++){
			Chars+=(char)c;
		}
		Chars+=Get_All_gb2312();
		char[] array = new char[Chars.length()];
		for(int i=0;i<array.length;i++){
			array[i] = Chars.charAt(i);
		}
		//sort
		for(int i=0;i<array.length;i++){
			for(int j=array.length-1;j>i;j--){
				if(array[j]<array[j-1]){
					char t = array[j];
					array[j] = array[j-1];
					array[j-1] = t;
				}
			}
		}
		return array;
	}
}
