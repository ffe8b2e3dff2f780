package app.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a delimited file line by line into lineBuffer, then counts and cuts fields with optional
 * double-quote handling. The delimiter defaults to ';'.
 */
public class CsvFile {
	File file;
	StringBuffer lineBuilder;
	boolean reading;
	boolean writing;
	long position;
	FileInputStream input;
	FileOutputStream output;
	char[] lineBuffer;
	
	int fieldEnd;
	boolean enabled;
	char delimiter;
	boolean quoteAware;
	boolean trimmed;
	private final int bufferSize = 8000;
	byte[] byteBuffer;
	int bufferPos;
	int bufferEnd;
	boolean pendingFlush;
	
	public CsvFile(File file) {
		this.position = 0;
		this.reading = false;
		this.writing = false;
		delimiter = ';';
		fieldEnd = 0;
		enabled=false;
		this.delimiter=';';
		quoteAware=true;
		trimmed=false;
		this.file=file;
		// readLine stores each character here and in the caller's buffer. Lines longer than 2500
		// characters, or than the caller's buffer, overflow.
		lineBuffer=new char[2500];
		lineBuilder = new StringBuffer();
		lineBuilder.setLength(0);		
		// Preparar buffers
		byteBuffer = new byte[bufferSize];
		// bufferPos is 1-based, so bufferPos-1 bytes are pending. write never fills byteBuffer and
		// sends characters straight to the stream.
		bufferPos=1;
		bufferEnd=0;
		pendingFlush=false;
	}


	public CsvFile(String fileName) {
		this.position = 0;
		this.reading = false;
		this.writing = false;
		delimiter = ';';
		fieldEnd = 0;
		enabled=false;
		this.delimiter=';';
		quoteAware=true;
		trimmed=false;
		file=new File(fileName);
		lineBuffer=new char[2500];
		lineBuilder = new StringBuffer();
		lineBuilder.setLength(0);		
		// Preparar buffers
		byteBuffer = new byte[bufferSize];
		bufferPos=1;
		bufferEnd=0;
		pendingFlush=false;
		
	}
	/**
	 * "w" truncates and "a" appends, both creating the file if missing. "r" reads. Any other mode
	 * string leaves the file unopened, and open failures are only printed. A stream still open
	 * from an earlier call is closed first.
	 */
	public  void open (String mode) {
		close();
		if ((mode.compareTo("w")==0)||(mode.compareTo("a")==0)){
			if (!file.exists()) 
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		if (mode.compareTo("r")==0){
			position=0;
			reading = true;
			writing = false;
			
			try {
				input = new FileInputStream(file);
			} catch (Exception e) {
			reading = false;
			e.printStackTrace();}
		
			
		}		
		if (mode.compareTo("w")==0){
			position=0;
			reading = false;
			writing = true;
			try {
				output = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (mode.compareTo("a")==0){
			position=0;
			reading = false;
			writing = true;
			try {
				output = new FileOutputStream(file,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public  void close () {
		try {
			if (reading==true) input.close();
			if (writing==true) {
				if ((bufferPos>1)&&(pendingFlush==true)) {
					output.write(byteBuffer,0,bufferPos-1);
					bufferPos=1;			
				}
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * OutputStream.write(int) keeps the low 8 bits, so a character above 255 loses its high byte.
	 * Returns false unless opened with "w" or "a".
	 */
	public boolean write(String value) {
		
		char[] chars = null;
		char character;
		int length;		

		length=value.length();
		chars = value.toCharArray();
		try {
			if (!writing) return false;
			
			for (int i = 0; i <= length - 1; i++) {
				character = chars[i];
				output.write(character);
				position=position+1;
			}
			return true;
		} catch (Exception e) {
			if (e!=null ) {
				e.printStackTrace();
			}
			return false;
		}
	}
	/**
	 * Sets fieldEnd to the index just after the delimiter that starts the field, with field 1
	 * starting at 0. For example, in a;b;c field 2 gives fieldEnd 2.
	 */
	public  boolean seekField (int field){
		if (!enabled)  {
			fieldEnd=0;
			return(false);
		}
		if (field==1) {
			fieldEnd=0;
			return true;
		}
		if (field>countFields()) {				
			fieldEnd=0;
			return(false);
		}
		
		String line;
		line=TextUtils.charsToString(lineBuffer);		
		
		int length;
		length=line.length();
		if (length==0) return false;
		
		if (!quoteAware) {
			fieldEnd=0;
			int counter = 1;
			for (int i2 = 0; i2 <= length - 1; i2++) {
				if (line.charAt(i2) == delimiter) counter++;	
				if (counter == field) {
					fieldEnd=i2+1;
					break;
				}
			}
		} 
			
		if (quoteAware){
			boolean lastQuote;
			boolean lastPattern;
			int counter;
			
			counter = 1;
			lastQuote=false;
			lastPattern = false;
			
			for (int i2 = 0; i2 <= length - 1; i2++) {
				
				
				
				if (
					(line.charAt(i2)== delimiter )&&
					(!lastQuote))
				 	counter++;
				if ((line.charAt(i2)=='"')&&(!lastQuote)) 
					{
						lastQuote=true;
						lastPattern=false;
					} else {
						if ((line.charAt(i2)=='"')&&(lastQuote)) 
							{
								if (!((i2<length-1)&&(line.charAt(i2+1)!='"')&&(!lastPattern))) {
									if (lastPattern == true){ 
										lastPattern=false;
									} else {
										lastPattern=true;
									}
								} else {
									lastQuote=false;
								}
							}
					}
				if (counter==field){
					fieldEnd = i2+1;
					return true;
				}
			}		
		}
		return(true);		
	}
	/**
	 * A carriage return is stored as NUL and a NUL as a space, and the buffers are cleared first,
	 * so no characters of an earlier line are left behind. It returns false for an empty line, for
	 * a failed read and for a last line with no trailing newline, even though that line's
	 * characters are already stored.
	 */
	public boolean readLine(char[] buffer) {
		char character;
		
		try {
			if (!reading) return false;
			if (input.available()==0) return false;
			Arrays.fill(lineBuffer, (char)0);
			Arrays.fill(buffer, (char)0);
			character=(char)input.read();
			position++;	
			int i = -1;
			while (character!='\n') {
				i++;
				if (character==0) character=' ';
				if (character=='\r') character=(char)0;
				lineBuffer[i]=character;
				buffer[i]=character;
				if (input.available()==0) return false;
				character=(char)input.read();
		      position++;
			}
			if (i != -1) return true;
			return false;
		} catch (Exception e) {
			if (e!=null ) {
				e.printStackTrace();
			}
			return false;
		}
	}
	/**
	 * Delimiters inside quotes do not count. For example, a;"b;c";d gives 3 when quote-aware and 4
	 * when not.
	 */
	public int countFields() {
		if (!enabled) return 0;
		String line;		
		line=TextUtils.charsToString(lineBuffer);
		int length;
		length=line.length();
		if (length==0) return 0;		
		int counter = 0;
		if (!quoteAware) {
			counter = 1;
			for (int i = 0; i <= length - 1; i++) {
				if (line.charAt(i) == delimiter) counter++;				
			}
		} 
		if (quoteAware){			
			char last;
			// first: inside a quoted field; second: a doubled quote is pending
			boolean first;
			boolean second;
			counter = 1;
			first = false;
			second = false;
			for (int i = 0; i <= length - 1; i++) {			
				
				last = line.charAt(i);
				if ((last== delimiter )&&(!first)) counter++;
				if ((last=='"')&&(!first)) {
					first = true;
				} else {
					if ((last=='"')&&(first)) {
						if ((i < length - 1)&&(line.charAt(i + 1)!= '"')&&(!second)) {
							first = false;
						} else if (second) {
							second = false;
						} else {
							second = true;
						}
					}
				}
			}
		}		
		return (counter);
		
	}
	public void setTrimmed (boolean value){
		this.trimmed=value;
	}
	public void setQuoteAware(boolean value) {
		this.quoteAware=value;
	}
	public void setEnabled(boolean value) {
		enabled=value;
	}
	public void setDelimiter ( char value){
		delimiter=value;
	}
	/**
	 * Subtracting 2 from the next field's start drops the delimiter. For example, in a;b;c field 2
	 * gives start 2 and stop 2, so "b". A field that the line does not hold gives "".
	 */
	public String getField(int field){
		int start,stop;
		String line;		
		line=TextUtils.charsToString(lineBuffer);
		int length;
		length=line.length();
		
		String result="";
		if (length==0) return(result);
		
		if (seekField(field)) {
			start=fieldEnd;
		} else {
			start = length;
		}
		if (seekField(field + 1)) {
			stop = fieldEnd-2;
		} else {
			stop = length - 1;
		}
		if (stop >= start)  {
			result = line.substring(start, stop + 1);
			
			// A field wrapped in quotes loses them and its doubled quotes collapse. For example,
			// "x""y" becomes x"y.
			if (quoteAware && result.length() > 1 && result.charAt(0) == '"' && result.charAt(result.length() - 1) == '"')  {
				result = result.substring(1, result.length() - 1);
				String temp = "";
				int i = 1;
				int last = result.length();
				while (i <= last) {
					if (i != last) {
						if (!((result.charAt(i - 1)== '"')&&(result.charAt(i )== '"'))) {
							temp = temp + result.charAt(i - 1);								
						}
					} else {
						temp = temp + result.charAt(i - 1);
					}
					i++;
				}
				result = temp;
			}
		}
		return result;
		
	}

}
