/*
 * Parses text written with thousands and decimal marks into a double. It drops the thousands
 * character the mask selects and all blanks, then reverses the string and sums digit values by
 * column, counting from the decimal mark.
 */
package app.db;

public class NumberParser
{

/**
@param	pszWHAT	value string
@param	pszmask	"A" when ',' separates thousands, otherwise '.' does
@return	retrieved value
*/
	public static double parseNumber( String pszWHAT , String pszmask ){
		// Any mask other than exactly "A" treats '.' as the thousands mark.
		boolean fEuro  = ( pszmask.compareTo("A") == 0 );
		int i;

		String pszWH6	 = "";
		if( pszWHAT.compareTo("") == 0 ) return 0.0d;
		if( fEuro == false )
			for( i = 1 ; i <= pszWHAT.length() ; i++ ){
				if( pszWHAT.charAt( i - 1 ) != '.' )	// clear thousands
					pszWH6 = pszWH6 + pszWHAT.charAt( i - 1 );
			}
		else
			for( i = 1 ; i <= pszWHAT.length() ; i++ ){
				if( pszWHAT.charAt( i - 1 ) != ',' )	// clear thousands
					pszWH6 = pszWH6 + pszWHAT.charAt( i - 1 );
			}
		String pszW	 = SpaceRemover.removeSpaces( pszWH6 );

		StringBuffer  szLoc = new StringBuffer( pszW ).reverse();

		// index of the decimal mark, counted from the right
		boolean fIsInt;
		int chRightMost	 = 0;
		int cch		 = szLoc.length();
		fIsInt	 = false;
		// chRightMost becomes the number of characters right of the rightmost ',' or '.', or stays
		// 0 when there is none.
		for( i = 1 ; fIsInt == false && i <= cch ; i ++ )
			if( szLoc.charAt(i - 1) == ',' || szLoc.charAt(i - 1) == '.' ){
				chRightMost	 = i - 1;
				fIsInt		 = true;
			}

		double d6LOCAL  = 0;
		double fFactor2 = 1.0;
		boolean s = false;

		// Every character except the first mark takes a column, including a '-'. Digits add their
		// value times ten to the power of their column, and a '-' anywhere negates the sum. For
		// "12,5", the reversed "5,21" gives 0.5 + 2 + 10 = 12.5.
		for( i = 1 ; i <= cch ; i ++ ){
			if( szLoc.charAt( i - 1 ) == ',' && s == false ) s = true;
			if( szLoc.charAt( i - 1 ) == '.' && s == false ) s = true;
			if( szLoc.charAt( i - 1 ) == '-' ) fFactor2 = -1.0;

			double d6Factor = 0;
			if( szLoc.charAt( i - 1 ) == '1' ) d6Factor = 1.0;
			if( szLoc.charAt( i - 1 ) == '2' ) d6Factor = 2.0;
			if( szLoc.charAt( i - 1 ) == '3' ) d6Factor = 3.0;
			if( szLoc.charAt( i - 1 ) == '4' ) d6Factor = 4.0;
			if( szLoc.charAt( i - 1 ) == '5' ) d6Factor = 5.0;
			if( szLoc.charAt( i - 1 ) == '6' ) d6Factor = 6.0;
			if( szLoc.charAt( i - 1 ) == '7' ) d6Factor = 7.0;
			if( szLoc.charAt( i - 1 ) == '8' ) d6Factor = 8.0;
			if( szLoc.charAt( i - 1 ) == '9' ) d6Factor = 9.0;
			d6LOCAL	 += d6Factor * Math.pow( 10.0 , i - (chRightMost + 1) - (s ? 1 : 0) );
		}
		d6LOCAL = d6LOCAL * fFactor2;
		return d6LOCAL;
	}
}
