/*
 * Stores bill records locally through the xUtils DbUtils handle from DbManager, matching rows by
 * an id string or by a status column. Each method fetches the handle per call and catches
 * DbException without rethrowing it, so a failure leaves the table unchanged and gives no signal.
 */
package cn.com.belterix.pay.aipay;

import android.content.Context;

import cn.com.belterix.pay.BillRecord;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class PayDbModel {

    public void saveBillRecord(Context context, String id){
        DbUtils dbUtils = DbManager.getCloverDbUtils(context);
        BillRecord record = new BillRecord(id);
        try {
            dbUtils.save(record);
        } catch (DbException e) {
        }
    }

    public void deleteBillRecord(Context context, String id){
        DbUtils dbUtils = DbManager.getCloverDbUtils(context);
        // Deletes every BillRecord row whose id equals the given one; if nothing matches, nothing
        // is deleted.
        WhereBuilder builder = WhereBuilder.b("id", "=", id);
        try {
            dbUtils.delete(BillRecord.class, builder);
        } catch (DbException e) {
        }
    }

    public void updateBillStatus(Context context, String id, int status){
        DbUtils dbUtils = DbManager.getCloverDbUtils(context);
        WhereBuilder updateWhere = WhereBuilder.b("id", "=", id);
        // Only the status column is written, taken from a record built from the id alone.
        BillRecord updateRecord = new BillRecord(id);
        try {
            dbUtils.update(updateRecord, updateWhere, "status");
        } catch (DbException e) {
        }
    }

    public List<BillRecord> queryBillList(Context context, int status){
        DbUtils dbUtils = DbManager.getCloverDbUtils(context);
        WhereBuilder builder = WhereBuilder.b("status", "=", status);
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        List<BillRecord> list = null;
        try {
            list = dbUtils.findAll(BillRecord.class, builder);
        } catch (DbException e) {
        }
        return list;
    }
}
