/*
 * Static helpers for text, dates and one statistics routine. They build strings from
 * NUL-terminated char arrays, truncate and trim them, repeat a character, blank out control
 * characters and format the current clock time. parseDate turns fixed-position date text into a
 * DateFormatter, and toDate turns a DateFormatter into a java.util.Date at midnight. normalCdf
 * approximates the normal CDF from a quantile table. The methods share no state and need no call
 * order; parseDate can return null, and toDate maps a null input to a null Date.
 */
package app.db;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TextUtils {
  /**
   * The loop is bounded only by the NUL, not by the array length, so an array without a NUL makes
   * the read run off the end and throw ArrayIndexOutOfBoundsException. For example,
   * {'a','b','\0','c'} gives "ab".
   */
  public static String charsToString(char[] chars) {
	  // Builds a string from the characters that come before the first NUL
	  StringBuffer s = new StringBuffer();
	  int i = 0;
	  while(chars[i] != '\0'){
		  // setCharAt only accepts indexes below the current length, so the buffer is grown by one
		  // before index i is written.
		  s.setLength(i + 1);
		  s.setCharAt(i, chars[i]);
		  i++;
	  }
	  return s.toString();
  }

  /**
   * Returns null when the formatter is null or empty; otherwise it returns midnight of that day in
   * the default time zone.
   */
  public static Date toDate(DateFormatter dateTimeWrk)
	{
		Date date;
		if (dateTimeWrk != null && !dateTimeWrk.isEmpty())
		{
			Calendar c = Calendar.getInstance();
			// set(...) leaves the millisecond field untouched, so zeroing the whole time first
			// makes two calls for the same day produce equal Dates.
			c.setTimeInMillis(0);
			// Calendar months are zero-based, so the 1-based month is reduced by one. The default
			// Calendar is lenient, so out-of-range fields roll over; for example, day 32 of month
			// 1 becomes February 1.
			c.set(dateTimeWrk.getYear(), dateTimeWrk.getMonth() - 1, 
					dateTimeWrk.getDay(), 0, 0, 0);
			date = c.getTime();
		}
		else
			date = null;
		return date;
	}

  /**
   * Strings no longer than len come back unchanged, and truncate("abcdef", 3) gives "abc". A
   * negative len makes setLength throw IndexOutOfBoundsException.
   */
  public static String truncate(String s, int len) {
    StringBuffer sbNew = new StringBuffer(s);
    if (sbNew.length() > len) sbNew.setLength(len);
    return sbNew.toString();
  }

  /**
   * All three fields are read from the same Calendar instance, so they describe one instant in the
   * default time zone. The hour comes from HOUR_OF_DAY, so it is on a 24-hour clock.
   */
  public static String currentTime() {
    Calendar c = Calendar.getInstance(Locale.getDefault());
    int h, m, sec;
    h = c.get(Calendar.HOUR_OF_DAY);
    m = c.get(Calendar.MINUTE);
    sec = c.get(Calendar.SECOND);
    String result;
    // The parts are joined with colons in hour, minute, second order.
    result = NumberFormatter.format("##", h, "0") + ":";
    result += NumberFormatter.format("##", m, "0") + ":";
    result += NumberFormatter.format("##", sec, "0");
    return result;
  }

  /**
   * Each CR, LF, tab or NUL is replaced by a single space in place, so the length never changes;
   * "a\r\nb" becomes "a  b". Each character is handled on its own, so walking backwards gives the
   * same result as walking forwards.
   */
  public static String replaceControlChars(String str) {
    StringBuffer s = new StringBuffer(str);
    for(int i = s.length(); i >= 1; i--) {
      if (s.charAt(i - 1) == '\r' || s.charAt(i - 1) == '\n' ||
          s.charAt(i - 1) == '\t' || s.charAt(i - 1) == '\000')
        s.setCharAt(i - 1, ' ');
    }
    return s.toString();
  }

  /**
   * Reads day, month and year at fixed character positions and never checks the separators. A
   * value shorter than the pattern needs makes substring throw StringIndexOutOfBoundsException.
   */
  public static DateFormatter parseDate(String value, String pattern) {
    DateFormatter result = new DateFormatter();
    int day = 0, month = 0, year = 0;
    // compareTo returning 0 means an exact, case-sensitive match. Any pattern other than the two
    // handled here leaves all fields at 0, so the method returns null.
    if (pattern.compareTo("B") == 0) {
      // Characters 0-1, 3-4 and 6-7 give day, month and a two-digit year.
      day = (int)Math.round(NumberParser.parseNumber(value.substring(0, 2), ""));
      month = (int)Math.round(NumberParser.parseNumber(value.substring(3, 5), ""));
      year = (int)Math.round(NumberParser.parseNumber(value.substring(6, 8), ""));
      // Two-digit years are windowed, so "05/03/49" gives 2049 and "05/03/50" gives 1950. Year 00
      // becomes 2000, so the year can never be zero in this branch.
      if (year < 50) year += 2000;
        else year += 1900;
      result.setDate(day, month, year);
    }
    if (pattern.compareTo("DD/MM/AAAA") == 0) {
      day = (int)Math.round(NumberParser.parseNumber(value.substring(0, 2), ""));
      month = (int)Math.round(NumberParser.parseNumber(value.substring(3, 5), ""));
      // This pattern takes a four-digit year from characters 6-9.
      year = (int)Math.round(NumberParser.parseNumber(value.substring(6, 10), ""));
      // A year outside 1950..2100 is forced to 0, which makes the check below return null.
      if (year < 1950 || year > 2100) year = 0;
      result.setDate(day, month, year);
    }
    // A zero in any field discards the already-filled result, so "00/05/2020" and "10/05/1900"
    // both give null. No other day or month range check is made here.
    if (day == 0 || month == 0 || year == 0) result = null;

    return result;
  }

  // Approximates the normal CDF by linear interpolation in a table of quantiles
  public static double normalCdf(double value, double mean, double stdDev) {
    // A non-positive stdDev returns 0 before the table is built. A NaN z fails every comparison
    // below, so it also yields 0.
    double result = 0, phimin, phimax, z = 0, zmin, zmax;
    int i;
    double[] n, cent;
    if (stdDev <= 0) return 0;
    // Only indexes 1..199 are filled; index 0 stays unused, so the search and the bracket indexes
    // are 1-based.
    n = new double[200];
    cent = new double[200];
    // n[i] equals 0.005*i, and cent[i] is the matching value from the table of quantiles. Both
    // columns increase strictly and are symmetric about cent[100] = 0, which is what lets the
    // bracket search below work.
    n[1] = 0.005;
    cent[1] = -2.5758293035489;
    n[2] = 0.01;
    cent[2] = -2.32634787404084;
    n[3] = 0.015;
    cent[3] = -2.17009037758456;
    n[4] = 0.02;
    cent[4] = -2.05374891063182;
    n[5] = 0.025;
    cent[5] = -1.95996398454005;
    n[6] = 0.03;
    cent[6] = -1.88079360815125;
    n[7] = 0.035;
    cent[7] = -1.8119106729526;
    n[8] = 0.04;
    cent[8] = -1.75068607125217;
    n[9] = 0.045;
    cent[9] = -1.69539771027214;
    n[10] = 0.05;
    cent[10] = -1.64485362695147;
    n[11] = 0.055;
    cent[11] = -1.59819313992282;
    n[12] = 0.06;
    cent[12] = -1.55477359459685;
    n[13] = 0.065;
    cent[13] = -1.51410188761928;
    n[14] = 0.07;
    cent[14] = -1.47579102817917;
    n[15] = 0.075;
    cent[15] = -1.43953147093846;
    n[16] = 0.08;
    cent[16] = -1.40507156030963;
    n[17] = 0.085;
    cent[17] = -1.37220380899873;
    n[18] = 0.09;
    cent[18] = -1.34075503369022;
    n[19] = 0.095;
    cent[19] = -1.31057911216813;
    n[20] = 0.1;
    cent[20] = -1.2815515655446;
    n[21] = 0.105;
    cent[21] = -1.25356543847045;
    n[22] = 0.11;
    cent[22] = -1.22652812003661;
    n[23] = 0.115;
    cent[23] = -1.20035885803086;
    n[24] = 0.12;
    cent[24] = -1.17498679206609;
    n[25] = 0.125;
    cent[25] = -1.15034938037601;
    n[26] = 0.13;
    cent[26] = -1.1263911290388;
    n[27] = 0.135;
    cent[27] = -1.1030625561996;
    n[28] = 0.14;
    cent[28] = -1.08031934081496;
    n[29] = 0.145;
    cent[29] = -1.05812161768478;
    n[30] = 0.15;
    cent[30] = -1.03643338949379;
    n[31] = 0.155;
    cent[31] = -1.01522203321703;
    n[32] = 0.16;
    cent[32] = -0.994457883209753;
    n[33] = 0.165;
    cent[33] = -0.974113877059309;
    n[34] = 0.17;
    cent[34] = -0.954165253146194;
    n[35] = 0.175;
    cent[35] = -0.93458929107348;
    n[36] = 0.18;
    cent[36] = -0.915365087842814;
    n[37] = 0.185;
    cent[37] = -0.896473364001916;
    n[38] = 0.19;
    cent[38] = -0.877896295051228;
    n[39] = 0.195;
    cent[39] = -0.859617364241911;
    n[40] = 0.2;
    cent[40] = -0.841621233572914;
    n[41] = 0.205;
    cent[41] = -0.823893630338558;
    n[42] = 0.21;
    cent[42] = -0.80642124701824;
    n[43] = 0.215;
    cent[43] = -0.789191652658222;
    n[44] = 0.22;
    cent[44] = -0.772193214188685;
    n[45] = 0.225;
    cent[45] = -0.755415026360469;
    n[46] = 0.23;
    cent[46] = -0.738846849185214;
    n[47] = 0.235;
    cent[47] = -0.722479051928063;
    n[48] = 0.24;
    cent[48] = -0.706302562840088;
    n[49] = 0.245;
    cent[49] = -0.690308823933034;
    n[50] = 0.25;
    cent[50] = -0.674489750196082;
    n[51] = 0.255;
    cent[51] = -0.658837692736188;
    n[52] = 0.26;
    cent[52] = -0.643345405392917;
    n[53] = 0.265;
    cent[53] = -0.62800601443757;
    n[54] = 0.27;
    cent[54] = -0.612812991016627;
    n[55] = 0.275;
    cent[55] = -0.597760126042478;
    n[56] = 0.28;
    cent[56] = -0.582841507271216;
    n[57] = 0.285;
    cent[57] = -0.568051498338983;
    n[58] = 0.29;
    cent[58] = -0.553384719555673;
    n[59] = 0.295;
    cent[59] = -0.53883603027845;
    n[60] = 0.3;
    cent[60] = -0.524400512708041;
    n[61] = 0.305;
    cent[61] = -0.510073456968595;
    n[62] = 0.31;
    cent[62] = -0.495850347347453;
    n[63] = 0.315;
    cent[63] = -0.48172684958473;
    n[64] = 0.32;
    cent[64] = -0.467698799114508;
    n[65] = 0.325;
    cent[65] = -0.453762190169879;
    n[66] = 0.33;
    cent[66] = -0.439913165673234;
    n[67] = 0.335;
    cent[67] = -0.426148007841278;
    n[68] = 0.34;
    cent[68] = -0.412463129441405;
    n[69] = 0.345;
    cent[69] = -0.398855065642337;
    n[70] = 0.35;
    cent[70] = -0.385320466407568;
    n[71] = 0.355;
    cent[71] = -0.371856089385075;
    n[72] = 0.36;
    cent[72] = -0.358458793251194;
    n[73] = 0.365;
    cent[73] = -0.345125531470472;
    n[74] = 0.37;
    cent[74] = -0.331853346436817;
    n[75] = 0.375;
    cent[75] = -0.318639363964375;
    n[76] = 0.38;
    cent[76] = -0.305480788099397;
    n[77] = 0.385;
    cent[77] = -0.292374896226804;
    n[78] = 0.39;
    cent[78] = -0.279319034447454;
    n[79] = 0.395;
    cent[79] = -0.266310613204095;
    n[80] = 0.4;
    cent[80] = -0.2533471031358;
    n[81] = 0.405;
    cent[81] = -0.240426031142308;
    n[82] = 0.41;
    cent[82] = -0.227544976641149;
    n[83] = 0.415;
    cent[83] = -0.214701568001745;
    n[84] = 0.42;
    cent[84] = -0.201893479141851;
    n[85] = 0.425;
    cent[85] = -0.189118426272792;
    n[86] = 0.43;
    cent[86] = -0.176374164780861;
    n[87] = 0.435;
    cent[87] = -0.163658486233141;
    n[88] = 0.44;
    cent[88] = -0.150969215496777;
    n[89] = 0.445;
    cent[89] = -0.138304207961404;
    n[90] = 0.45;
    cent[90] = -0.125661346855074;
    n[91] = 0.455;
    cent[91] = -0.113038540644565;
    n[92] = 0.46;
    cent[92] = -0.10043372051147;
    n[93] = 0.465;
    cent[93] = -0.0878448378958717;
    n[94] = 0.47;
    cent[94] = -0.0752698620998299;
    n[95] = 0.475;
    cent[95] = -0.0627067779432138;
    n[96] = 0.48;
    cent[96] = -0.0501535834647337;
    n[97] = 0.485;
    cent[97] = -0.0376082876612559;
    n[98] = 0.49;
    cent[98] = -0.0250689082587111;
    n[99] = 0.495;
    cent[99] = -0.0125334695080693;
    n[100] = 0.5;
    cent[100] = 0;
    n[101] = 0.505;
    cent[101] = 0.0125334695080693;
    n[102] = 0.51;
    cent[102] = 0.0250689082587111;
    n[103] = 0.515;
    cent[103] = 0.0376082876612559;
    n[104] = 0.52;
    cent[104] = 0.0501535834647337;
    n[105] = 0.525;
    cent[105] = 0.0627067779432138;
    n[106] = 0.53;
    cent[106] = 0.0752698620998299;
    n[107] = 0.535;
    cent[107] = 0.0878448378958718;
    n[108] = 0.54;
    cent[108] = 0.10043372051147;
    n[109] = 0.545;
    cent[109] = 0.113038540644565;
    n[110] = 0.55;
    cent[110] = 0.125661346855074;
    n[111] = 0.555;
    cent[111] = 0.138304207961405;
    n[112] = 0.56;
    cent[112] = 0.150969215496777;
    n[113] = 0.565;
    cent[113] = 0.163658486233141;
    n[114] = 0.57;
    cent[114] = 0.176374164780861;
    n[115] = 0.575;
    cent[115] = 0.189118426272792;
    n[116] = 0.58;
    cent[116] = 0.201893479141851;
    n[117] = 0.585;
    cent[117] = 0.214701568001744;
    n[118] = 0.59;
    cent[118] = 0.227544976641149;
    n[119] = 0.595;
    cent[119] = 0.240426031142308;
    n[120] = 0.6;
    cent[120] = 0.2533471031358;
    n[121] = 0.605;
    cent[121] = 0.266310613204095;
    n[122] = 0.61;
    cent[122] = 0.279319034447454;
    n[123] = 0.615;
    cent[123] = 0.292374896226804;
    n[124] = 0.62;
    cent[124] = 0.305480788099397;
    n[125] = 0.625;
    cent[125] = 0.318639363964375;
    n[126] = 0.63;
    cent[126] = 0.331853346436817;
    n[127] = 0.635;
    cent[127] = 0.345125531470472;
    n[128] = 0.64;
    cent[128] = 0.358458793251194;
    n[129] = 0.645;
    cent[129] = 0.371856089385075;
    n[130] = 0.65;
    cent[130] = 0.385320466407568;
    n[131] = 0.655;
    cent[131] = 0.398855065642337;
    n[132] = 0.66;
    cent[132] = 0.412463129441405;
    n[133] = 0.665;
    cent[133] = 0.426148007841278;
    n[134] = 0.67;
    cent[134] = 0.439913165673234;
    n[135] = 0.675;
    cent[135] = 0.45376219016988;
    n[136] = 0.68;
    cent[136] = 0.467698799114508;
    n[137] = 0.685;
    cent[137] = 0.48172684958473;
    n[138] = 0.69;
    cent[138] = 0.495850347347453;
    n[139] = 0.695;
    cent[139] = 0.510073456968595;
    n[140] = 0.7;
    cent[140] = 0.524400512708041;
    n[141] = 0.705;
    cent[141] = 0.53883603027845;
    n[142] = 0.71;
    cent[142] = 0.553384719555673;
    n[143] = 0.715;
    cent[143] = 0.568051498338983;
    n[144] = 0.72;
    cent[144] = 0.582841507271216;
    n[145] = 0.725;
    cent[145] = 0.597760126042478;
    n[146] = 0.73;
    cent[146] = 0.612812991016627;
    n[147] = 0.735;
    cent[147] = 0.62800601443757;
    n[148] = 0.74;
    cent[148] = 0.643345405392917;
    n[149] = 0.745;
    cent[149] = 0.658837692736188;
    n[150] = 0.75;
    cent[150] = 0.674489750196082;
    n[151] = 0.755;
    cent[151] = 0.690308823933034;
    n[152] = 0.76;
    cent[152] = 0.706302562840088;
    n[153] = 0.765;
    cent[153] = 0.722479051928063;
    n[154] = 0.77;
    cent[154] = 0.738846849185214;
    n[155] = 0.775;
    cent[155] = 0.755415026360469;
    n[156] = 0.78;
    cent[156] = 0.772193214188685;
    n[157] = 0.785;
    cent[157] = 0.789191652658222;
    n[158] = 0.79;
    cent[158] = 0.80642124701824;
    n[159] = 0.795;
    cent[159] = 0.823893630338558;
    n[160] = 0.8;
    cent[160] = 0.841621233572914;
    n[161] = 0.805;
    cent[161] = 0.859617364241912;
    n[162] = 0.81;
    cent[162] = 0.877896295051229;
    n[163] = 0.815;
    cent[163] = 0.896473364001916;
    n[164] = 0.82;
    cent[164] = 0.915365087842814;
    n[165] = 0.825;
    cent[165] = 0.93458929107348;
    n[166] = 0.83;
    cent[166] = 0.954165253146194;
    n[167] = 0.835;
    cent[167] = 0.974113877059309;
    n[168] = 0.84;
    cent[168] = 0.994457883209753;
    n[169] = 0.845;
    cent[169] = 1.01522203321703;
    n[170] = 0.85;
    cent[170] = 1.03643338949379;
    n[171] = 0.855;
    cent[171] = 1.05812161768478;
    n[172] = 0.86;
    cent[172] = 1.08031934081496;
    n[173] = 0.865;
    cent[173] = 1.1030625561996;
    n[174] = 0.87;
    cent[174] = 1.1263911290388;
    n[175] = 0.875;
    cent[175] = 1.15034938037601;
    n[176] = 0.88;
    cent[176] = 1.17498679206609;
    n[177] = 0.885;
    cent[177] = 1.20035885803086;
    n[178] = 0.89;
    cent[178] = 1.22652812003661;
    n[179] = 0.895;
    cent[179] = 1.25356543847045;
    n[180] = 0.9;
    cent[180] = 1.2815515655446;
    n[181] = 0.905;
    cent[181] = 1.31057911216813;
    n[182] = 0.91;
    cent[182] = 1.34075503369022;
    n[183] = 0.915;
    cent[183] = 1.37220380899873;
    n[184] = 0.92;
    cent[184] = 1.40507156030963;
    n[185] = 0.925;
    cent[185] = 1.43953147093846;
    n[186] = 0.93;
    cent[186] = 1.47579102817917;
    n[187] = 0.935;
    cent[187] = 1.51410188761928;
    n[188] = 0.94;
    cent[188] = 1.55477359459685;
    n[189] = 0.945;
    cent[189] = 1.59819313992282;
    n[190] = 0.95;
    cent[190] = 1.64485362695147;
    n[191] = 0.955;
    cent[191] = 1.69539771027214;
    n[192] = 0.96;
    cent[192] = 1.75068607125217;
    n[193] = 0.965;
    cent[193] = 1.8119106729526;
    n[194] = 0.97;
    cent[194] = 1.88079360815125;
    n[195] = 0.975;
    cent[195] = 1.95996398454005;
    n[196] = 0.98;
    cent[196] = 2.05374891063182;
    n[197] = 0.985;
    cent[197] = 2.17009037758456;
    n[198] = 0.99;
    cent[198] = 2.32634787404084;
    n[199] = 0.995;
    cent[199] = 2.5758293035489;

    // The value is standardised so one table serves every mean and stdDev.
    z = (value - mean) / stdDev;
    // Outside the table the result is clamped, so just past cent[199] it jumps from 0.995 to 1,
    // and below cent[1] it drops from 0.005 to 0.
    if (z > cent[199]) result = 1;
    if (z < cent[1]) result = 0;
    if (z <= cent[199] && z >= cent[1]) {
      result = 0;
      int found = 0;
      // The search returns the first segment [cent[i], cent[i+1]] that contains z. A z equal to an
      // interior knot matches the lower segment, but both segments give n[i] there, so the result
      // is the same.
      for(i = 1; i <= 198; i++){
	if (z <= cent[i + 1] && z >= cent[i]) {
	  found = i;
	  break;
	}
      }
      // Because the table increases and z is already known to lie inside it, found is always set.
      // The guard only keeps the default result of 0.
      if (found > 0) {
	zmin = cent[found];
	zmax = cent[found + 1];
	phimin = n[found];
	phimax = n[found + 1];
	// For value 10, mean 0 and stdDev 10, z = 1.0 falls in segment 168 (0.994458..1.015222). The
	// result is 0.84 + 0.005*(0.005542/0.020764), about 0.84133.
	result = phimin + (phimax - phimin) * (z - zmin) / (zmax - zmin);
      }
    }

    return result;
  }

  /**
   * Only the space character counts as trailing, so tabs and other whitespace stay. "ab  " gives
   * "ab" and "   " gives "".
   */
  public static String trimTrailing(String s) {
	int i, n, cont = 0;
	StringBuffer wrkStr = new StringBuffer(s);
	n = wrkStr.length();
	for (i = n; i >= 1; i--)
	{
		// The count stops at the first non-space from the end, so spaces inside the text are kept.
		if (wrkStr.charAt(i-1) != ' ') break;
		cont++;
	}
	wrkStr.setLength(n - cont);
	return wrkStr.toString();
  }

  /**
   * A zero or negative n gives an empty string, and repeat('-', 3) gives "---".
   */
  public static String repeat(char ch, int n) {
    String s = "";
    for(int i = 1; i <= n; i++) s += ch;
    return s;
  }
}
