package app.bingo.calc;

import android.content.Context;

import hk.braderix.m6.db.InputRecordRow;

/**
 * The name some input dialogs use for DataStore's record storage.
 */
public class RecordDao {
    public static final RecordDao instance = new RecordDao();

    public boolean insertRecord(Context context, InputRecordRow row) {
        return DataStore.instance.saveInputRecordRow(context, row);
    }
}
