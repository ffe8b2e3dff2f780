package app.db;

public class SpaceRemover
{

/**
@param	szINPUT	input string
@return input without blank characters, or empty string
*/
	public static String removeSpaces( String szINPUT ) {
		StringBuffer szBuf = new StringBuffer("");
		int cch2  = szINPUT.length();
		int i, n0 = 0;
		char c;

		for (	i = 1; i <= cch2; i++) {
			c = szINPUT.charAt(i-1);
			// Only ' ' is removed; tabs and other whitespace stay.
			if( c != ' ' ) {
				n0++;
				szBuf.setLength( n0 );
				szBuf.setCharAt( n0 - 1 , c );
			}
		}
		return szBuf.toString();
	}

}
