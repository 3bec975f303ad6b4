/*
 * Builds the text of a CPCL label-printer job in one in-memory StringBuffer. The public methods
 * each append one or more command lines, and the finished text is read back through getBuffer.
 * Tokens on a line are separated by single spaces and lines end with CR LF, so "! 0 200 200 210 1"
 * starts a form and "PRINT" ends it. One flag, set by setMedia and read by printForm, decides
 * whether FORM is written before PRINT. The constants in CPCLConst pick among the command words,
 * and the symbology names are passed straight through as barcode tokens.
 */
package com.dravalor.jpos.command;

import java.io.UnsupportedEncodingException;

public class CPCL
{
	final private static String CRLF = "\r\n";
	final private static String EXCL = "!";
	final private static String SPACE = " ";

	/**
	 * False until setMedia selects continuous media; while false, printForm writes FORM before
	 * PRINT.
	 */
	private boolean contPaper;
	private StringBuffer stringBuffer;

	/**
	 * Starts with an empty buffer, so the first appended command begins the job text.
	 */
	public CPCL()
	{
		clearBuffer();
	}

	/**
	 * Replaces the buffer rather than emptying it, so a reference returned earlier by getBuffer
	 * keeps the old job text.
	 */
	public void clearBuffer()
	{
		stringBuffer = new StringBuffer();
	}

	/**
	 * Returns the live buffer, so later appends show up in the returned object.
	 */
	public StringBuffer getBuffer()
	{
		return stringBuffer;
	}

	private void addTokenLast(String token)
	{
		stringBuffer.append(token);
		stringBuffer.append(CRLF);
	}

	private void addTokenLast(int token)
	{
		stringBuffer.append(token);
		stringBuffer.append(CRLF);
	}

	private void addTokenSpace(String token)
	{
		stringBuffer.append(token);
		stringBuffer.append(SPACE);
	}

	private void addTokenSpace(int token)
	{
		stringBuffer.append(token);
		stringBuffer.append(SPACE);
	}

	private void addTokenString(String token)
	{
		stringBuffer.append(token);
	}

	/**
	 * Turns each byte into two uppercase hex digits, high nibble first. For example, byte -1
	 * becomes 255 and gives "FF", and byte 10 gives "0A". An empty array gives an empty string.
	 */
	private String convertSTR(byte[] data)
	{
		int k, i, j;
		StringBuffer stringBuffer = new StringBuffer();

		for (k = 0; k < data.length; k++)
		{
			i = data[k];

			// Java bytes are signed, so negative values are shifted into 0..255 before they are
			// split into nibbles.
			if (i < 0)
				i = i + 256;

			j = i % 16; // 우측 1Word

			i = i / 16; // 좌측 1Word

			if (i > 0)
			{
				stringBuffer.append(AtoF(i));
			}
			else
			{
				stringBuffer.append("0");
			}
			stringBuffer.append(AtoF(j));
		}

		return stringBuffer.toString();
	}
	
	/**
	 * Maps a nibble from 0 to 15 to its hex digit, using String.valueOf for 0 to 9.
	 */
	private String AtoF(int value)
	{
		switch (value)
		{
			case 10: { return "A"; }
			case 11: { return "B"; }
			case 12: { return "C"; }
			case 13: { return "D"; }
			case 14: { return "E"; }
			case 15: { return "F"; }
			
			default: { return String.valueOf(value); }
		}
	}

	/**
	 * Writes the header line, for example "! 0 200 200 210 1" followed by CR LF, with COUNT ending
	 * the line.
	 */
	public void setForm(int X, int Y, int W, int H, int COUNT)
	{
		addTokenSpace(EXCL);
		addTokenSpace(X);
		addTokenSpace(Y);
		addTokenSpace(W);
		addTokenSpace(H);
		addTokenLast(COUNT);
	}

	/**
	 * With label media, FORM comes first so that the next form is positioned before PRINT; with
	 * continuous media only PRINT is written.
	 */
	public void printForm() throws UnsupportedEncodingException
	{
		if (!contPaper) // for the Label
			addTokenLast("FORM");

		addTokenLast("PRINT");
	}

	public void setFormMode()
	{
		;
	}

	public void setJournalMode()
	{
		;
	}

	/**
	 * Any value other than inches, centimetres or millimetres, including LK_CPCL_DOTS, writes
	 * IN-DOTS.
	 */
	public void setMeasure(int measure)
	{
		String stringValue = "IN-DOTS";

		switch (measure)
		{
			case CPCLConst.LK_CPCL_INCH:
				stringValue = "IN-INCHES";
				break;
				
			case CPCLConst.LK_CPCL_CENTI:
				stringValue = "IN-CENTIMETERS";
				break;
				
			case CPCLConst.LK_CPCL_MILLI:
				stringValue = "IN-MILLIMETERS";
				break;
		}	
		
		addTokenLast(stringValue);
	}

	/**
	 * An unknown align value appends nothing.
	 */
	public void setJustification(int align)
	{
		switch (align)
		{
			case CPCLConst.LK_CPCL_LEFT:
				addTokenLast("LEFT");
				break;
				
			case CPCLConst.LK_CPCL_CENTER:
				addTokenLast("CENTER");
				break;
				
			case CPCLConst.LK_CPCL_RIGHT:
				addTokenLast("RIGHT");
				break;
				
			default:
				break;
		}	
	}

	/**
	 * The text string ends the line, and a separate "COUNT n" line follows only when count is
	 * above 1.
	 */
	public void printCPCLText(int rotation, int xPos, int yPos, int font,
			int point, String str, int count)
	{
		addTokenSpace(rotateTEXT(rotation));
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenSpace(font);
		addTokenSpace(point);
		addTokenLast(str);
		
		if (count > 1)
		{
			addTokenSpace("COUNT"); 
			addTokenLast(count);
		}
	}

	/**
	 * Any mode other than VCONCAT writes CONCAT. Each concatText line follows, and resetConcat
	 * closes the block.
	 */
	public void setConcat(int mode, int xOffset, int yOffset)
	{
		String stringValue;

		switch (mode)
		{
			case CPCLConst.LK_CPCL_CONCAT:
				stringValue = "CONCAT";
				break;
				
			case CPCLConst.LK_CPCL_VCONCAT:
				stringValue = "VCONCAT";
				break;
				
			default:
				stringValue = "CONCAT";
				break;
		}	
		
		addTokenSpace(stringValue);
		addTokenSpace(xOffset);
		addTokenLast(yOffset);
	}

	public void concatText(int xMul, int yMul, int color, String data)
	{
		addTokenSpace(xMul);
		addTokenSpace(yMul);
		addTokenSpace(color);
		addTokenLast(data);
	}

	public void resetConcat()
	{
		addTokenLast("ENDCONCAT");
	}

	public void setMultiLine(int lineSpace)
	{
		addTokenSpace("ML");
		addTokenLast(lineSpace);
	}

	/**
	 * Opens the text command that follows an ML line. The lines come from multiLineData, and
	 * resetMultiLine closes the block with ENDML.
	 */
	public void multiLineText(int rotation, int xPos, int yPos, int font,
			int point)
	{
		addTokenSpace(rotateTEXT(rotation));
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenSpace(font);
		addTokenLast(point);
	}

	public void multiLineData(String data)
	{
		addTokenLast(data);
	}

	public void resetMultiLine()
	{
		addTokenLast("ENDML");
	}

	public void setMagnify(int xMul, int yMul)
	{
		addTokenSpace("SETMAG");
		addTokenSpace(xMul);
		addTokenLast(yMul);
	}

	/**
	 * Writes "SETMAG 0 0".
	 */
	public void resetMagnify()
	{
		addTokenSpace("SETMAG");
		addTokenSpace(0);
		addTokenLast(0);
	}
	
	/**
	 * rotation picks "VB" only for 90 degrees and "B" otherwise. After the data and any COUNT
	 * line, "BARCODE-TEXT OFF" is always appended, so a setting made by setCPCLBarcode stops
	 * applying after this barcode.
	 */
	public void printCPCLBarcode(int rotation, String bcs, int xPos, int yPos,
			int wRatio, int bcsHeight, int readable, String data, int count)
	{
		addTokenSpace(rotabeBarcode(rotation));
		addTokenSpace(bcs);
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenSpace(wRatio);
		addTokenSpace(bcsHeight);
		addTokenSpace(readable);
		addTokenLast(data);
		
		if (count > 1)
		{
			addTokenSpace("COUNT");
			addTokenLast(count);
		}
		addTokenLast("BARCODE-TEXT OFF"); // CPCL Barcode's readable 
	}

	public void printBox(int xPos1, int yPos1, int xPos2, int yPos2,
			int thickness)
	{
		addTokenSpace("BOX");
		addTokenSpace(xPos1);
		addTokenSpace(yPos1);
		addTokenSpace(xPos2);
		addTokenSpace(yPos2);
		addTokenLast(thickness);
	}

	public void printLine(int xStart, int yStart, int xEnd, int yEnd,
			int thickness)
	{
		addTokenSpace("LINE");
		addTokenSpace(xStart);
		addTokenSpace(yStart);
		addTokenSpace(xEnd);
		addTokenSpace(yEnd);
		addTokenLast(thickness);
	}

	public void inverseLine(int xStart, int yStart, int xEnd, int yEnd,
			int thickness)
	{
		addTokenSpace("INVERSE-LINE");
		addTokenSpace(xStart);
		addTokenSpace(yStart);
		addTokenSpace(xEnd);
		addTokenSpace(yEnd);
		addTokenLast(thickness);
	}

	public void setPattern(int pattern)
	{
		addTokenSpace("PATTERN");
		addTokenLast(pattern);
	}

	/**
	 * Writes the "EG" header and the image bytes as one hex string on the same line, with two hex
	 * characters per byte.
	 */
	public void printGraphic(int xPos, int yPos, int width, int height,
			byte[] data)
	{
		addTokenSpace("EG");
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenSpace(width);
		addTokenSpace(height);
		addTokenLast(convertSTR(data));
	}

	protected void printGraphicC(int xPos, int yPos, int width, int height)
	{
		addTokenSpace("CG");
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenSpace(width);
		addTokenSpace(height);
	}

	protected void printGraphicZ(int xPos, int yPos, int width, int height,
			int zoom)
	{
		addTokenSpace("ZCG");
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenSpace(width);
		addTokenSpace(height);
		addTokenSpace(zoom);
	}

	public void setContrast(int value)
	{
		addTokenSpace("CONTRAST");
		addTokenLast(value);
	}

	public void setPageWidth(int value)
	{
		addTokenSpace("PAGE-WIDTH");
		addTokenLast(value);
	}

	/**
	 * The data is written after a "!<" prefix on the same line.
	 */
	public void printCPCLImage(String data, int xPos, int yPos)
	{
		addTokenSpace("PCX");
		addTokenSpace(xPos);
		addTokenSpace(yPos);
		addTokenLast("!<" + data);
	}

	public void setSpeed(int value)
	{
		addTokenSpace("SPEED");
		addTokenLast(value);
	}

	public void setTone(int value)
	{
		addTokenSpace("TONE");
		addTokenLast(value);
	}

	public void setCPCLBarcode(int font, int offset, int height)
	{
		addTokenSpace("BARCODE-TEXT");
		addTokenSpace(font);
		addTokenSpace(offset);
		addTokenLast(height);
	}

	public void resetCPCLBarcode()
	{
		addTokenLast("BARCODE-TEXT OFF");
	}
	
	/**
	 * Writes the 2D barcode as three steps: the header, then a data line, then the matching end
	 * token. bcs must be non-null, because equals is called on it.
	 */
	public void printCPCL2DBarCode(int rotation, String bcs, int xPos, int yPos,
			int param1, int param2, int param3, int param4, String data)
	{
		setCPCL2DBarcode(rotation, bcs, xPos, yPos, param1, param2, param3, param4);
		CPCL2DBarcodeData(data);
		resetCPCL2DBarcode(bcs);
	}

	/**
	 * Continuous media writes JOURNAL. Every other value writes LABEL, then GAP-SENSE for
	 * LK_CPCL_LABEL (0), BAR-SENSE for LK_CPCL_BLACKMARK (1), and no sense line for anything else.
	 */
	public void setMedia(int value)
	{
		if (value == CPCLConst.LK_CPCL_CONTINUOUS)
		{
			addTokenLast("JOURNAL");
			contPaper = true;
		}
		else
		{
			addTokenLast("LABEL");
			
			if (value == CPCLConst.LK_CPCL_LABEL)
			{
				addTokenLast("GAP-SENSE");
			}
			else if (value == CPCLConst.LK_CPCL_BLACKMARK)
			{
				addTokenLast("BAR-SENSE");
			}
			contPaper = false;
		}
	}

	public void setCountry(String country)
	{
		addTokenSpace("COUNTRY");
		addTokenLast(country);
	}

	/**
	 * Writes "COUNTRY USA".
	 */
	public void resetCountry()
	{
		setCountry("USA");
	}

	public void setCharSet(String country)
	{
		addTokenSpace("CHAR-SET7");
		addTokenLast(country);
	}

	/**
	 * Writes the rotation, symbology name and x position, then the fields for that symbology.
	 * Parameters outside the accepted ranges are replaced by fixed values before they are written.
	 */
	private void setCPCL2DBarcode(int rotation, String bcs, int xPos, int yPos,
			int param1, int param2, int param3, int param4)
	{
		addTokenSpace(rotabeBarcode(rotation));
		addTokenSpace(bcs);
		addTokenSpace(xPos);
		
		if (bcs.equals(CPCLConst.LK_CPCL_BCS_PDF417))
		{
			addTokenSpace(yPos);
			
			// For example, param1 = 0 becomes 2, so the line ends "XD 2 YD 6 C 3 S 1" when all
			// four parameters are out of range.
			if ((param1 < 1) || (param1 > 32)) param1 = 2;
			if ((param2 < 1) || (param2 > 32)) param2 = 6;
			if ((param3 < 1) || (param3 > 30)) param3 = 3;
			if ((param4 < 0) || (param4 > 8)) param4 = 1;
			
			addTokenSpace("XD");
			addTokenSpace(param1);
			addTokenSpace("YD");
			addTokenSpace(param2);
			addTokenSpace("C");
			addTokenSpace(param3);
			addTokenSpace("S");
			addTokenLast(param4);						
		} 
		else if (bcs.equals(CPCLConst.LK_CPCL_BCS_MAXICODE))
		{
			// For MAXICODE the header ends at y, and param1 to param4 are not written.
			addTokenLast(yPos);
		}
		else if (bcs.equals(CPCLConst.LK_CPCL_BCS_QRCODE))
		{
			addTokenSpace(yPos);
			
			if ((param1 < 1) || (param1 > 24)) param1 = 4;
			if ((param2 < 1) || (param2 > 40)) param2 = 0;
			if ((param3 < 0) || (param3 > 3)) param3 = 1;
			if ((param4 < 0) || (param4 > 7)) param4 = 8;
			
			// The order written is VER from param2, ECL from param3, MS from param1 and MSK from
			// param4.
			addTokenSpace("VER");
			addTokenSpace(param2);
			addTokenSpace("ECL");
			addTokenSpace(param3);
			addTokenSpace("MS");
			addTokenSpace(param1);
			addTokenSpace("MSK");
			addTokenLast(param4);						
		}
		else if (bcs.equals(CPCLConst.LK_CPCL_BCS_DATAMATRIX))
		{
			addTokenSpace(yPos);

			// param2 and param4 are not used here. An ECC value outside the listed set is written
			// as 0.
			if ((param1 < 1) || (param1 > 24)) param1 = 4;
			if ((param3 != 0) && (param3 != 50) && (param3 != 80) && (param3 != 100) &&
					(param3 != 140) && (param3 != 200)) param3 = 0;
			
			addTokenSpace("ECC");
			addTokenSpace(param3);
			addTokenSpace("CS");
			addTokenLast(param1);						
		}
	}

	private void CPCL2DBarcodeData(String data)
	{
		addTokenLast(data);
	}

	/**
	 * Writes no end token for a symbology name other than the four 2D names.
	 */
	private void resetCPCL2DBarcode(String bcs)
	{
		if (bcs.equals(CPCLConst.LK_CPCL_BCS_PDF417))
		{
			addTokenLast("ENDPDF");
		} 
		else if (bcs.equals(CPCLConst.LK_CPCL_BCS_MAXICODE))
		{
			addTokenLast("ENDMAXICODE");
		}
		else if (bcs.equals(CPCLConst.LK_CPCL_BCS_DATAMATRIX))
		{
			addTokenLast("ENDDATAMATRIX");
		}
		else if (bcs.equals(CPCLConst.LK_CPCL_BCS_QRCODE))
		{
			addTokenLast("ENDQRCODE");
		}
	}

	/**
	 * crlf true ends the data with CR LF; false appends the data as it stands.
	 */
	public void userString(String data, boolean crlf)
	{
		if (crlf)
			addTokenLast(data);
		else
			addTokenString(data);
	}

	public void userString(String data)
	{
		addTokenString(data);
	}
	
	private String rotabeBarcode(int rotation)
	{
		if (rotation == CPCLConst.LK_CPCL_90_ROTATION)
			return "VB";
		else 
			return "B";
	}

	/**
	 * An unknown rotation value writes "T", the same as 0 degrees.
	 */
	private String rotateTEXT(int rotation)
	{
		String stringValue = "T";

		switch (rotation)
		{
			case CPCLConst.LK_CPCL_0_ROTATION:
				stringValue = "T";
				break;
				
			case CPCLConst.LK_CPCL_90_ROTATION:
				stringValue = "T90";
				break;
				
			case CPCLConst.LK_CPCL_180_ROTATION:
				stringValue = "T180";
				break;
				
			case CPCLConst.LK_CPCL_270_ROTATION:
				stringValue = "T270";
				break;
		}

		return stringValue;
	}
}
