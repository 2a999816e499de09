/*
 * Static helpers that read bits as "0"/"1" strings, parse such strings into integers, and OR flags
 * into a byte.
 */
package com.fenvinia.ulity;

public class BitOperation {
	
	public BitOperation(){

	}
	/**
	 * BitNum counts across the array: BitNum/8 picks the element and BitNum%8 the bit, so BitNum
	 * 10 reads bit 2 of Data[1].
	 */
	public static String CheckBit(byte[] Data, int BitNum){
		int Bit = BitNum/8;
		int Byte = BitNum%8;
		byte b=(byte)(Data[Bit]>>Byte);
		return (b&1) ==1 ? "1" : "0";
	}
	public static String CheckBit(byte Data, int BitNumS,int BitNumN){
		String cb="";
    	// Runs from the high index down, so the string is most significant bit first, and BitNumS
    	// below BitNumN gives "".
    	for (int i = BitNumS; i >= BitNumN; i--) {
    		cb+=CheckBit(Data,i);
        }
		return cb;
	}
	public static String CheckBit(byte[] Data, int BitNumS,int BitNumN){
		String cb="";
    	for (int i = BitNumS; i >= BitNumN; i--) {
    		cb+=CheckBit(Data,i);
        }
		return cb;
	}
	public static int BitToInteger(String cb)
	{
		// The last character weighs 1 and each step left doubles the weight, so "101" gives 5.
		int number=cb.length(), value = 0,seq=1;
		String tmp;
		for(int i=number-1;i>=0;i--)
		{
			tmp=cb.substring(i, i+1);
			value+=Integer.valueOf(tmp)*seq;
			seq*=2;
		}		
		return value;
	}
	public static String CheckBit(byte Data, int BitNum){
		return (Data>>BitNum & 1) ==1 ? "1" : "0";
	}
	/**
	 * Only sets bits: a flag of 1 ORs in its mask, and any other value leaves that bit unchanged.
	 */
	public static byte SetBit(byte b, int p0, int p1, int p2, int p3,
			int p4, int p5, int p6, int p7) {
		if (p0 == 1) {
			b |= 0x01;
		}
		if (p1 == 1) {
			b |= 0x02;
		}
		if (p2 == 1) {
			b |= 0x04;
		}
		if (p3 == 1) {
			b |= 0x08;
		}
		if (p4 == 1) {
			b |= 0x10;
		}
		if (p5 == 1) {
			b |= 0x20;
		}
		if (p6 == 1) {
			b |= 0x40;
		}
		if (p7 == 1) {
			b |= 0x80;
		}
		return b;

	}
}
