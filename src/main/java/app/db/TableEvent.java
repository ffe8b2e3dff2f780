/*
 * Event handed to TableListener.onTableChanged; it carries only its source object, which getSource
 * returns unchanged through EventObject.
 */
package app.db;

import java.util.EventObject;

//--------------------------------------------------------------------

public class TableEvent extends EventObject {

	//--------------------------------------------------------------------

	public TableEvent(Object source) {

		super(source);
   }
   
  
	//--------------------------------------------------------------------

	@Override
	public Object getSource() {

	   return super.getSource();
   }  
}
