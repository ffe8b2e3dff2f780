package app.db;

import java.util.EventListener;

//--------------------------------------------------------------------

public interface TableListener extends EventListener
{

//--------------------------------------------------------------------

	public void onTableChanged(TableEvent te);
}
