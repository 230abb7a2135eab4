/*
 * Decodes a 14-byte frame into a Drawing_INPUT. Byte 0 picks the game and how many number bytes to
 * read from byte 6 on, bytes 1 to 4 hold a big-endian sequence number, and byte 5 holds the status
 * or countdown. A null or wrong-length array returns null, and an unknown game byte throws.
 */
package app.bingo.calc;

import hk.braderix.m6.obj.Drawing_INPUT;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DrawingInputParser {

	public static Drawing_INPUT parseDrawingInput(byte[] input) throws Exception {
		Drawing_INPUT ret = null;

		if (input != null && input.length == 14) {
			ret = new Drawing_INPUT();
			List<String> numList = new ArrayList<>();
			ret.numList = numList;
			byte firstByte = input[0];
			// a zero byte ends the number list
			switch (firstByte) {
			case 0x01:
				ret.gameName = "MARK6";
				for (int i = 6; i < 13; i++) {
					byte num = input[i];
					if (num == 0) {
						break;
					}
					// Bytes are signed, so a value above 127 is written as a negative number, for
					// example 0xC8 as "-56".
					numList.add(num + "");
				}
				break;
			case 0x02:
				ret.gameName = "JIN_QI_539";
				for (int i = 6; i < 11; i++) {
					byte num = input[i];
					if (num == 0) {
						break;
					}
					numList.add(num + "");
				}
				break;
			case 0x03:
				ret.gameName = "DA_LE_TOU";
				for (int i = 6; i < 13; i++) {
					byte num = input[i];
					if (num == 0) {
						break;
					}
					numList.add(num + "");
				}
				break;
			case 0x04:
				ret.gameName = "WEI_LI_CHAI";
				for (int i = 6; i < 13; i++) {
					byte num = input[i];
					if (num == 0) {
						break;
					}
					numList.add(num + "");
				}
				break;
			case 0x05:
				ret.gameName = "DA_FU_CHAI_NEW";
				for (int i = 6; i < 14; i++) {
					byte num = input[i];
					if (num == 0) {
						break;
					}
					numList.add(num + "");
				}
				break;
			case 0x06:
				ret.gameName = "STAR_3";
				// These games always take every byte in range, zeros included, so the list has a
				// fixed length: 3 here, 4 for STAR_4.
				for (int i = 6; i < 9; i++) {
					byte num = input[i];
					numList.add(num + "");
				}
				break;
			case 0x07:
				ret.gameName = "STAR_4";
				for (int i = 6; i < 10; i++) {
					byte num = input[i];
					numList.add(num + "");
				}
				break;
			default:
				throw new Exception("Incorrect game byte "+firstByte);
			}

			int seqStart = 1;
			byte[] seqByte = new byte[4];

			for (int i = seqStart; i < 5; i++) {
				byte seq = input[i];
				seqByte[i - seqStart] = seq;
			}
			// The four bytes are read as a signed big-endian integer; {0,0,1,2} gives "258", and a
			// first byte of 0x80 or more gives a negative sequence.
			ret.seq =  BigInteger.valueOf(new BigInteger(seqByte).intValue())+"";
			
			// negative status byte means the draw is finished; small values are minutes
			int status = input[5];
			// Status 5 becomes "300" seconds and 9 becomes "540", while 10 stays "10"; status -1
			// gives FINISHED with 0 seconds.
			if(status<0){
				ret.status="FINISHED";
				ret.time2drawSec="0";
			}else{
				ret.status="DRAWING";
				if(status<10){
					status = status * 60;
				}
				ret.time2drawSec = status+"";
			}
		}
		return ret;
	}
}
