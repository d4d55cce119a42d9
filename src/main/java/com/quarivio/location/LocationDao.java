/*
 * Reads and replaces a three-level list of countries, provinces and cities stored in SQLite
 * through LocationDbHelper. Each flat query opens a readable database, maps rows into model
 * objects ordered by English name, and closes the cursor and the database before it returns.
 * loadFullTree and searchRegions build nested trees by calling these flat queries, so they open
 * and close the database once per nested query. replaceAll writes a whole tree back inside one
 * transaction, taking each province's country id and each city's province id from the parent
 * object.
 */
package com.quarivio.location;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarivio.model.City;
import com.quarivio.model.Country;
import com.quarivio.model.Province;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationDao {

	/**
	 * Shared by every method. Each call gets its own database handle from it and closes that
	 * handle at the end.
	 */
	private LocationDbHelper dbHelper;
	
	public LocationDao(Context context) {
		// Version 1 of location.db. Raising this number makes LocationDbHelper.onUpgrade drop and
		// recreate every table.
		dbHelper=new LocationDbHelper(context, "location.db",null,1);
	}
	
	/**
	 * Countries come back without provinces. Because of SELECT *, indexes 0 to 2 depend on the
	 * column order id, name_en, name_zh_hans in the country table's create statement.
	 */
	public List getCountries() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List countryList = new ArrayList();
		Country country;
		Cursor cursor = db.rawQuery("SELECT * FROM `country` ORDER BY `name_en`", null);
        // A new cursor already sits before the first row, so this leaves it there and the loop
        // below visits each row once.
        cursor.moveToPrevious();
        while(cursor.moveToNext()) {
        	country = new Country();
        	country.setId(cursor.getInt(0));
        	country.setNameEn(cursor.getString(1));
        	country.setNameZhHans(cursor.getString(2));
        	countryList.add(country);
        }
        cursor.close();
        db.close();
		return countryList;
	}
	
	public List getProvinces(int countryId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List provinceList = new ArrayList();
		Province province;
		// The id is bound as a string argument rather than concatenated into the SQL.
		Cursor cursor = db.rawQuery("SELECT `id`,`name_en`,`name_zh_hans` FROM `province` WHERE `country_id`=? ORDER BY `name_en` ASC", new String[]{String.valueOf(countryId)});
        cursor.moveToPrevious();
        while(cursor.moveToNext()) {
        	province = new Province();
        	province.setId(cursor.getInt(0));
        	province.setNameEn(cursor.getString(1));
        	province.setNameZhHans(cursor.getString(2));
        	provinceList.add(province);
        }
        cursor.close();
        db.close();
		return provinceList;
	}
	
	public List getCities(int provinceId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List cityList = new ArrayList();
		City city;
		Cursor cursor = db.rawQuery("SELECT `id`,`name_en`,`name_zh_hans` FROM `city` WHERE `province_id`=?  ORDER BY `name_en` ASC", new String[]{String.valueOf(provinceId)});
        cursor.moveToPrevious();
        while(cursor.moveToNext()) {
        	city = new City();
        	city.setId(cursor.getInt(0));
        	city.setNameEn(cursor.getString(1));
        	city.setNameZhHans(cursor.getString(2));
        	cityList.add(city);
        }
        cursor.close();
        db.close();
		return cityList;
	}
	
	public List searchCities(int provinceId,String q) {
		List cityList=new ArrayList();
		// A null or empty query returns an empty list without opening the database.
		if(q==null||q.equals("")) return cityList;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		City city;
		// The query is wrapped in % on both sides, so it matches anywhere in either name. Any % or
		// _ inside q also acts as a wildcard.
		Cursor cursor = db.rawQuery("SELECT `id`,`name_en`,`name_zh_hans` FROM `city` WHERE `province_id` = ? AND (`name_en` LIKE ? OR `name_zh_hans` LIKE ?) ORDER BY `name_en`;", new String[]{String.valueOf(provinceId), "%" + q + "%", "%" + q + "%"});
        cursor.moveToPrevious();
        while(cursor.moveToNext()) {
        	city = new City();
        	city.setId(cursor.getInt(0));
        	city.setNameEn(cursor.getString(1));
        	city.setNameZhHans(cursor.getString(2));
        	cityList.add(city);
        }
        cursor.close();
        db.close();
		return cityList;
	}
	
	/**
	 * Builds a filtered tree: a province whose name contains q keeps all of its cities, and any
	 * other province keeps only the cities matching q. Provinces left with no cities are dropped.
	 * With a null or empty q, no province gets cities, so the result is empty.
	 */
	public List searchRegions(String q) {
		// Only provinces stored under country id 1 are searched.
		List provinces = getProvinces(1);
		List regions = new ArrayList();
		for(int i = 0;i < provinces.size();i++) {
			int provinceId = ((Province)provinces.get(i)).getId();
			
			List cities = new ArrayList();
			if(q != null && !q.equals("")) {
				// Both sides are upper-cased with the default locale, so the province-name match
				// ignores case. For example, q "ab" matches province "Abc", which then takes every
				// city through getCities.
				if(((Province)provinces.get(i)).getNameZhHans().toUpperCase(Locale.getDefault()).indexOf(q.toUpperCase(Locale.getDefault())) != -1 || ((Province)provinces.get(i)).getNameEn().toUpperCase(Locale.getDefault()).indexOf(q.toUpperCase(Locale.getDefault())) != -1) {
					cities = this.getCities(provinceId);
				}
				else {
					cities = this.searchCities(provinceId, q);
				}
			}
			// Only provinces that have at least one city are returned. These province objects also
			// get their cities attached.
			if(cities != null && cities.size() != 0) {
				((Province)provinces.get(i)).setCities(cities);
				regions.add(provinces.get(i));
			}
		}
		return regions;
	}
	
	public void replaceAll(List countryList) {
		SQLiteDatabase	db = dbHelper.getWritableDatabase();
		// The deletes and all inserts are committed as one transaction, so a failed insert keeps
		// the old rows.
		db.beginTransaction();  
		try {
			db.delete("country", null, null);
			db.delete("province", null, null);
			db.delete("city", null, null);
			for(int i = 0; i < countryList.size(); i++) {
				db.execSQL("INSERT INTO `country`(`id`,`name_en`,`name_zh_hans`) VALUES(?,?,?)", new Object[]{((Country)countryList.get(i)).getId(),((Country)countryList.get(i)).getNameEn(),((Country)countryList.get(i)).getNameZhHans()}); 
				// A null province or city list is skipped, which stores the parent with no
				// children.
				if(((Country)countryList.get(i)).getProvinces() != null) {
					for(int k = 0; k < ((Country)countryList.get(i)).getProvinces().size(); k++) {
						db.execSQL("INSERT INTO `province`(`id`,`name_en`,`name_zh_hans`,`country_id`) VALUES(?,?,?,?)", new Object[]{((Province)((Country)countryList.get(i)).getProvinces().get(k)).getId(),((Province)((Country)countryList.get(i)).getProvinces().get(k)).getNameEn(),((Province)((Country)countryList.get(i)).getProvinces().get(k)).getNameZhHans(),((Country)countryList.get(i)).getId()}); 
						if(((Province)((Country)countryList.get(i)).getProvinces().get(k)).getCities() != null) {
							for(int j = 0;j < ((Province)((Country)countryList.get(i)).getProvinces().get(k)).getCities().size(); j++) {
								db.execSQL("INSERT INTO `city`(`id`,`name_en`,`name_zh_hans`,`province_id`) VALUES(?,?,?,?)", new Object[]{((City)((Province)((Country)countryList.get(i)).getProvinces().get(k)).getCities().get(j)).getId(),((City)((Province)((Country)countryList.get(i)).getProvinces().get(k)).getCities().get(j)).getNameEn(),((City)((Province)((Country)countryList.get(i)).getProvinces().get(k)).getCities().get(j)).getNameZhHans(),((Province)((Country)countryList.get(i)).getProvinces().get(k)).getId()}); 
							}
						}
					}
				}
			}
			// Reached only if every delete and insert succeeded. An exception skips this line, so
			// endTransaction rolls the work back.
			db.setTransactionSuccessful();
		} finally {
			// Runs on success and on failure alike. It commits or rolls back before the handle is
			// closed.
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Runs one query for the countries, one per country for its provinces, and one per province
	 * for its cities. Each of these opens and closes the database.
	 */
	public List loadFullTree() {
		List countryList = this.getCountries();
		for(int i = 0;i < countryList.size();i++) {
			((Country)countryList.get(i)).setProvinces(this.getProvinces(((Country)countryList.get(i)).getId())); 
			for(int j = 0;j < ((Country)countryList.get(i)).getProvinces().size(); j++) {
				((Province)((Country)countryList.get(i)).getProvinces().get(j)).setCities(this.getCities(((Province)((Country)countryList.get(i)).getProvinces().get(j)).getId()));
			}
		}
		return countryList;
	}
}
