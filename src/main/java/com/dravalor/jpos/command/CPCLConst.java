/*
 * Holds the int and String constants that callers pass to the CPCL builder. The int constants pick
 * branches in its switches and comparisons, and the String constants are written into the job as
 * command tokens. Fields in an interface are implicitly public, static and final, so each value is
 * a compile-time constant. Some values repeat across groups: for example, 0 means success, left
 * justification, label media and no rotation.
 */
package com.dravalor.jpos.command;

public interface CPCLConst
{	
	/**
	 * Result codes, with 0 for success and -1 for failure.
	 */
	public final int LK_SUCCESS = 0;
	public final int LK_CREATE_ERROR = 1;
	public final int LK_NOT_OPENED = 2;
	public final int LK_FAIL = -1;

	/**
	 * Status values are distinct powers of two, so several can be combined with bitwise OR and
	 * tested with AND. For example, busy with the cover open is 0x1 | 0x4 = 0x5.
	 */
	public final int LK_STS_CPCL_NORMAL = 0x0;
	public final int LK_STS_CPCL_BUSY = 0x1;
	public final int LK_STS_CPCL_PAPER_EMPTY = 0x2;
	public final int LK_STS_CPCL_COVER_OPEN = 0x4;
	public final int LK_STS_CPCL_BATTERY_LOW = 0x8;
	public final int LK_STS_CPCL_TIMEOUT = 0x100;

	/**
	 * Codes running from 0 to 15, with the names matching their order.
	 */
	public final int LK_CPCL_BCS_0RATIO = 0;
	public final int LK_CPCL_BCS_1RATIO = 1;
	public final int LK_CPCL_BCS_2RATIO = 2;
	public final int LK_CPCL_BCS_3RATIO = 3;
	public final int LK_CPCL_BCS_4RATIO = 4;
	public final int LK_CPCL_BCS_20RATIO = 5;
	public final int LK_CPCL_BCS_21RATIO = 6;
	public final int LK_CPCL_BCS_22RATIO = 7;
	public final int LK_CPCL_BCS_23RATIO = 8;
	public final int LK_CPCL_BCS_24RATIO = 9;
	public final int LK_CPCL_BCS_25RATIO = 10;
	public final int LK_CPCL_BCS_26RATIO = 11;
	public final int LK_CPCL_BCS_27RATIO = 12;
	public final int LK_CPCL_BCS_28RATIO = 13;
	public final int LK_CPCL_BCS_29RATIO = 14;
	public final int LK_CPCL_BCS_30RATIO = 15;

	/**
	 * Symbology names passed as the bcs argument of the barcode methods and written exactly as
	 * shown.
	 */
	public final String LK_CPCL_BCS_MSI = "MSI";
	public final String LK_CPCL_BCS_MSI1C = "MSI10";
	public final String LK_CPCL_BCS_MSI11C = "MSI1110";
	public final String LK_CPCL_BCS_MSI2C = "MSI1010";
	
	public final String LK_CPCL_BCS_93 = "93";

	public final String LK_CPCL_BCS_39 = "39";
	public final String LK_CPCL_BCS_39C = "39C";
	public final String LK_CPCL_BCS_39F = "F39";
	public final String LK_CPCL_BCS_39FC = "F39C";
	
	public final String LK_CPCL_BCS_I2OF5 = "I2OF5";
	
	public final String LK_CPCL_BCS_CODABAR = "CODABAR";
	public final String LK_CPCL_BCS_CODABARC = "CODABAR16";
	
	public final String LK_CPCL_BCS_EAN128 = "UCCEAN128";
	
	public final String LK_CPCL_BCS_EAN8 = "EAN8";
	public final String LK_CPCL_BCS_EAN82 = "EAN82";
	public final String LK_CPCL_BCS_EAN85 = "EAN85";
	public final String LK_CPCL_BCS_EAN13 = "EAN13";
	public final String LK_CPCL_BCS_EAN132 = "EAN132";
	public final String LK_CPCL_BCS_EAN135 = "EAN135";
	
	public final String LK_CPCL_BCS_UPCA = "UPCA";
	public final String LK_CPCL_BCS_UPCA2 = "UPCA2";
	public final String LK_CPCL_BCS_UPCA5 = "UPCA5";
	public final String LK_CPCL_BCS_UPCE = "UPCE";
	public final String LK_CPCL_BCS_UPCE2 = "UPCE2";
	public final String LK_CPCL_BCS_UPCE5 = "UPCE5";
	
	public final String LK_CPCL_BCS_POSTNET = "POSTNET";


	public final String LK_CPCL_BCS_128 = "128";
	/**
	 * The CPCL builder compares bcs with these four 2D names, PDF417, MAXICODE, QRCODE and
	 * DATAMATRIX, to choose the extra header fields and the end token.
	 */
	public final String LK_CPCL_BCS_PDF417 = "PDF-417";
	public final String LK_CPCL_BCS_MAXICODE = "MAXICODE";
	
	public final String LK_CPCL_BCS_QRCODE = "QRCODE";
	public final String LK_CPCL_BCS_DATAMATRIX = "DATAMATRIX";
	
	public final String LK_CPCL_RSS_LTD						= "RSS-LTD";
	public final String LK_CPCL_RSS_EXP						= "RSS-EXP";
	public final String LK_CPCL_RSS_EXP_STACK				= "RSS-EXPSTACK";
	public final String LK_CPCL_RSS14						= "RSS14";
	public final String LK_CPCL_RSS14_STACK					= "RSS14STACK";
	public final String LK_CPCL_RSS14_STACK_OMNI			= "RSS14STACK-OMNI";
	/**
	 * Stands apart from the String RSS names as an int value of -1.
	 */
	public final int LK_CPCL_RSS_INVALID 					= -1;
	
	/**
	 * Text maps all four to T, T90, T180 and T270. Barcodes tell apart only LK_CPCL_90_ROTATION,
	 * which selects VB.
	 */
	public final int LK_CPCL_0_ROTATION = 0; // Rotation
	public final int LK_CPCL_90_ROTATION = 1;
	public final int LK_CPCL_180_ROTATION = 2;
	public final int LK_CPCL_270_ROTATION = 3;
	
	public final int LK_CPCL_FONT_0 = 0; // Font
	public final int LK_CPCL_FONT_1 = 1;
	public final int LK_CPCL_FONT_2 = 2;
	public final int LK_CPCL_FONT_4 = 4;
	public final int LK_CPCL_FONT_5 = 5;
	public final int LK_CPCL_FONT_6 = 6;
	public final int LK_CPCL_FONT_7 = 7;

	/**
	 * setMedia compares only with CONTINUOUS to choose JOURNAL, and it uses LABEL and BLACKMARK to
	 * pick the sense line.
	 */
	public final int LK_CPCL_CONTINUOUS = 2; // Media
	public final int LK_CPCL_BLACKMARK = 1;
	public final int LK_CPCL_LABEL = 0;

	/**
	 * Contrast levels from 0 to 3; setContrast writes the value as a plain number.
	 */
	public final int LK_CPCL_CONT_VERY_DARK = 3;
	public final int LK_CPCL_CONT_DARK = 2;
	public final int LK_CPCL_CONT_MEDIUM = 1;
	public final int LK_CPCL_CONT_DEFAULT = 0;
	
	/**
	 * setMeasure has cases only for INCH, CENTI and MILLI, so DOTS takes its default path and
	 * writes IN-DOTS.
	 */
	public final int LK_CPCL_DOTS = 3; // Measurement set command
	public final int LK_CPCL_MILLI = 2;
	public final int LK_CPCL_CENTI = 1;
	public final int LK_CPCL_INCH = 0;
	
	/**
	 * Values for setJustification; any other value appends nothing.
	 */
	public final int LK_CPCL_LEFT = 0; // Justification
	public final int LK_CPCL_CENTER = 1;
	public final int LK_CPCL_RIGHT = 2;
	
	public final int LK_CPCL_NO_ROTATION = 0; // Barcode
	
	/**
	 * Multipliers from 1 to 16; the number in each name equals its value.
	 */
	public final int LK_CPCL_TXT_1WIDTH = 1; // Text width-height
	public final int LK_CPCL_TXT_2WIDTH = 2;
	public final int LK_CPCL_TXT_3WIDTH = 3;
	public final int LK_CPCL_TXT_4WIDTH = 4;
	public final int LK_CPCL_TXT_5WIDTH = 5;
	public final int LK_CPCL_TXT_6WIDTH = 6;
	public final int LK_CPCL_TXT_7WIDTH = 7;
	public final int LK_CPCL_TXT_8WIDTH = 8;
	public final int LK_CPCL_TXT_9WIDTH = 9;
	public final int LK_CPCL_TXT_10WIDTH = 10;
	public final int LK_CPCL_TXT_11WIDTH = 11;
	public final int LK_CPCL_TXT_12WIDTH = 12;
	public final int LK_CPCL_TXT_13WIDTH = 13;
	public final int LK_CPCL_TXT_14WIDTH = 14;
	public final int LK_CPCL_TXT_15WIDTH = 15;
	public final int LK_CPCL_TXT_16WIDTH = 16;
	public final int LK_CPCL_TXT_1HEIGHT = 1;
	public final int LK_CPCL_TXT_2HEIGHT = 2;
	public final int LK_CPCL_TXT_3HEIGHT = 3;
	public final int LK_CPCL_TXT_4HEIGHT = 4;
	public final int LK_CPCL_TXT_5HEIGHT = 5;
	public final int LK_CPCL_TXT_6HEIGHT = 6;
	public final int LK_CPCL_TXT_7HEIGHT = 7;
	public final int LK_CPCL_TXT_8HEIGHT = 8;
	public final int LK_CPCL_TXT_9HEIGHT = 9;
	public final int LK_CPCL_TXT_10HEIGHT = 10;
	public final int LK_CPCL_TXT_11HEIGHT = 11;
	public final int LK_CPCL_TXT_12HEIGHT = 12;
	public final int LK_CPCL_TXT_13HEIGHT = 13;
	public final int LK_CPCL_TXT_14HEIGHT = 14;
	public final int LK_CPCL_TXT_15HEIGHT = 15;
	public final int LK_CPCL_TXT_16HEIGHT = 16;
	
	/**
	 * setConcat treats any value other than VCONCAT as CONCAT.
	 */
	public final int LK_CPCL_CONCAT = 0; // Concat
	public final int LK_CPCL_VCONCAT = 1;
	
	/**
	 * Pattern codes from 100 to 106; setPattern writes the number directly after PATTERN.
	 */
	public final int LK_CPCL_DEFAULT_PATTERN = 100; // Pattern
	public final int LK_CPCL_HORIZON_PATTERN = 101;
	public final int LK_CPCL_VERTICAL_PATTERN = 102;
	public final int LK_CPCL_RDIAGON_PATTERN = 103;
	public final int LK_CPCL_LDIAGON_PATTERN = 104;
	public final int LK_CPCL_SQUARE_PATTERN = 105;
	public final int LK_CPCL_CROSS_PATTERN = 106;
	
	/**
	 * Names written after COUNTRY by setCountry; resetCountry writes USA.
	 */
	public final String LK_CPCL_COUNTRY_USA = "USA"; 	// Country
	public final String LK_CPCL_COUNTRY_FRANCE = "FRANCE";
	public final String LK_CPCL_COUNTRY_GERMANY = "GERMANY";
	public final String LK_CPCL_COUNTRY_ITALY = "ITALY";
	public final String LK_CPCL_COUNTRY_SPAIN = "SPAIN";
	public final String LK_CPCL_COUNTRY_UK = "UK";
	public final String LK_CPCL_COUNTRY_NORWAY = "NORWAY";
	public final String LK_CPCL_COUNTRY_SWEDEN = "SWEDEN";
	
	/**
	 * Also plain strings suited to setCountry or setCharSet, which write them unchanged.
	 */
	public final String LK_CPCL_COUNTRY_CP850 = "CP850"; 	
	public final String LK_CPCL_COUNTRY_LATIN9 = "LATIN9"; 	
	
	/**
	 * Model series codes from 0 to 2.
	 */
	public final int LK_PXX_MODEL = 2; 	// Printer Series
	public final int LK_BXX_MODEL = 1;
	public final int LK_TXX_MODEL = 0;
}
