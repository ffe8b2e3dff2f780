/*
 * Formats a double as text laid out by a picture pattern. format reads its option letters and
 * counts the decimals after the pattern's rightmost decimal mark. It rounds the absolute value to
 * that many decimals and writes the digits right to left into the pattern's columns, copying
 * thousands marks where the pattern has them. A value that does not fit becomes all '*'. Sign,
 * fill, blanking and space-removal options are applied afterwards. With 'R', an overflow goes
 * through trimPadding, which calls format again with ten extra columns and then cuts surplus
 * leading blanks.
 */
package app.db;

import java.text.DecimalFormatSymbols;

/**
String formatting for numerical values
*/
public class NumberFormatter
{
	// Formats into a wider pattern, then drops surplus leading characters
	private static String trimPadding( double d6NUMBER , String pszPATTERN , boolean a_comma , boolean a_D ){
		// The ten extra '#' columns give room for the digits that overflowed the caller's pattern.
		// The mask built below always carries 'i', so the nested format call does not retry and
		// does not swap separators.
		String pszMASK		 = "##########" + pszPATTERN;
		String mask			 = "";
		String pszPATTERN6	= pszPATTERN;
		int lpn				 = 0;
		int charstory		 = 0;
		int dec				 = 44;
		int ths				 = 46;

		if( ! a_comma ) mask = "i";
		else mask = "Ai";
		if( a_D ) mask = mask + "D";
		int d;
		StringBuffer psz = new StringBuffer( NumberFormatter.format(pszMASK , d6NUMBER , mask) );
		// In both cases ths equals the decimal mark that format uses for the same a_comma, so the
		// counts below stop at the decimal mark.
		if( ! a_comma ){
			ths = 44;
			dec = 46;
		}

		// lpn counts the pattern's characters before that mark, skipping dec characters.
		for( d = 1 ; d <= pszPATTERN6.length() ; d = d + 1 ){
			if( pszPATTERN6.charAt(d - 1) != dec && pszPATTERN6.charAt(d - 1) != ths ) lpn = lpn + 1;
			if( pszPATTERN6.charAt(d - 1) == ths ) break;
		}
		for( d = 1 ; d <= pszPATTERN6.length() ; d = d + 1 ){
			char c = pszPATTERN6.charAt(d - 1);
			if( pszPATTERN6.charAt(d - 1) == ths ) continue;
		}
		for( d = 1 ; d <= psz.length() ; d = d + 1 ){
			if( psz.charAt(d - 1) == dec || psz.charAt(d - 1) == ths ) break;
			charstory = charstory + 1;
		}
		if( charstory == 0 ){
			charstory = psz.length();
		}
		int cchSOURCE = 0;
		// cchSOURCE counts the same for the widened result, blanks included.
		for( d = 1 ; d <= psz.length() ; d = d + 1 ){
			if( psz.charAt(d - 1) != dec && psz.charAt(d - 1) != ths ) cchSOURCE = cchSOURCE + 1;
			else{
				if( psz.charAt(d - 1) == ths ) break;
			}
		}
		for( d = 1 ; d <= psz.length() ; d = d + 1 ){
			if( psz.charAt(d - 1) == ths || psz.charAt(d - 1) == dec ) break;
		}
		for( d = 1 ; d <= psz.length() ; d = d + 1 ){
			if( psz.charAt(d - 1) == '-' ){
				break;
			}
		}
		// Drops surplus leading blanks, as many as the result has beyond lpn before its first ths,
		// so a sign or digit that the wider pattern needed stays.
		int blanks = 0;
		while( blanks < psz.length() && psz.charAt(blanks) == ' ' ) blanks = blanks + 1;
		// For pattern "##,##" and 1234.5 without a_comma, the widened result is six blanks then
		// "1234,50". lpn is 2 and cchSOURCE is 10, so min(8, 6) = 6 blanks are removed, giving
		// "1234,50".
		if( cchSOURCE > lpn ) psz.delete( 0 , Math.min( cchSOURCE - lpn , blanks ) );
		return psz.toString();
	}

	/**
@param	pszPATTERN	control string
@param	d6NUMBER	value of the number
@param	pszMASK	option letters
@return	formatted string
*/
	public static String format( String pszPATTERN , double d6NUMBER , String pszMASK )
	{
		int cchPATTERN	    = pszPATTERN.length();
		int cchMASK		    = pszMASK.length();

		boolean fShortFormat= false;
		boolean fGroup		= false;
		boolean fD			= false;

		boolean fSpaceMinus = false;
		boolean fPLUS		= false;
		boolean fTRAILING   = false;
		boolean fZeroSpaceMinus = false;
		boolean fTrim		 = false;

		boolean fd_p		= false;

		int  i , j;

		char charFill	 ='*';
		boolean fNumb	 = false; // fill leading blanks with charFill
		boolean fLessStay= true;

		// Each mask letter only sets a flag, so order and repeats don't matter and unknown letters
		// are ignored. When both '0' and '*' appear, the later one picks charFill.
		for( i = 1 ; i <= cchMASK ; i++ ){
			if( pszMASK.charAt( i - 1 ) == 'm' ) fShortFormat = true;
			if( pszMASK.charAt( i - 1 ) == 'k' ) fLessStay = false;
			if( pszMASK.charAt( i - 1 ) == 'B' ) fZeroSpaceMinus = true;
			if( pszMASK.charAt( i - 1 ) == '0' || pszMASK.charAt( i - 1 ) == '*' ){
				if( pszMASK.charAt( i - 1 ) == '0' ) charFill= '0';
				if( pszMASK.charAt( i - 1 ) == '*' ) charFill= '*';
				fNumb = true;
			}
			if( pszMASK.charAt( i - 1 ) == 'D' ){
				fD = true;
			}
			if( pszMASK.charAt( i - 1 ) == 'd' ){
				fD = true;
				fd_p = true;
			}
			if( pszMASK.charAt( i - 1 ) == 'P' ) fSpaceMinus = true;
			if( pszMASK.charAt( i - 1 ) == 'A' ){
				fGroup = true;
			}
			if( pszMASK.charAt( i - 1 ) == '+' ) fPLUS = true;
			if( pszMASK.charAt( i - 1 ) == 'R' ) fTRAILING = true;
			if( pszMASK.charAt( i - 1 ) == 'i' ) fTrim = true;
		}
		// 'm' wins over '0' and '*': no fill is applied when it is set.
		if( fShortFormat ) fNumb = false;

		// Without 'A' the decimal mark is ',' and the thousands mark is '.'; 'A' swaps them.
		int        iCommaPos = 44 , iThousPos = 46;
		if( fGroup ){
			iCommaPos = 46;
			iThousPos = 44;
		}

		// Get separators from the system
		char EURO_Decimal= DecimalFormatSymbols.getInstance().getDecimalSeparator();

		int iDec = 1;
		int iScale = 0;
		int idx;
		// iScale is the number of pattern characters right of the rightmost decimal mark, or 0 if
		// there is none. For "#.##0,00" the mark is third from the right, so iScale is 2. Setting
		// idx past the end stops the scan.
		for( idx = 1 ; idx <= cchPATTERN ; idx ++ ){
			if( pszPATTERN.charAt( cchPATTERN - idx ) == iCommaPos ){
				idx = cchPATTERN + 1;
				iScale = iDec - 1;
			}
			iDec ++;
		}

		boolean cb = false;

		if( d6NUMBER < 0 ){
			cb = true;
			d6NUMBER = -1 * d6NUMBER;
		}
		// The absolute value is scaled to a whole number of iScale decimals and rounded, so 1234.5
		// with iScale 2 becomes 123450.
		long lRounded = Math.round( d6NUMBER * Math.pow( 10.0 , iScale ) );
		StringBuffer szResult = new StringBuffer( String.valueOf(lRounded) );

		StringBuffer szTmp = new StringBuffer( szResult.toString() );
		for( i = 1 ; i <= szTmp.length() ; i ++ )
			if( szTmp.charAt( i - 1 ) == '-' ) szTmp.setCharAt( i - 1 , ' ' );

		szResult = new StringBuffer( "" );
		szResult.setLength( cchPATTERN );

		for( i = 1 ; i <= cchPATTERN ; i ++ )
			szResult.setCharAt( i - 1 , ' ' );

		int iSrcCol = szTmp.length();
		int iSrc = 1;
		int idxPATTERN;

		char cSrc;

		boolean cOverflow = false;
		// Columns are filled from the right. First come iScale decimals, padded with '0' once the
		// digits run out, then the decimal mark, then the integer digits. Wherever the pattern has
		// a thousands mark, that mark is written without consuming a digit.
		for( iDec = 1 ; iDec <= cchPATTERN ; iDec ++ ){
			if( iDec <= iScale )
				if( iSrc <= iSrcCol )
					szResult.setCharAt( cchPATTERN - iDec , szTmp.charAt( iSrcCol - iSrc ) );
				else{
					szResult.setCharAt( cchPATTERN - iDec , '0' );
					cOverflow = true;						// Result longer than source
				}
			if( iDec == iScale ){
				iDec++;
				szResult.setCharAt( cchPATTERN - iDec ,  (char) iCommaPos );
				// A leading '0' goes before the mark when no integer digit is left, so 0.05 at
				// iScale 2 yields "0,05". That zero takes a column, leaving one fewer for digits.
				if( cOverflow == true || iSrc == iSrcCol ){
					iDec++;
					szResult.setCharAt( cchPATTERN - iDec ,  '0' );
				}
			}else{
				if( iDec > iScale && iSrc <= iSrcCol ){
					cSrc = szTmp.charAt( iSrcCol - iSrc );
					idxPATTERN = cchPATTERN - iDec;
					if( pszPATTERN.charAt( idxPATTERN ) == iThousPos ){
						szResult.setCharAt( idxPATTERN , (char) iThousPos );
						iSrc --;
					}else{
						szResult.setCharAt( idxPATTERN , cSrc );	// negative handled later
					}
				}
			}

			iSrc ++;
		}
		iSrc --;

		boolean fError = false;

		// iSrc now counts the digit columns the pattern offered. When the digits fill them
		// exactly, no column is left for a leading '-' or '+', so those cases overflow unless 'D'
		// moves the sign to an appended column. A negative value with 'P' overflows even with 'D'.
		if( iSrc == szTmp.length() ){
			if( cb == true ) fError = fD ? false : true;
			if( cb == true && fSpaceMinus == true ) fError = true;
			if( fError == false && fPLUS == true && !fD ){
				fError = true;
			}
		}

		if( iSrc < szTmp.length() ) fError = true;
		// Overflow shows every pattern column as '*'. With 'D' or 'd', a trailing blank or '+'
		// keeps the sign column's width.
		if( fError == true ){		// Overflow occured
			for( i = 1 ; i <= cchPATTERN ; i++ )
				szResult.setCharAt( i - 1 , '*' );
			if( fD ){
				if( fd_p == false )
					szResult.append( ' ' );
				if( fd_p == true )
					szResult.append( '+' );
			}
		} else{
			boolean fAlreadyMinus = false;
			// lRounded is a long, so this tests for a value that rounded to zero. With 'B' the
			// output is all blanks, and fAlreadyMinus suppresses the sign characters added below.
			if( lRounded < 0.001 && lRounded > ( -0.001 ) && fZeroSpaceMinus == true ){
				for( i = 1 ; i <= cchPATTERN ; i++ )
					szResult.setCharAt( i - 1 , ' ' );
				fAlreadyMinus = true;
			}else
				if( fShortFormat == true  && iScale > 0 ){
						int  iCnt = 1 + iScale;	// where the dec pnt is
						int  iDel = 0;
						boolean fDecPntDeleted = true;
						for( j = iCnt ; j > 0; j -- ){
							if( fDecPntDeleted == true ){
								idxPATTERN = cchPATTERN - iDel - 1;
								char c = szResult.charAt( idxPATTERN );
								if( c != '0' && c != iCommaPos && c != iThousPos )
									fDecPntDeleted = false;
								else
									szResult.setCharAt( idxPATTERN , ' ' );
							}
							iDel ++;
						}
				}
			// Without 'D', the '-' or '(' goes into the first blank left of the digits. The test i
			// > iScale + 1 keeps it out of the decimal columns and the mark, and 'P' closes with
			// an appended ')'.
			if( cb == true ){
				if( fD == false ){
					for( i = 1 ; i <= cchPATTERN ; i ++ ){
						idxPATTERN = cchPATTERN - i;
						if( szResult.charAt( idxPATTERN ) == ' ' && i > iScale + 1 ){
							if( fSpaceMinus == false )
								szResult.setCharAt( idxPATTERN , '-' );
							else
								szResult.setCharAt( idxPATTERN , '(' );
							break;
						}
					}
					if( fSpaceMinus == true ) szResult.append( ')' );
				}else{
					szResult.append( fAlreadyMinus ? ' ' : '-' );
				}
			}
			// Positive values with 'D', 'd' or 'P' also get an appended column: '+' for 'd' or
			// '+', otherwise a blank, so signed and unsigned results have equal width.
			if( (cb == false) && ( fD || fSpaceMinus == true ) )
				if( fd_p == false && fPLUS == false ) szResult.append( ' ' );
				else if( ( fd_p == true || fPLUS == true ) && fAlreadyMinus == false) szResult.append( '+' );
				else szResult.append( ' ' );

			// With '+' alone, the plus sign takes the first blank left of the number, as '-' does.
			if( cb == false && fPLUS == true && !fD && !fSpaceMinus ){
				for( i = 1 ; i <= cchPATTERN ; i ++ ){
					idxPATTERN = cchPATTERN - i;
					if( szResult.charAt( idxPATTERN ) == ' ' && i > iScale + 1 ){
						if( fPLUS == true && fAlreadyMinus == false ) szResult.setCharAt( idxPATTERN , '+' );
						break;
					}
				}
			}
		}
		// Only leading blanks are replaced, so a sign stays next to the digits: "  -12,00" becomes
		// "**-12,00".
		if( fNumb == true ){
			for( i = 1 ; i <= szResult.length() ; i ++ ){
				if( szResult.charAt( i - 1 ) != ' ' ) break;
				szResult.setCharAt( i - 1 , charFill );
			}
		}
		// 'k' removes every blank, including appended sign columns and blanks left by 'B' or 'm'.
		if( !fLessStay ){
			StringBuffer szResult6 = new StringBuffer();
			for( i = 1 ; i <= szResult.length() ; i ++ ){
				if( szResult.charAt( i - 1 ) != ' ' ){
					szResult6.append( szResult.charAt( i - 1 ) );
				}
			}
			szResult	= szResult6;
		}
		String    szReturn = szResult.toString();

		// With R, an all-star overflow is formatted again through trimPadding with a wider
		// pattern, with the sign that cb took off.
		if( szResult.length() > 0 && fTRAILING == true ){
			if( szResult.charAt( 0 ) == '*' && fTrim == false )
				szReturn = trimPadding( cb ? -d6NUMBER : d6NUMBER , pszPATTERN , fGroup , fD );
		}else szReturn = szResult.toString();
		// When the default locale's decimal separator differs from the pattern's decimal mark, ','
		// and '.' trade places throughout. For example, without 'A' and with a '.' locale,
		// "1.234,50" becomes "1,234.50".
		if( EURO_Decimal != iCommaPos && !fGroup && fTrim == false ){
			StringBuffer strCpy = new StringBuffer( szReturn );
			for( i = 1 ; i <= strCpy.length() ; i = i + 1 ){
				if( strCpy.charAt(i - 1) == ',' ) strCpy.setCharAt(i - 1 , '.');
				else if( strCpy.charAt(i - 1) == '.' ) strCpy.setCharAt(i - 1 , ',');
			}
			szReturn = strCpy.toString();
		}
		return szReturn;
	}

}
