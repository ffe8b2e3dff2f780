/*
 * Maps the calculation parameters onto one record of the parametros table through the
 * TableAccessor base class. The constructor registers the table's CREATE statement. loadRecord
 * reads the first record and aims later updates at that record's id, while newRecord prepares an
 * insert instead. Getters read columns from the current cursor, and setters record column values
 * for the base class to write. A caller therefore loads or starts a record, sets fields, and then
 * writes with the base class's update or insert.
 */
package app.data;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db.TableAccessor;

/**
 * The calculation parameters, kept in one record of the parametros table.
 */
public class ParametersTable extends TableAccessor {

	public ParametersTable(SQLiteDatabase database, Activity activity) {
		super(database, "parametros", activity, activity);
		// id is the integer primary key, so inserting a second record with the same id fails; the
		// other columns hold seven numeric parameters and the currency name.
		setCreateSql("CREATE TABLE parametros (id INTEGER PRIMARY KEY, plazoEntrega REAL, "
				+ "periodoRevision REAL, costoPedido REAL, costoAlmacenaje REAL, nivelServicio REAL, "
				+ "nivelObsolescencia REAL, tiempoObsolescencia REAL, moneda TEXT)");
	}

	/**
	 * Reads the first record, so the getters give its values and update() writes back to it.
	 * False when the table holds no record.
	 */
	public boolean loadRecord() {
		openQuery(MODE_STATEMENT, 0, 0);
		// Pending values are replaced before the failure and empty checks, so a failed or empty
		// load still leaves no values from an earlier record.
		values = new ContentValues();
		if (failed || !cursor.moveToFirst()) return false;
		// The where clause pins later updates to the loaded record; the id is read as text to fill
		// the placeholder.
		whereSql = "id = ?";
		whereArgs = new String[] {getString("id")};
		return true;
	}

	public void newRecord() {
		prepareInsert();
	}

	public double getDeliveryPeriod() {
		return getDouble("plazoEntrega");
	}

	public double getReviewPeriod() {
		return getDouble("periodoRevision");
	}

	public double getOrderingCost() {
		return getDouble("costoPedido");
	}

	public double getStorageCost() {
		return getDouble("costoAlmacenaje");
	}

	public double getServiceLevel() {
		return getDouble("nivelServicio");
	}

	public double getObsolescenceLevel() {
		return getDouble("nivelObsolescencia");
	}

	public double getObsolescenceTime() {
		return getDouble("tiempoObsolescencia");
	}

	public String getCurrency() {
		return getString("moneda");
	}

	/**
	 * Call this after newRecord when the record's id must be fixed; a repeated id breaks the
	 * primary key on insert.
	 */
	public void setId(int id) {
		setInt("id", id);
	}

	public void setDeliveryPeriod(double value) {
		setDouble("plazoEntrega", value);
	}

	public void setReviewPeriod(double value) {
		setDouble("periodoRevision", value);
	}

	public void setOrderingCost(double value) {
		setDouble("costoPedido", value);
	}

	public void setStorageCost(double value) {
		setDouble("costoAlmacenaje", value);
	}

	public void setServiceLevel(double value) {
		setDouble("nivelServicio", value);
	}

	public void setObsolescenceLevel(double value) {
		setDouble("nivelObsolescencia", value);
	}

	public void setObsolescenceTime(double value) {
		setDouble("tiempoObsolescencia", value);
	}

	public void setCurrency(String value) {
		setString("moneda", value);
	}
}
