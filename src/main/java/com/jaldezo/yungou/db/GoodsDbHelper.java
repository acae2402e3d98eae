/*
 * Keeps a local SQLite store of goods rows keyed by nper_id, plus a records table of names,
 * through Android's SQLiteOpenHelper. saveGoods is the main write path: it asks hasGoodsData
 * whether a row with a non-empty name already exists for the nper_id, then either inserts a full
 * row or hands off to updateGoodsNum. updateGoodsNum combines getStoredCount and getRemainNum to
 * add the new detailedComnum while capping it at the stored remain_num. queryGoods reads every row
 * back into DetailedInfo objects, while deleteGoods, clearGoods and resetGoodsNum remove or
 * overwrite rows directly. Each method opens the database through getWritableDatabase, so the
 * tables are created on first use.
 */
package com.jaldezo.yungou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一个本地数据库：维护用户和历史商品记录
 * 
 * 
 */
public class GoodsDbHelper extends SQLiteOpenHelper {
	private static String name = "YYCJG1.db"; // 数据库的名称
	/**
	 * Raising this above 1 makes SQLiteOpenHelper run onUpgrade on existing installs, which drops
	 * both tables.
	 */
	private static Integer version = 1; // 数据库的版本
	public GoodsDbHelper(Context context)
	{
		super(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{// //运行创建表
		db.execSQL("create table records(" + "id integer primary key autoincrement," + "name varchar(255))");// 用户名表
		
		// All goods fields except detailedComnum and remain_num are stored as text; those two get
		// integer affinity from int(11), so the string counts bound in the update statements are
		// stored as integers.
		db.execSQL("create table goods (" + "id integer primary key autoincrement, " + 
																	"nper_id varchar(255), " + 
																	"sum_times varchar(255)," + 
																	"name varchar(255)," +
																	"image_src varchar(255)," +
																	"num varchar(255)," +
																	"min_times  varchar(255)," +
																	"unit_price  varchar(255)," +
																	"deposer_type varchar(255)," +
																	"detailedComnum int(11)," +
																	"remain_num int(11))");// 商品表
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{// 数据库版本变化时删除旧表并重新建表
		// Both tables are dropped before onCreate rebuilds them, so any upgrade discards all saved
		// goods and records.
		db.execSQL("DROP TABLE IF EXISTS goods");//把以前的商品表删除了，重新建立新的商品表
		db.execSQL("DROP TABLE IF EXISTS records");//把以前的登录用户表删除了，重新建立新的登录用户表
		onCreate(db);
	}
	
	/**
	 * 保存商品数据到数据库中
	 */
	public void saveGoods(DetailedInfo goods) 
	{	
		
		Logger.e("商品期号："+goods.nper_id);
		//查询goods表中有没有数据
		if(hasGoodsData(goods.getNper_id()) == false)
		{ 
			// The ten bound values follow the column list order; nper_id is not declared unique,
			// so on this path the hasGoodsData check is what keeps one row per nper_id.
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("insert into goods (nper_id,sum_times,name,image_src,num,min_times,unit_price,deposer_type,detailedComnum,remain_num) " +
					"values(?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{
					goods.getNper_id(), 
					goods.getSumTimes(),
					goods.getName(),
					goods.getImageSrc(),
					goods.getNum(),
					goods.getMinTimes(),
					goods.getUnitPrice(),
					goods.getDeposerType(),
					goods.detailedComnum,
					goods.getRemainNum()
					});
			Logger.e("插入数据");
		}
		else //数据库中有这个商品了，更新数量
		{
			// An existing row keeps its other columns; only detailedComnum changes.
			updateGoodsNum(goods);
		}

	}
	//更新商品数量
	public void updateGoodsNum(DetailedInfo goods) {
		int remain_num = 0;
		// The cap comes from the row already stored, not from the incoming goods object, so a
		// different remainNum on goods does not move it.
		remain_num = getRemainNum(goods.nper_id);
		Logger.e("   "+"商品数量"+" "+goods.remainNum + "   " + remain_num);
		//参加商品数小于总数商品数就进行叠加，否则更新为 一共的数量
		int cnum = getStoredCount(goods.nper_id);
		// Adds the incoming count to the stored one while the sum stays below remain_num,
		// otherwise stores remain_num itself: stored 3 plus 4 with remain 10 gives 7, stored 8
		// plus 5 with remain 10 gives 10, and a sum exactly equal to remain_num also takes the
		// else branch.
		if (cnum + goods.detailedComnum < remain_num)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("update goods set detailedComnum=? where nper_id=?",new String[]
						{(cnum+goods.getDetailedComnum())+"",goods.getNper_id()});//原有的数量+现有的数量=现有数量				
		}
		else
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("update goods set detailedComnum=? where nper_id=?",new String[]{remain_num+"",goods.getNper_id()});
		}
		
	}
	//更新商品数量
	public void resetGoodsNum(DetailedInfo goods) {
	
		SQLiteDatabase db = this.getWritableDatabase();
		// Overwrites detailedComnum with the caller's value as it is, without the remain_num cap
		// that updateGoodsNum applies.
		db.execSQL("update goods set detailedComnum=? where nper_id=?",new String[]
							{goods.detailedComnum+"",goods.getNper_id()});	
		
	}
		 
	/**
	 * 删除商品列表数据，按期号一一删除这些元素
	 */
	public void deleteGoods(List<DetailedInfo> goods)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// One delete per list element; each removes every row with that nper_id, and an empty list
		// deletes nothing.
		for (int i = 0;i<goods.size();i++){
			db.execSQL("delete from goods where nper_id=? ",new String[]{ goods.get(i).nper_id });
		}
	}
	/**
	 * 清空商品表数据
	 */
	public void clearGoods()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes all goods rows but leaves the records table untouched.
		db.execSQL("delete from goods");
	}
	/**
	 * 查询商品表数据
	 * @return 返回商品数据列表
	 */
	public List<DetailedInfo> queryGoods(){
		List<DetailedInfo> result = new ArrayList<DetailedInfo>();//存储从本地数据库中获取的商品数据
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery("select * from goods", null);
	    // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
	    // returned.
	    boolean isHas = cursor.moveToFirst();
	    while (isHas) {
	    	
	    	// Constructor arguments are positional, so this order has to match DetailedInfo's
	    	// constructor, and a new column must be added in both places.
	    	DetailedInfo item = new DetailedInfo(
	    			cursor.getString(cursor.getColumnIndex("nper_id")),
	    			cursor.getString(cursor.getColumnIndex("sum_times")),
	    			cursor.getString(cursor.getColumnIndex("name")),
	    			cursor.getString(cursor.getColumnIndex("image_src")),
	    			cursor.getString(cursor.getColumnIndex("num")),
	    			cursor.getString(cursor.getColumnIndex("min_times")),
	    			cursor.getString(cursor.getColumnIndex("unit_price")),
	    			cursor.getString(cursor.getColumnIndex("deposer_type")),
	    			cursor.getInt(cursor.getColumnIndex("detailedComnum")),
	    			cursor.getInt(cursor.getColumnIndex("remain_num"))
	    			);
	    	result.add(item);
	    	isHas = cursor.moveToNext();
		}
	    cursor.close();
	    return result;
	}
	/**
	 * 根据指定期号查询商品的存储数量
	 * @return 返回查询到的该期商品存储数量，返回0表示该商品不存在
	 */
	public int getStoredCount(String nper_id)
	{
		Logger.e("查询有没有数据");
		int  count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from goods where nper_id=? ", new String[]{nper_id});
		Logger.e("游标："+cursor.getColumnCount());
		// Only the first matching row is read; a missing row, or a stored count of zero or below,
		// yields 0.
		if (cursor.moveToFirst()){
			int cnum = cursor.getInt(cursor.getColumnIndex("detailedComnum"));
			Logger.e("数据库中的商品数量："+cnum);
			if (cnum > 0){
				count = cnum;
			}
			cursor.close();
			return count;
		}
		cursor.close();
		return count;
	}
	/**
	 * 判断商品表里面有没有该期号的数据，根据查到的商品名判断
	 * @param nper_id 期号
	 * @return 商品名不为空返回true，否则返回false
	 */
	public boolean hasGoodsData(String nper_id){
		boolean has = false;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from goods where nper_id=? ", new String[]{nper_id});
		Logger.e("游标："+cursor.getColumnCount());
		// Returns true only when a row exists and its name is not the empty string; a missing row
		// returns false.
		if (cursor.moveToFirst())
		{
			String num = cursor.getString(cursor.getColumnIndex("name"));
			Logger.e("数据库中的商品名："+num);
			if (!num.equals(""))
			{
				has = true;
			}
			cursor.close();
			return has;
		}
		cursor.close();
		return has;
		
	}
	/**
	 * 查询数据库中该期商品的剩余数量
	 * @param nper_id 期号
	 * @return 剩余数量，没有数据时返回0
	 */
	public int getRemainNum(String nper_id)
	{
		int number = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from goods where nper_id=? ", new String[]{nper_id});
		// Returns the first matching row's remain_num, or 0 when no row matches the nper_id.
		if (cursor.moveToFirst())
		{
			int  remain = cursor.getInt(cursor.getColumnIndex("remain_num"));
			Logger.e("数据库中的数量："+remain);
			if (remain != 0)
			{
				number = remain;
			}
			cursor.close();
			return number;
		}
		cursor.close();
		return number;
		
	}
}
