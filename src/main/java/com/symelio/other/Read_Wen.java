/*
 * Plays one lesson-text clip cut from a downloaded file chosen by the version index. The file has
 * a 64-byte header, a 32-bit record count at offset 64, then count + 1 eight-byte records of key
 * and start offset. wen_read packs its four arguments into a key, finds the record with getByte
 * and reads the bytes up to the next record's offset. It decodes them with mi, writes them to
 * user/item.mp3 and plays that file through PlayMusic.write_mp3, sharing its player and output
 * file.
 */
package com.symelio.other;

import com.symelio.updates.UpdateFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Read_Wen {
	/**
	 * Header size: the record count sits at this offset and the records start four bytes later.
	 */
	private static int begin=64;

	public static void wen_read(int version, int lesson,int _Mark,int _Course,int _Up) {
		// Stopping first resets the shared player and overwrites item.mp3, so a missing file or
		// key leaves silence.
		PlayMusic.stop_mp3();
		String strDataPath = MyPublic.mRootPath + "/symelio/download/";
			String Dic_name = strDataPath + UpdateFile.File_Name[version];
			Log.e( "path" + Dic_name );
			File Dic_File = new File(Dic_name);
			if (Dic_File.exists()) {
				Log.e("存在课文mp3");
			}else{
				return;
			}

			List<byte[]> list = new ArrayList<byte[]>();
			
			int dat_leng = getDat_leng ( Dic_name ) ;
			// Rejects a negative count or a table longer than the rest of the file; dat_leng = 9
			// needs 80 bytes after offset 68.
			if ( dat_leng < 0 || ( dat_leng + 1L ) * 8 > Dic_File.length ( ) - begin - 4 ) {
				return;
			}
            int[] IdxArr = new int[dat_leng + 1 ] ;
            int[] LMC = new int[dat_leng + 1 ] ;

            // With dat_leng = 9, end = 148 and readRange reads bytes 68 to 147, which is 80 bytes.
            int end = ( dat_leng + 1 ) * 8 + begin + 4 ;
			
            // The record table is itself stored nibble-swapped, so mi decodes it before parsing.
            byte[] byteArray = mi(readRange(Dic_name, begin+4, end)) ;
			
            
            getIntArray ( byteArray , IdxArr , LMC ) ;
			
            //写盘
            int ID = (lesson<<24)+(_Mark<<16)+(_Course<<8)+(_Up);
            
            // The key packs one byte per field, lesson highest: lesson 3, _Mark 1, _Course 2, _Up
            // 0 give 0x03010200, and a value above 255 spills into the next field.
            byte[] wen = getByte( Dic_name, byteArray , IdxArr , LMC , ID ) ;
            if(wen!=null){
	            // The clip bytes are nibble-swapped too.
	            list.add( mi(wen) ) ;
	            write( MyPublic.mRootPath + "/symelio/user/" + "item.mp3" , list ) ;
	            wen = null;
	            PlayMusic.write_mp3( MyPublic.mRootPath + "/symelio/user/" + "item.mp3" );
            }else{
            	return;
            }
	            
	            
	            
	}
	/**
	 * Swaps in place and returns the same array; 0x3A becomes 0xA3, and applying it twice restores
	 * the input.
	 */
	public static byte[] mi(byte[] b) {  // puts lower nibble in upper nibble and vice versa
			
			for (int i=0; i<b.length; i++)
				b[i] = (byte) ((b[i]&0x0f)<<4 | ((b[i]>>4)&0x0f));
				
			return b;
		}  
	/**
	 * Each eight-byte record holds the 32-bit big-endian key, which goes into LMC, followed by the
	 * clip's start offset.
	 */
	public static  void getIntArray ( byte[] byteArray , int[] idx_Arr , int[] LMC ) {
        for ( int idx = 0 ;  idx < idx_Arr.length ;  idx++ ) {
            int num = idx * 8  ;
            
            int dat_1 = ( byteArray[num++] & 0xff ) ;
            int dat_2 = ( byteArray[num++] & 0xff ) ;
            int dat_3 = ( byteArray[num++] & 0xff ) ;
            int dat_4 = ( byteArray[num++] & 0xff ) ;
            
            LMC[idx] =  ( dat_1 << 24 ) ;
            LMC[idx] += ( dat_2 << 16 ) ;
            LMC[idx] += ( dat_3 << 8  ) ;
            LMC[idx] += ( dat_4       ) ;
            
            dat_1 = ( byteArray[num++] & 0xff ) ;
            dat_2 = ( byteArray[num++] & 0xff ) ;
            dat_3 = ( byteArray[num++] & 0xff ) ;
            dat_4 = ( byteArray[num++] & 0xff ) ;
            
            idx_Arr[idx] =  ( dat_1 << 24 ) ;
            idx_Arr[idx] += ( dat_2 << 16 ) ;
            idx_Arr[idx] += ( dat_3 << 8  ) ;
            idx_Arr[idx] += ( dat_4 ) ;
        }
    }
	/**
	 * Linear search for the key among the records before the last, which only holds the end
	 * offset. A clip spans idx_Arr[idx] to idx_Arr[idx + 1] as absolute offsets, with no -1 shift.
	 */
	public static byte[] getByte( String Dic_name , byte[] byteArray , int[] idx_Arr , int[] LMC , int ID ) {
        
        
        int idx = 0 ;
        for ( idx = 0 ;  idx < LMC.length ;  idx++ ) {
            if(LMC[idx] == ID)
                break;
        }
        
        if(idx >= LMC.length - 1)
        	return null;
        
        	
		
        int begin = idx_Arr[idx] ;
        int end = idx_Arr[idx + 1] ;
        return readRange( Dic_name , begin , end );
    }
	/**
	 * Try-with-resources closes the file stream; on IOException the partly written file is
	 * deleted.
	 */
	public static void write(String Dic_name, List<byte[]> list) {
		try (FileOutputStream fos = new FileOutputStream(Dic_name)) {
	        DataOutputStream out = new DataOutputStream(fos);                                                                                               
	        for(int idx = 0;idx<list.size();idx++){
	        	out.write(list.get(idx));
	        }
			out.close();
			fos.close();
		} catch (IOException e) {
			new File(Dic_name).delete();
		}
	}
	/**
	 * Reads as many bytes as available() reports, in a single read call; returns null on any
	 * exception.
	 */
	public static byte[] read(String Dic_name){
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream( Dic_name );
			DataInputStream dis = new DataInputStream(fis);
			buffer = new byte [dis.available()];
			dis.read(buffer);
			dis.close();
			fis.close();
		} catch (Exception e) {
			buffer = null;
		}
		return buffer;
	}
	
    /**
     * Returns the bytes from begin up to end, exclusive. Returns null when begin is negative, when
     * end is before begin, when the span exceeds the file length, or when the file cannot be
     * opened.
     */
    public static byte[] readRange (String strFilePath , int begin , int end ) {
  	  byte[]  buffer = null;
  	  try ( FileInputStream fis = new FileInputStream ( strFilePath ) ) {
  	       DataInputStream dis = new DataInputStream ( fis ) ;
  	       if ( begin < 0 || end < begin || end - begin > new File ( strFilePath ).length ( ) ) {
  	           dis.close( ) ;
  	           fis.close( ) ;
  	           return null ;
  	       }
  	       buffer = new byte [ end - begin ] ;
  	       
  	       dis.skip( begin ) ; 
  	       dis.read( buffer ) ;
  	       
  	       dis.close( ) ;
	       fis.close( ) ;
  	   
  	   } catch ( IOException  e ) {
  	       e.printStackTrace ( ) ;
  	   }
  	   
  	   return buffer ;
    }
  //读长度
	public static int getDat_leng(String Dic_name) {
		// Reads the 32-bit big-endian record count at offset begin; if the file cannot be opened,
		// the buffer stays zeroed and the count is 0.
		byte[] buffer = new byte[4];
		try {
			FileInputStream fis = new FileInputStream(Dic_name);
			DataInputStream dis = new DataInputStream(fis);
			dis.skip(begin);
			dis.read(buffer);
			dis.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int dat_1 = (buffer[0] & 0xff);
		int dat_2 = (buffer[1] & 0xff);
		int dat_3 = (buffer[2] & 0xff);
		int dat_4 = (buffer[3] & 0xff);
		return  (dat_1 << 24) + (dat_2 << 16) + (dat_3 << 8)
				+ (dat_4);
	}
}
