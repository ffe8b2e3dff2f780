/*
 * Gives one table a single API over two back ends: an Android SQLite database, or a JDBC
 * connection when jdbcMode is true. Subclasses register columns with addColumn and may set
 * selectSql, countSql, orderBy and createSql; openQuery then runs the select and count queries and
 * leaves cursor or resultSet ready for the getters. Writes go prepareInsert, then setters, then
 * insert or update: in SQLite mode the setters fill a ContentValues, and in JDBC mode they change
 * the result set's current or insert row directly. Errors go to reportError or reportErrorMessage,
 * which may set the static failed flag, after which most methods return defaults at once.
 */
package app.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

//--------------------------------------------------------------------

public  class TableAccessor {
   
   /**
    * These constants pick how openQuery builds its JDBC statement; mode records the last one used
    * so that finalize knows what to close.
    */
   public static int MODE_STATEMENT=1;
   public static int MODE_PREPARED=2;
   public static int MODE_CALLABLE=3;
   
   // Acceso SQLite 
   
   protected SQLiteDatabase database;
	protected Cursor cursor;
	protected Cursor countCursor;
	protected ContentValues values;
	
   // Acceso JDBC    
   
   protected Connection connection;
   /**
    * Sizes doubleValues to 576 slots and gives the column vectors their starting capacity, so
    * SQLite cursor column indexes used with doubleValues must stay below 576.
    */
   private final  int capacity=575;  
   protected ResultSet resultSet;
   protected ResultSet countResultSet;
   protected PreparedStatement preparedStatement;
   protected PreparedStatement updateStatement;
   protected CallableStatement callableStatement;
   protected Statement statement;
   protected Statement countStatementScroll;
   protected PreparedStatement countStatement;
   protected String selectSql="";
   protected String countSql="";   
   protected String columnList="";
   protected String whereSql="";   
   protected String[] whereArgs;
   private long rowId;
   protected String orderBy="";
   protected PreparedStatement[] statements;
   
   String dateMask="Y###-M0-D0";
   private String createSql="";
   private boolean logZeroCodes=true;
   private boolean abortZeroCodes=true;
   private int rowCount=0;
   /**
    * Doubles set in SQLite mode, indexed by cursor column index; putDoubleValues copies them into
    * values before each write.
    */
   double[] doubleValues = new double[capacity+1];
   static String logFile ="";
   static boolean logToFile;

   // Misc
   protected boolean jdbcMode=false;
   protected boolean cachedFlag=false;
   protected String tableName;
   /**
    * Static, so one error in any accessor makes every instance's getters, setters and writes
    * return early, until any constructor resets it to false.
    */
   protected static boolean failed = false;
   private int mode=MODE_STATEMENT;
   Context context;
   Activity activity;
   protected String[] columnNames;
   protected boolean enabled;
   protected Vector<String> columnNameList;
   protected Vector<Class> columnTypes;
   protected boolean dirty=false;
   protected String extraSql="";
   protected String extraText="";
   private int fetchSize=50;
   private int resultType;

	/**
	 * Building any accessor clears the shared failed flag, which also re-enables every other
	 * instance.
	 */
	protected TableAccessor(SQLiteDatabase database,String name,Context context,Activity activity) {
		super();
		this.database=database;
		tableName=name;
		failed=false;
		mode=MODE_STATEMENT;
		this.context=context;
		this.activity=activity;
		columnNames = new String[10];
		enabled = true;
		columnNameList=new Vector<String>(capacity+1);
		columnTypes=new Vector<Class>(capacity+1);		
		fetchSize=50;
	};
	
	@SuppressWarnings("unchecked")
   public void addColumn(String columnName,Class type){
	   this.columnNameList.addElement(columnName);
	   this.columnTypes.addElement(type);
      if (columnList.compareTo("")!= 0) columnList+= ",";
	   columnList+= "\"" + columnName + "\"";
	}
		
	public void dropTable() {
		execute ("DROP TABLE " + tableName);
	};

	/**
	 * With an existing table and forcePurge false nothing happens; otherwise the table is dropped
	 * if present and createSql, set through setCreateSql, is executed.
	 */
	public void createTable(boolean forcePurge) {
		
		if  (tableExists()){
			if (forcePurge) {
				dropTable();					
			} else {
				return;
			}
		}
		execute (createSql);
		
	};
	/**
	 * In SQLite mode exceptions from execSQL reach the caller; in JDBC mode an SQLException with
	 * error code 0 is dropped without any report.
	 */
	public void execute (String sql){
		
		if (!jdbcMode) database.execSQL(sql);
		if (jdbcMode) {
			try {
	      	updateStatement = connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
	      	updateStatement.setFetchSize(fetchSize);
	      	updateStatement.execute();			
	      	updateStatement.close();
	      } catch (SQLException e) {
			
	         if (e.getErrorCode() != 0) reportError(e);
			}
		}
	}
	
	/**
	 * Without logToFile a dialog is shown, marked fatal in JDBC mode, and failed is set. With
	 * logToFile the message is appended to the log file, and the abort line, failed and finishing
	 * the activity follow unless errorCode is 0 and either logZeroCodes or abortZeroCodes is
	 * false.
	 */
	public void reportErrorMessage(String message,int errorCode) {
		
		if (!logToFile) {
			ErrorDialog errorDialog= new ErrorDialog(this,context,activity);
			errorDialog.message = "Error Accediendo a Tabla SQL : " + tableName+"\r\n";
			errorDialog.message +=  "Texto del Error              : " + TextUtils.replaceControlChars(message) + " (Codigo = " + errorCode + ")\r\n";
	      errorDialog.fatal=jdbcMode;
	      errorDialog.errorCode=errorCode ;
	      errorDialog.showError();
			failed = true;
		} else {
			CsvFile logFile=new CsvFile(TableAccessor.logFile);
			logFile.open( "a");
			logFile.write ("Error Accediendo a Tabla SQL : " + tableName+"\r\n");
			logFile.write ("Texto del Error              : " + message + " (Codigo = " + errorCode + ")\r\n");
			logFile.write (TextUtils.repeat('-',80)+"\r\n");				
		   if (!( (errorCode == 0) && (!logZeroCodes))){
				if (!((errorCode == 0)&&(!abortZeroCodes))) {
					logFile.write ("Aplicacion Abortada a las "+ DateFormatter.formatDate("B",TextUtils.toDate(DateFormatter.ofToday()),"") + " " + TextUtils.currentTime()+"\r\n");
					logFile.write (TextUtils.repeat('*',80)+"\r\n");
					failed = true;
					activity.finish();
				}
			}			
			logFile.close();
			
		}
	};

	/**
	 * Codes 0 and 100 count as zero codes. With logZeroCodes false such an error shows no dialog
	 * and aborts nothing; with logZeroCodes true but abortZeroCodes false it shows the dialog
	 * without setting failed. In file mode the two message lines are always written, and the abort
	 * lines and finishing the activity follow the same rule.
	 */
	public void reportError(SQLException sqlError) {
		
		if (!logToFile) {
			ErrorDialog errorDlg= new ErrorDialog(this,context,activity);
			errorDlg.message = "Error Accediendo a Tabla SQL : " + tableName+"\r\n";
			errorDlg.message +=  "Texto del Error              : " + sqlError.getMessage() + " ( Codigo = " +sqlError.getErrorCode() + " )\r\n";
			errorDlg.errorCode = sqlError.getErrorCode();
			errorDlg.fatal =jdbcMode;
			if (!(((sqlError.getErrorCode() == 0) ||(sqlError.getErrorCode() == 100)) && (!logZeroCodes))){
				errorDlg.showError();
				if (!(((sqlError.getErrorCode() == 0)||(sqlError.getErrorCode() == 100)) && (!abortZeroCodes))) failed = true;
		  	}
		} else {
			CsvFile logFile=new CsvFile(TableAccessor.logFile);
			logFile.open( "a");
			logFile.write ("Error Accediendo a Tabla SQL : " + tableName+"\r\n");
			logFile.write ("Texto del Error              : " + sqlError.getMessage() + " ( Codigo = " +sqlError.getErrorCode() + " )\r\n");
			logFile.write (TextUtils.repeat('-',80)+"\r\n");				
		    if (!(((sqlError.getErrorCode() == 0) ||(sqlError.getErrorCode() == 100)) && (!logZeroCodes))){
				if (!(((sqlError.getErrorCode() == 0)||(sqlError.getErrorCode() == 100))&&(!abortZeroCodes))) {
					logFile.write ("Aplicacion Abortada a las "+ DateFormatter.formatDate("B",TextUtils.toDate(DateFormatter.ofToday()),"") + " " + TextUtils.currentTime()+"\r\n");
					logFile.write (TextUtils.repeat('*',80)+"\r\n");
					failed = true;			
					activity.finish();
				}
			}			
			logFile.close();
			
		}
	};
	
	/**
	 * Closes what the last open created: result sets and the statements of the recorded mode for
	 * JDBC, both cursors for SQLite.
	 */
	@Override
	protected void finalize() throws Throwable {
	   if (jdbcMode) {
			if (resultSet!= null) resultSet.close();
			if (countResultSet!= null) countResultSet.close();
			if (mode==MODE_STATEMENT) {
			   if (statement!= null) statement.close();
			   if (countStatementScroll!= null) countStatementScroll.close();
		      for (int i = 0; i < 10; i++) {
		         PreparedStatement s= statements[i];
		         if (s != null) s.close();      
		      }
			}
			if (mode==MODE_PREPARED) preparedStatement.close(); 
			if (mode==MODE_CALLABLE) callableStatement.close();
			super.finalize();
		   } else {
		   	if (cursor!=null) cursor.close();
		   	if (countCursor!=null) countCursor.close();
		}
	}
	
	
	/**
	 * SQLite looks the name up in sqlite_master with a bound argument; JDBC asks the connection
	 * metadata, where any SQLException or an empty result gives false.
	 */
	public boolean tableExists() {
		if (!jdbcMode){
			String querySql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
			Cursor cursor = database.rawQuery(querySql, new String[] {String.valueOf(tableName)});
			if (cursor != null) {
				int iCount = cursor.getCount();
				cursor.close();
				if (iCount>0) return true;
			}
			return false;
		} 
		
		if (jdbcMode) {
			
			DatabaseMetaData meta;
			try {
				meta = connection.getMetaData();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
			ResultSet res;
			try {
				res = meta.getTables( null, null, tableName, null);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
			// The metadata result set is closed on every path.
			try (ResultSet tables = res) {
				if (tables.next()==false) return false;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	};
	
	public boolean isAbortZeroCodes() {
		return abortZeroCodes;
	}
	
	/**
	 * A SQL NULL in JDBC gives 0. In SQLite mode the cursor must already sit on a row, since the
	 * value is read from its current position.
	 */
	public double getDouble(String columnName) {
		
	      if (failed) return 0;
	      double result = 0;
	      if (jdbcMode) {
	         try {
	            BigDecimal numero = resultSet.getBigDecimal(columnName);
	            if (numero != null) 
	            	result = numero.doubleValue();
		      } catch (SQLException e) {
			
		         reportError(e);
		      }
	      } else {
	    	  result = cursor.getDouble(cursor.getColumnIndex(columnName));
	      }
	      return result;
	}

	/**
	 * countSql is replaced by a whole-table count only while selectSql is empty, so a custom
	 * selectSql needs a matching countSql. The new count cursor or statement stays open until the
	 * next call replaces it.
	 */
	public int getRowCount() {

		int result;
		
      if (failed) return 0;
      result = 0;
      if (!jdbcMode) {
			if ((selectSql==null)||(selectSql.compareTo("")==0))  countSql = "SELECT COUNT(*) FROM " + tableName;
			if (countCursor!=null) countCursor.close();
			countCursor = database.rawQuery(countSql, null);
			countCursor.moveToFirst();
			result = countCursor.getInt(0);			
      }      
      if (jdbcMode) {
	      try {
				if ((selectSql==null)||(selectSql.compareTo("")==0))  countSql = "SELECT COUNT(*) FROM " + tableName;
		      // Closing the earlier count statement closes its result set too.
		      if (countStatement!= null) countStatement.close();
		      countStatement = connection.prepareStatement (countSql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		      
		      countStatement.setFetchSize(1);
		      countStatement.setMaxRows(0);
		
		      countResultSet = countStatement.executeQuery();
		      
		      // A scroll-insensitive result set is used so first() can position on the single
		      // count row.
		      countResultSet.first();
		      
		      result = countResultSet.getInt(1);
				rowCount = result;
	      } catch (SQLException e) {
			
	         reportError(e);
	      }
	      
      }
      return result;
   }


	/**
	 * A null from either back end is returned as "", never null.
	 */
	public String getString(String columnName) {
		
      if (failed) return "";
      String result = "";
      if (jdbcMode) {
         try {
            result = resultSet.getString(columnName);
	      } catch (SQLException e) {
		
	         reportError(e);
	      }
      } else {
    	  result = cursor.getString(cursor.getColumnIndex(columnName));
      }
      if (result==null) result ="";
		return result;		
			
		
	};
	/**
	 * For every column registered with Double.class, the value last stored by setDouble under that
	 * cursor column index is put into values, so it overrides what the setter put there. Without
	 * an open cursor nothing is copied.
	 */
	protected void putDoubleValues (){
		if (cursor==null) return;
		for (int i=1;i<=columnNameList.size();i++) {
			
			String columnName=columnNameList.get(i-1);
			Class type=columnTypes.get(i-1);			
			int columnIndex = cursor.getColumnIndex(columnName);
			if (type == Double.class) values.put(columnName, doubleValues[columnIndex]);	
		}
	}

	/**
	 * JDBC needs prepareInsert first so the result set is on its insert row. In SQLite mode a
	 * constraint violation closes both cursors and the database itself, then is reported with code
	 * 0; other exceptions reach the caller.
	 */
	public void insert() {
		
		if (failed) return;
		if (jdbcMode) {
			try {
				resultSet.insertRow();
		      rowId = -1;
			} catch (SQLException e) {
			
		         reportError(e);
		   }
		} else {
			try {
				putDoubleValues();
				database.insertOrThrow(tableName, null, values);
				
			} catch ( SQLiteConstraintException e ) {
				if (cursor!=null) cursor.close();
				if (countCursor!=null) countCursor.close();
				database.close();
				reportErrorMessage(e.getMessage(), 0);				
			}
		}
	};
		
	/**
	 * JDBC writes the current row of the result set back. SQLite writes the ContentValues filled
	 * by the setters to the rows that whereSql selects with whereArgs.
	 */
	public void update() {
		
		if (failed) return;
		if (jdbcMode) {
			try {
				resultSet.updateRow();
			} catch (SQLException e) {
			
		         reportError(e);
		   }
		} else {
			putDoubleValues();
			database.update(tableName, values, whereSql, whereArgs);
		}
	};
		
	/**
	 * Scroll-sensitive and updatable, so that the JDBC setters can change rows through resultSet.
	 */
	public int openScrollable (int mode1){
		if (failed) return 0;
      return openWithConcurrency(mode1, ResultSet.TYPE_SCROLL_SENSITIVE);
	}

	// Opens an updatable result set with the given cursor type
	public int openWithConcurrency (int mode1,int cursorType){
		 if (failed) return 0;
		 return openQuery (mode1, cursorType, ResultSet.CONCUR_UPDATABLE);

	}
	/**
	 * With an empty selectSql both queries default to the whole table, and orderBy, when not
	 * empty, is appended as an order by clause. The returned count comes from the count query only
	 * in SQLite mode and JDBC MODE_STATEMENT; the callable and prepared modes return 0. For the
	 * Progress driver the statement is created without cursorType and concurrency, and the count
	 * runs forward-only, read with next() instead of first().
	 */
	public int openQuery(int mode1,int cursorType, int concurrency) {
		int rowCount1 = 0;
	      if (failed) return rowCount1;
		String sqlCommand;
		
		if (!jdbcMode) {
			if ((selectSql==null)||(selectSql.compareTo("")==0)) {
				selectSql = "SELECT * FROM " + tableName;
				countSql = "SELECT COUNT(*) FROM " + tableName;
			}
			if (orderBy.compareTo("")==0)
				sqlCommand=selectSql;
			else sqlCommand=selectSql+" order by "+orderBy;
			// Cursors of an earlier open are closed before they are replaced.
			if (cursor!=null) cursor.close();
			cursor = database.rawQuery(sqlCommand, null);
			if (countCursor!=null) countCursor.close();
			countCursor = database.rawQuery(countSql, null);
		}
	      if (jdbcMode) {			
				String drivername = connection.getClass ().getName (); 			
		      try {
		
					if ((selectSql==null)||(selectSql.compareTo("")==0)) {
						selectSql = "SELECT * FROM " + tableName;
						countSql = "SELECT COUNT(*) FROM " + tableName;
					}
						
					if (mode1 == MODE_STATEMENT) {
			         mode=MODE_STATEMENT;
			         // Statements of an earlier open are closed, and their result sets with them.
			         if (statement!= null) statement.close();
			         if (countStatementScroll!= null) countStatementScroll.close();
					   if (orderBy.compareTo("")==0) {
			               sqlCommand = selectSql;
			               if (drivername.compareTo("com.progress.sql.jdbc.JdbcProgressConnection") != 0)
			               {
			                  statement = connection.createStatement(cursorType, concurrency);
			               } else {
			                  statement = connection.createStatement();
			               }
					   } else {
					      sqlCommand = selectSql + " order by " + orderBy;
			               if (drivername.compareTo("com.progress.sql.jdbc.JdbcProgressConnection") != 0)
			               {
			                  statement = connection.createStatement(cursorType, concurrency); 
			               } else {
			                  statement = connection.createStatement();
			               }
					   }
			            statement.setFetchSize(fetchSize);  
			            statement.setMaxRows(0);  		
					
					   resultSet = statement.executeQuery(sqlCommand);
					   // Records the result set type the driver actually gave, which may differ
					   // from the cursorType asked for.
					   resultType = resultSet.getType();
					   
					   if (drivername.compareTo("com.progress.sql.jdbc.JdbcProgressConnection") != 0)
					{
						countStatementScroll = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						countStatementScroll.setFetchSize(1);  
						countStatementScroll.setMaxRows(0);  				
						countResultSet = countStatementScroll.executeQuery(countSql);	
						countResultSet.first();								
					} else {
						countStatementScroll = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						countStatementScroll.setFetchSize(1);  	
						countStatementScroll.setMaxRows(0); 
						countResultSet = countStatementScroll.executeQuery(countSql);
						countResultSet.next(); 					
					}
					rowCount1 = countResultSet.getInt(1);
					rowCount = rowCount1;
		         
					} 
				   // Runs a callableStatement that must already have been prepared and bound
				   // elsewhere; none is created here.
				   if (mode1 == MODE_CALLABLE) {
				      mode=MODE_CALLABLE;
					   callableStatement.setFetchSize(fetchSize);  
					   callableStatement.setMaxRows(0);  				
					   resultSet = callableStatement.executeQuery();
					}				   
					
					if (mode1 == MODE_PREPARED) {
						mode=MODE_PREPARED;
						if (orderBy.compareTo("")==0) {
							preparedStatement = connection.prepareStatement(selectSql,cursorType,concurrency);	
						} else {
							sqlCommand = selectSql + " order by " + orderBy;
							preparedStatement = connection.prepareStatement(sqlCommand,cursorType,concurrency);
						}
						preparedStatement.setFetchSize(fetchSize);  
						preparedStatement.setMaxRows(0);  					
						resultSet = preparedStatement.executeQuery();
					}   
					
			} catch (SQLException e) {
		         reportError(e);
		   }
	}
	
	// The count query runs once more here, and the count cursor opened above is closed and
	// replaced.
	if (!jdbcMode) {
		rowCount1=getRowCount();
	}
    return rowCount1;
	}

	/**
	 * In JDBC mode a default query is opened if no result set exists yet. In SQLite mode a fresh
	 * ContentValues replaces any earlier one, so the setters, which write into values, must come
	 * after this call.
	 */
	public void prepareInsert() {
		if (failed) return;
		if (jdbcMode) {
			try {
				if (resultSet== null) openScrollable(TableAccessor.MODE_STATEMENT);
				resultSet.moveToInsertRow();
				rowId = -1;
			} catch (SQLException e) {
			
		         reportError(e);
		   }
		} else {
			values = new ContentValues();
		}
	};
	
	
	/**
	 * JDBC sends the value as a BigDecimal built from its text formatted with the given mask.
	 * SQLite stores it both in values and, when a cursor is open, in doubleValues for
	 * putDoubleValues.
	 */
	public void setDouble (String columnName,double value){		
      if (failed) return;
      if (jdbcMode) {
         try {
            resultSet.updateBigDecimal(columnName, new BigDecimal(NumberFormatter.format("###########.########",value,"Amk")));
	      } catch (SQLException e) {
		
	         reportError(e);
	      }
      } else {
    	  if (cursor!=null) {
    		  int columnIndex=cursor.getColumnIndex(columnName);
    		  doubleValues[columnIndex]=value;
    	  }
    	  values.put(columnName, value);
      }
		
	};
	
	public void setCreateSql (String value){
		createSql = value;
	};
	
	/**
	 * In SQLite mode values must already exist, as created by prepareInsert.
	 */
	public void setInt (String columnName,int value){
		if (failed) return;
      if (jdbcMode) {
         try {
            resultSet.updateInt(columnName, value);
	      } catch (SQLException e) {
		
	         reportError(e);
	      }
      } else {
    	  values.put(columnName, value);  
      }
		
	};

	/**
	 * In SQLite mode the value goes into values, which prepareInsert must have created before.
	 */
	public void setString (String columnName,String value){
		if (failed) return;
	    if (jdbcMode) {
	    	try {
	    		resultSet.updateString(columnName,value);
	    	} catch (SQLException e) {
			
	    		reportError(e);
	    	}
	    } else {
	    	values.put(columnName, value);            
	    }
		
	};
	
}
