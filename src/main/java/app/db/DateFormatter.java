package app.db;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//
//Implementacion de Formateo de Fecha
//
public class DateFormatter {
	
	// Placeholders for date
	private int day, month, year;
	
	// Defaults for an empty date
	public DateFormatter() {
			// Placeholder values; while empty is true format() never prints them and returns zero
			// strings instead.
			day    = 31;
			month  = 12;
			year   = 2000;
			empty  = true;
	}
	
	// Formatter holding today's date
	public static DateFormatter ofToday() {
		DateFormatter df = new DateFormatter();
		// Calendar.MONTH is zero-based; +1 yields 1..12, matching meses[month-1] in format().
		Calendar dt = Calendar.getInstance( Locale.getDefault() );
		df.setDate(
				dt.get( Calendar.DAY_OF_MONTH ),
				dt.get( Calendar.MONTH ) + 1,
				dt.get( Calendar.YEAR )
		);
		return df;
	}
	
	// Fast in and out conversion without instance for convenience
	public static String formatDate( String format, Date refDate, String separator ) {
		DateFormatter df = new DateFormatter();
		// A null refDate yields the all-zero string for the chosen pattern.
		df.setFromDate( refDate );
		return df.format( format, separator );
	}	
	
	    private boolean empty;
		public boolean isEmpty() {
			return empty;
		}
		
		/**
		 * Pattern tokens are D, M or Y followed by 0 or # (0 passes fill "0" to NumberFormatter, #
		 * an empty one), ML or Ml for the month name uppercased or as listed, E or e for literal
		 * DE or de, and '/', '-', ' ' or any other character copied as is. A year token followed
		 * by "##" or "00" gives all four digits.
		 */
		public String format( String format, String rot_lint ) {
			
			String[] meses = new String[] {
			        "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			        "Septiembre", "Octubre", "Noviembre", "Diciembre" };
			
			String local_format, fecha_system;
			
			//
			// Shortcut letters select predefined formats
			//
			int len = rot_lint.length();
			for ( int i = 1; i <= len; i += 1 ) rot_lint.charAt( i - 1 );
			local_format = format;
			// Only the first character is checked: any format starting with A, B, C or X is
			// replaced whole, so "Xyz" becomes "M0/Y0".
			if ( format.compareTo("") == 0 ) local_format = "B";
			fecha_system = local_format;
			if ( local_format.charAt( 0 ) == 'A' ) fecha_system = "D0/M0/Y###";
			if ( local_format.charAt( 0 ) == 'B' ) fecha_system = "D0/M0/Y0";
			if ( local_format.charAt( 0 ) == 'C' ) fecha_system = "D0/M0";
			if ( local_format.charAt( 0 ) == 'X' ) fecha_system = "M0/Y0";
			int long_fecha = fecha_system.length();
			// Empty dates skip parsing; patterns not listed fall back to "00/00/00".
			if ( empty )
				if ( fecha_system.compareTo("D0/M0/Y###") == 0 || fecha_system.compareTo("D0/M0/Y000") == 0 ) return "00/00/0000";
				else if ( fecha_system.compareTo("D0/M0/Y0") == 0 ) return "00/00/00";
				else if ( fecha_system.compareTo("D0/M0") == 0 ) return "00/00";
				else if ( fecha_system.compareTo("M0/Y0") == 0 ) return "00/00";
				else if ( fecha_system.compareTo("D0M0Y0") == 0 ) return "000000";
				else if ( fecha_system.compareTo("D0M0") == 0 ) return "0000";
				else if ( fecha_system.compareTo("M0Y0") == 0 ) return "0000";
				else return "00/00/00";
			StringBuffer bufd = new StringBuffer( "" );
			int pd = 0;
			// Each pass reads at most one day, month, year, E, e and separator token, in that
			// order; a pass that reads none copies the character at pd.
			while ( pd <= long_fecha - 1 && pd <= fecha_system.length() - 1 ) {
				int passStart = pd;
				boolean dia = false;
				boolean dia000 = false;
				if ( fecha_system.charAt( pd ) == 'D' ) {
					pd = pd + 1;
					// A pattern ending right after D, M or Y makes charAt throw
					// StringIndexOutOfBoundsException.
					if ( fecha_system.charAt( pd ) == '0' ) {
						pd = pd + 1;
						dia = true;
						dia000 = true;
					}
					else {
						if ( fecha_system.charAt( pd ) == '#' ) {
							pd = pd + 1;
							dia = true;
						}
					}
					if ( dia == true ) {
						if ( dia000 == true ) bufd.append( NumberFormatter.format( "##", day, "0" ) );
						if ( dia000 == false ) bufd.append( NumberFormatter.format( "##", day, "" ) );
					}
				}
				if ( pd > fecha_system.length() - 1 ) break;
				boolean mes = false;
				boolean mes000 = false;
				boolean mesL = false;
				boolean mesl = false;
				if ( fecha_system.charAt( pd ) == 'M' ) {
					pd = pd + 1;
					if ( fecha_system.charAt( pd ) == 'L' ) {
						pd = pd + 1;
						mes = true;
						mesL = true;
					}
					else {
						if ( fecha_system.charAt( pd ) == 'l' ) {
							pd = pd + 1;
							mes = true;
							mesl = true;
						}
						else {
							if ( fecha_system.charAt( pd ) == '0' ) {
								pd = pd + 1;
								mes = true;
								mes000 = true;
							}
							else {
								if ( fecha_system.charAt( pd ) == '#' ) {
									pd = pd + 1;
									mes = true;
								}
							}
						}
					}
					if ( mes == true ) {
						// Month names need month in 1..12, or the array index throws.
						if ( mesL == true ) bufd.append( meses[ month-1 ].toUpperCase() );
						if ( mesl == true ) bufd.append( meses[ month-1 ] );
						if ( mesL == false && mesl == false ) {
							if ( mes000 == true ) bufd.append( NumberFormatter.format( "##", month, "0" ) );
							if ( mes000 == false ) bufd.append( NumberFormatter.format( "##", month, "" ) );
						}
					}
				}
				if ( pd > fecha_system.length() - 1 ) break;
				boolean ano = false;
				boolean ano000 = false;
				boolean ano000F = false;
				if ( fecha_system.charAt( pd ) == 'Y' ) {
					pd = pd + 1;
					if ( fecha_system.charAt( pd ) == '0' ) {
						pd = pd + 1;
						ano = true;
						ano000 = true;
					}
					else {
						if ( fecha_system.charAt( pd ) == '#' ) {
							pd = pd + 1;
							ano = true;
						}
					}
					if ( ano == true ) {
						// A following "##" or "00" selects the four-digit year; otherwise the year
						// is offset from 2000 or 1900: 2024 gives 24, 1999 gives 99, 1850 gives 0
						// after clamping.
						if ( pd <= fecha_system.length() - 2 ) {
							if ( fecha_system.charAt( pd ) == '#' || fecha_system.charAt( pd ) == '0' ) {
								if ( fecha_system.charAt( pd + 1 ) == fecha_system.charAt( pd ) ) {
									pd = pd + 2;
									ano000F = true;
								}
							}
						}
						int yr = year;
						if ( year >= 2000 ) yr = yr - 2000;
						else yr = yr - 1900;
						if ( yr < 0 ) yr = 0;
						if ( ano000 == true && ano000F == false ) bufd.append( NumberFormatter.format( "##", yr, "0" ) );
						if ( ano000 == false && ano000F == false ) bufd.append( NumberFormatter.format( "##", yr, "" ) );
						if ( ano000 == true && ano000F == true ) bufd.append( NumberFormatter.format( "####", year, "0" ) );
						if ( ano000 == false && ano000F == true ) bufd.append( NumberFormatter.format( "####", year, "" ) );
					}
				}
				if ( pd > fecha_system.length() - 1 ) break;
				if ( fecha_system.charAt( pd ) == 'E' ) {
					pd = pd + 1;
					bufd.append( "DE" );
				}
				if ( pd > fecha_system.length() - 1 ) break;
				if ( fecha_system.charAt( pd ) == 'e' ) {
					pd = pd + 1;
					bufd.append( "de" );
				}
				if ( pd > fecha_system.length() - 1 ) break;
				if ( fecha_system.charAt( pd ) == '/' || fecha_system.charAt( pd ) == '-' || fecha_system.charAt( pd ) == ' ' ) {
					bufd.append( fecha_system.charAt( pd ) );
					pd = pd + 1;
				}
				if ( pd == passStart ) bufd.append( fecha_system.charAt( pd++ ) );
			}
			return bufd.toString();
		}
		
		public int getDay() {
			return day;
		}
		
		public int getMonth() {
			return month;
		}
		
		public int getYear() {
			return year;
		}
		
		public void setDate( int day, int month, int year ) {
			this.day   = day;
			this.month = month;
			this.year  = year;
			empty = false;
		}
		
		// Sets the date from a java.util.Date; null marks it empty
		public void setFromDate( Date date ) {
			if ( date == null ) {
				empty = true;
				return;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime( date ); 
			this.day   = cal.get( Calendar.DAY_OF_MONTH );
			this.month = cal.get( Calendar.MONTH ) + 1;
			this.year  = cal.get( Calendar.YEAR );
			empty = false;
		}
	}
