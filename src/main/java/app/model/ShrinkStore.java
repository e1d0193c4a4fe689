package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** 
 * Storage class for {@link ShrinkInfo}. <br/><br/>
 * You have to call {@code reload} for loading the stored information.
 */
public class ShrinkStore {
	protected static int DB_VERSION = 1;

	/** 
	 * Specifies an active target. 
	 */
	public enum Mode { 
		/**
		 * Stored as ordinal() in the "div" column, so Slave is 0 and Active is 1. Reordering these
		 * constants changes which stored rows each mode reads.
		 */
		Slave, //  Slave object
		Active //  Active object
	};
	/**
	 * Constructor.
	 * 
	 * @param	mode	the target mode.
	 * @param	ctx	the context object, that used to find the storage.
	 */
	public ShrinkStore( Mode mode, Context ctx )
	{
		this.mode = mode;
		this.context = ctx;
	}
	/** 
	 * Add new information
	 * 
	 * @param	shInfo	Copy info.
	 */
	public void add( ShrinkInfo shInfo )
	{
		// Only the cache changes until save(). An entry with the same id replaces the earlier
		// one.
		cache.put( shInfo.getId(), shInfo );
	}
	/** Delete the information have the same identifier. When not found, do nothing. */
	synchronized public void remove( String id )
	{
		// Unlike add, this deletes the row at once, whatever mode it was saved under.
		cache.remove(id);

		SQLiteDatabase db = (new ShrinkDbHelper(context)).getWritableDatabase();
		try {
			db.delete("shrinkinfo"," id=? ", new String[]{id} );
		} finally {
			db.close();
		}
	}
	public void reload()
	{
		// Cache entries not yet saved are lost. Only rows whose div matches this store's mode are
		// read back.
		cache.clear();
		List<ShrinkInfo> rows = readAll();
		for( ShrinkInfo ent:rows ){
			cache.put( ent.getId(), ent );
		}
	}
	public void save()
	{
		// Writes every cached entry under this store's mode. Rows missing from the cache are not
		// deleted, so removal needs remove().
		replaceAll( mode, getAll() );
	}
	
	/** Search first entry matched the given keyword. */
	synchronized public ShrinkInfo find( String id )
	{
		SQLiteDatabase db = (new ShrinkDbHelper(context)).getWritableDatabase();
		try {
			// No div filter, so this finds ids saved under either mode.
			Cursor cur = db.query("shrinkinfo",
					new String[] {"id","kind","width","height","quality","disp"},
					"id=?",
					new String[] {id},
					null,
					null,
					null);
			if(cur==null)
				return null;
			try {
				while( cur.moveToNext() ){
					String rowId    = cur.getString(0);
					String fmtName  = cur.getString(1);
					int    Q        = cur.getInt(4);
					String name     = cur.getString(5);
					int x=cur.getInt(2);
					int y=cur.getInt(3);
					android.graphics.Point sz = new android.graphics.Point(x,y);
					ShrinkInfo res = ShrinkFactory.create(fmtName,rowId,name,sz);
					res.setQuality(Q);
					return res;
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return null;
	}
	/** Get all informations. */
	public ShrinkInfo[] getAll()
	{
		// HashMap order, so the array order is not stable between calls.
		ShrinkInfo res[] = new ShrinkInfo[ cache.size() ];
		res=cache.values().toArray(res);
		return res;
	}
	/** Get new identifier. */
	public String newId()
	{
		// Seeded with the current time in milliseconds. Ids held only in the unsaved cache are not
		// checked, because find reads the database.
		Random rnd = new java.util.Random(new Date().getTime());
		String res;
		do {
			// At most 20 characters, e.g. Long.MIN_VALUE, which fits VARCHAR(30).
			res = String.valueOf(rnd.nextLong());
		} while( find(res) != null );
		return res;
	}

	/** Load all informations for the target. */
	synchronized private List<ShrinkInfo> readAll()
	{
		List<ShrinkInfo> result = new ArrayList<ShrinkInfo>();
		SQLiteDatabase db = (new ShrinkDbHelper(context)).getWritableDatabase();
		try {
			Cursor cur = db.query("shrinkinfo",
					new String[] {"id","kind","width","height","quality","disp"},
					"div=?",
					new String[] {String.valueOf(mode.ordinal())},
					null,
					null,
					null
					);
			if(cur==null)
				return result;
			try {
				while( cur.moveToNext() ){
					String rowId=cur.getString(0);
					String fmtName=cur.getString(1);
					int    Q=cur.getInt(4);
					String name=cur.getString(5);
					int x=cur.getInt(2);
					int y=cur.getInt(3);
					android.graphics.Point sz = new android.graphics.Point(x,y);
					ShrinkInfo shInfo = ShrinkFactory.create(fmtName,rowId,name,sz);
					// Rows whose kind is neither JPEG nor PNG are skipped instead of failing the
					// load.
					if( shInfo==null )
						continue;
					shInfo.setQuality(Q);
					result.add(shInfo);
				}
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
		return result;
	}
	
	/** Replace all informations. */
	synchronized protected void replaceAll( Mode mode, ShrinkInfo[] rows )
	{
		SQLiteDatabase db = (new ShrinkDbHelper(context)).getWritableDatabase();
		try {
			insertRows(db,mode,rows);
		} finally {
			// Runs even if inserting fails. It comes after insertRows has ended its transaction,
			// because VACUUM cannot run inside one.
			db.execSQL("VACUUM");
			db.close();
		}
	}

	/** Insert all informations. */
	synchronized protected void insertRows( SQLiteDatabase db, Mode mode, ShrinkInfo[] rows )
	{
		try {
			// All rows commit together or none do; an empty array commits nothing.
			db.beginTransaction();
			for( int i=0; i<rows.length; ++i ){
				// Deleting by id before inserting makes this an upsert. A later row with the same
				// id wins, and a row saved under the other mode is moved to this one.
				db.delete("shrinkinfo"," id=? ",new String[]{rows[i].getId()});

				ContentValues values = new ContentValues();
				values.put("id",rows[i].getId());
				values.put("div",mode.ordinal());
				values.put("kind",rows[i].getFormatName());
				values.put("width",rows[i].getSize().x);
				values.put("height",rows[i].getSize().y);
				values.put("quality",rows[i].getQuality());
				values.put("disp",rows[i].getName());
				db.insert("shrinkinfo",null,values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Context object, that used to find the storage.
	 */
	protected Context context=null;
	/**
	 * Information cache.
	 */
	protected Map<String,ShrinkInfo> cache=new HashMap<String,ShrinkInfo>();
	/**
	 * A current mode.
	 */
	protected Mode mode=Mode.Slave;

	private class ShrinkDbHelper extends SQLiteOpenHelper {
		/**
		 * @param	context	the context object to find the database.
		 */
		public ShrinkDbHelper(Context context){
			super(context, "shrinkinfo.db", null, DB_VERSION);
		}
		/**
		 * @param	db	database access object.
		 */
		private void createTable( SQLiteDatabase db )
		{
			String SQL_CREATE_TABLE = "CREATE TABLE shrinkinfo" +
					" (id VARCHAR(30) NOT NULL" +
					", div INTEGER NOT NULL" +
					", kind VARCHAR(10) NOT NULL DEFAULT 'JPEG'"+
					", width INTEGER NOT NULL" +
					", height INTEGER NOT NULL" +
					", quality INTEGER NOT NULL" +
					", disp TEXT"+
					",PRIMARY KEY(id)" +
					" )";
			
			db.execSQL(SQL_CREATE_TABLE);
			
			// A new database starts with the JPEG presets as Active and the PNG presets as Slave.
			insertDefaults(db);
		}
		/**
		 * @param	db	database access object.
		 */
		protected void insertDefaults( SQLiteDatabase db )
		{
			ShrinkStore.this.insertRows(db, ShrinkStore.Mode.Active, ShrinkFactory.jpegPresets());
			ShrinkStore.this.insertRows(db, ShrinkStore.Mode.Slave , ShrinkFactory.pngPresets());
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if( oldVersion != newVersion ){
				db.execSQL("DROP TABLE IF EXISTS shrinkinfo");
				createTable(db);
			}
		}
	}
}
