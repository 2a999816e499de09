/*
 * Reads single bits or bit ranges out of bytes as strings of "0" and "1", turns such strings back
 * into integers, and ORs chosen bits into a byte. The range readers walk from the higher bit index
 * down to the lower one, so their strings put the most significant bit first. That is the order
 * BitToInteger reads them in.
 */
package com.solviria.ulity;

public class BitOperation {
	public BitOperation() {
	}
	

	public static String CheckBit(byte[] data, int bit_pointer)
	{
		// Bit 0 is the least significant bit of each byte, so bit_pointer 10 reads bit 2 of
		// data[1].
		int index = bit_pointer/8;  
		int bit_inside = bit_pointer%8;
		String s = "0";
		//data shift right
		int k = data[index];
		// The byte is sign-extended to int, but a shift of 0 to 7 followed by the mask still
		// yields only the requested bit.
		k = (k >> bit_inside) & 1;
		if( k == 1 )
			s = "1";
			
		return s;
	}
	public static String CheckBit(byte[] data, int begin_bit_pointer, int end_bit_pointer)
	{
		int n=0;
		
		String bit_value = "";
		String bit_total = "";
		
		
		// begin must not be below end, or the loop never runs and "" is returned; (data, 7, 4)
		// yields bits 7, 6, 5 and 4 in that order.
		for(n = begin_bit_pointer; n >= end_bit_pointer; n--) {
			bit_value = CheckBit(data, n);
			bit_total += bit_value;
		}
		
		return bit_total;
	}
	public static int BitToInteger(String bit_total)
	{
		int n = 0;
		int power = 1;
		int bit_value = 0;
		int length = bit_total.length();
		for(int i=length-1; i>=0; i--)
		{
			
			// Any character other than a digit makes Integer.valueOf throw; "101" gives 1*1 + 0*2
			// + 1*4 = 5, and an empty string gives 0.
			bit_value = Integer.valueOf(bit_total.substring(i, i+1));
			n += (bit_value) * power;
			power = power*2;
		}
		return n;
	}
	
	public static String CheckBit(byte data, int bit_pointer)
	{
		int index = bit_pointer;
		String s = "0";
		//data shift right
		int k = data;
		// For a shift of 8 to 31, the sign extension makes this return bit 7 of the byte.
		k = (k >> index) & 1;
		if( k == 1 )
			s = "1";
			
		return s;
	}
	
	public static String CheckBit(byte data, int begin_bit_pointer, int end_bit_pointer)
	{
		int n=0;
		
		String bit_value = "";
		String bit_total = "";
		
		for(n = begin_bit_pointer; n >= end_bit_pointer; n--) {
			bit_value = CheckBit(data, n);
			bit_total += bit_value;
		}
		
		
		return bit_total;
	}
	
	/* refer to the bit-order */
	public static byte SetBit(byte data,  
			int bit0_bit,int bit1_bit,int bit2_bit,int bit3_bit,
			int bit4_bit,int bit5_bit,int bit6_bit,int bit7_bit)
	{
		// Bits can only be turned on here, so any bit already set in data stays set whatever its
		// argument is.
		byte temp = data;
		
		if( bit0_bit == 1 )
			temp = (byte) (temp | 0x01);
		if( bit1_bit == 1 )
			temp = (byte) (temp | 0x02);
		if( bit2_bit == 1 )
			temp = (byte) (temp | 0x04);
		if( bit3_bit == 1 )
			temp = (byte) (temp | 0x08);
		if( bit4_bit == 1 )
			temp = (byte) (temp | 0x10);
		if( bit5_bit == 1 )
			temp = (byte) (temp | 0x20);
		if( bit6_bit == 1 )
			temp = (byte) (temp | 0x40);
		if( bit7_bit == 1 )
			temp = (byte) (temp | 0x80);

		return temp;
	}

}
