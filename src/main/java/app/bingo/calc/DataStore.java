/*
 * Stores app state as strings in one private SharedPreferences file named "hkm6", most values
 * serialized to JSON with a single Jackson ObjectMapper from JsonMapper. Writes go through
 * saveString or saveTimestamp, which commit synchronously, and reads go through
 * getStringWithDefault or getLongWithDefault, so timestamps are kept as decimal text and parsed
 * back. Input records are grouped by year under "db_input_by_kei_20" plus the draw key's text
 * before its first slash, each entry a map from draw key to a row list that saves and deletes
 * read, change and rewrite whole. Settings are one JSON map under "db_setting", and callers reach
 * everything through the static instance.
 */
package app.bingo.calc;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.bingo.calc.core.BingoResult;
import hk.braderix.m6.bean.DrawNumberInterval;
import hk.braderix.m6.bean.FixtureYear;
import hk.braderix.m6.bean.Location;
import hk.braderix.m6.bean.SystemSetting;
import hk.braderix.m6.bean.TempTopic;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.HistoryRow;
import hk.braderix.m6.db.InputRecordRow;
import hk.braderix.m6.json.forum.MyUserProfileItem;
import hk.braderix.m6.obj.badge.TimestampBadgeMenuData;
import hk.braderix.m6.obj.layout.OddsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Thread unsafe
 *
 */
public class DataStore {
	
	/**
	 * A blank location stores nothing, so any earlier location and its time stay; otherwise the
	 * text and the current time go under two keys, and getLocation must read the same spelling
	 * "lcoation_timestamp" to pair them.
	 */
	public void saveLocation(Context context,String location){
		if(StringUtils.isNotBlank(location)){
			instance.saveString(context, "location", location);
			instance.saveTimestamp(context, "lcoation_timestamp", System.currentTimeMillis());
		}
	}

	
	/**
	 * Single mapper used for every JSON read and write in this class.
	 */
	private ObjectMapper mapper;
	
	/**
	 * Created when the class loads; the constructor is private, so this is the only instance.
	 */
	public static DataStore instance = new DataStore();
	
	private DataStore(){
		new Random(System.currentTimeMillis());
		mapper = JsonMapper.getMapper();
		new TempTopic();
	}	
	
	/**
	 * Stored under "badge_" plus the id, the same key getBadgeMenuData builds. If serialization
	 * fails, json stays null and is still written; SharedPreferences treats a null string as
	 * removing the key, so earlier badge data is dropped while the method returns true.
	 */
	public boolean saveBadgeMenuData(Context context,TimestampBadgeMenuData timestampBadgeMenuData){
		
		String json = null;
		try{
			json = mapper.writeValueAsString(timestampBadgeMenuData);
		}catch(Exception e){
			AppLog.writeDebugLog("timestampBadgeMenuData", timestampBadgeMenuData+"");
			AppLog.logError("json error", "write TimestampBadgeMenuData to json", e, this);
		}
		
		return saveString(context, "badge_"+timestampBadgeMenuData.id, json);
	}
	
	public boolean saveFcmToken(Context context,String token){
		return saveString(context, "fcm_token", token);
	}
	
	/**
	 * Unlike the badge, fixture and history savers, a serialization failure here writes nothing
	 * and returns false, leaving the earlier odds in place.
	 */
	public boolean saveOdd(Context context,Map<String, List<OddsItem>> oddItemMap){
		
		try{
			String json = mapper.writeValueAsString(oddItemMap);
			
			return saveString(context, "db_odd", json);
		}catch(Exception e){
			AppLog.errorWithException("saveOdd error", e);
		}
		
		return false;
	}
	
	/**
	 * Returns 0 when no timestamp was saved or the stored text is not a number.
	 */
	public long getLastDrawTimestamp(Context context){
		
		return getLong(context, BingoResult.KEY_LAST_DRAW_TIMESTAMP);
	}
	
	/**
	 * Always reports true, since saveTimestamp does not report failure.
	 */
	public boolean setLastDrawTimestamp(Context context,long timestamp){
		saveTimestamp(context, BingoResult.KEY_LAST_DRAW_TIMESTAMP, timestamp);
		
		return true;
	}
	

	/**
	 * A blank id is rejected with false and leaves any stored id untouched.
	 */
	public boolean saveDevId(Context context,String devId){
		if(StringUtils.isBlank(devId)){
			return false;
		}
		
		return instance.saveString(context, "dev_id", devId);
	}
	
	public String getDevId(Context context){
		
		return instance.getString(context, "dev_id");
	}
	
	/**
	 * A null row is ignored. Status "NORMAL" replaces the whole stored row; any other status only
	 * copies selected fields onto an existing row, and does nothing when none is stored. The
	 * result is 1 in every case, so callers cannot see which path ran.
	 */
	public long saveDrawInfo(Context context,DrawInfoRow drawInfo){
		if(drawInfo!=null){
			if("NORMAL".equals(drawInfo.getStatus())){
				saveDrawInfoRow(context, drawInfo);
			}else if(getDrawInfoRow(context)!=null){
				updateDrawInfoRow(context, drawInfo);
			}
		}
		return 1;
	}
	
	/**
	 * Replaces the whole settings map, so keys absent from the argument are lost; use
	 * updateSetting to change a single key.
	 */
	public boolean saveSettings(Context context,Map<String,String> json){
		
		try{

			return saveString(context, "db_setting", mapper.writeValueAsString(json));
		}catch(Exception e){
			AppLog.errorWithException("saveSetting error", e);
		}
		
		return false;
	}
	
	public boolean saveSystemSetting(Context context,SystemSetting systemSetting){
		
		String json = null;
		try{
			json = mapper.writeValueAsString(systemSetting);
		}catch(Exception e){
			AppLog.writeDebugLog("systemSetting", systemSetting+"");
			AppLog.logError("json error", "write SystemSetting to json", e, this);
		}
		
		return saveString(context, "SystemSetting", json);
	}
	
	/**
	 * Read-modify-write of the settings map. Example: stored {"a":"1"}, updateSetting(ctx,"b","2")
	 * gives {"a":"1","b":"2"}; then updateSetting(ctx,"a","") gives {"b":"2"}. A parse or write
	 * failure returns false and leaves the stored map as it was.
	 */
	public boolean updateSetting(Context context,String key,String value){
		
		String json = getString(context, "db_setting");
		// With nothing stored, start from the JSON of an empty map so the parse below succeeds.
		if(StringUtils.isEmpty(json)){
			HashMap<String, String> hashMap = new HashMap<>();
			try {
				json = mapper.writeValueAsString(hashMap);
			} catch (Exception e) {
				AppLog.errorWithException("saveSetting error", e);
			}
		}
		
		TypeReference<HashMap<String,String>> typeRef = new TypeReference<HashMap<String, String>>() {};
		try {
			Map<String, String> settingMap = mapper.readValue(json, typeRef );
			// A null or empty value means delete, so an empty string can never be stored as a
			// setting.
			if(StringUtils.isEmpty(value)){
				settingMap.remove(key);
			}else{
				settingMap.put(key, value);
			}
			saveString(context, "db_setting", mapper.writeValueAsString(settingMap));
			return true;
		} catch (Exception e) {
			AppLog.errorWithException("saveSetting error", e);
		}
		
		return false;
	}
	
	/**
	 * Returns null for no stored settings, an absent key or unreadable JSON alike, so callers
	 * cannot tell these apart.
	 */
	public String getSetting(Context context,String key){
		
		String json = getString(context, "db_setting");
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		
		TypeReference<HashMap<String,String>> typeRef = new TypeReference<HashMap<String, String>>() {};
		try {
			Map<String, String> settingMap = mapper.readValue(json, typeRef );
			return settingMap.get(key);
		} catch (Exception e) {
			AppLog.errorWithException("getSetting error "+key, e);
		}
		
		return null;
	}
	
	/**
	 * Returns null, not an empty map, when nothing is stored or the JSON cannot be read.
	 */
	public Map<String, String> getSettings(Context context){
		
		String json = getString(context, "db_setting");
		if (!StringUtils.isEmpty(json)) {
			TypeReference<HashMap<String,String>> typeRef = new TypeReference<HashMap<String, String>>() {};
			try {
				return mapper.readValue(json, typeRef);
				
			} catch (Exception e) {
				AppLog.errorWithException("getSetting error", e);
			}
		}
		
		return null;
	}

	/**
	 * Keeps only rows whose bingo field equals BingoResult.WIN, in stored order; the result is a
	 * new list, empty when the draw key has no rows.
	 */
	public List<InputRecordRow> getBingoInputRecords(Context context,String drawKei){
		List<InputRecordRow> inputRecordRows = getInputRecordRowList(context,drawKei);
		List<InputRecordRow> bingoInputRecordRows = new ArrayList<InputRecordRow>();
		if(inputRecordRows==null||inputRecordRows.isEmpty()){
			return bingoInputRecordRows;
		}
		
		for(int i=0;i<inputRecordRows.size();i++){
			InputRecordRow inputRecordRow = inputRecordRows.get(i);
			if(BingoResult.WIN.equals(inputRecordRow.getBingo())){
				bingoInputRecordRows.add(inputRecordRow);
			}
		}
		
		return bingoInputRecordRows;
	}	
	
	/**
	 * The storage key comes from the text before the first "/": drawKei "24/050" reads
	 * "db_input_by_kei_2024", while a key with no slash uses the whole string after "20". Returns
	 * the rows left after removal; an unknown id returns the list unchanged and writes nothing,
	 * and a draw key with no entry returns null.
	 */
	public List<InputRecordRow> deleteInputRecordRow(Context context,String drawKei,String id){

		String[] split = drawKei.split("/");
		String year = "20"+split[0];
		String KEY_CURRENT_INPUT_BY_KEI = "db_input_by_kei_"+year;
		String json = getString(context, KEY_CURRENT_INPUT_BY_KEI);
		AppLog.debug("json " + json);
		List<InputRecordRow> inputRecordRowList = null;
		if (StringUtils.isEmpty(json)) {
			return new LinkedList<InputRecordRow>();
		}
		// LinkedList only changes the in-memory list type; the stored JSON is the same array as in
		// the other readers.
		TypeReference<HashMap<String, LinkedList<InputRecordRow>>> typeRef = new TypeReference<HashMap<String, LinkedList<InputRecordRow>>>() {};
		try {
			Map<String, LinkedList<InputRecordRow>> inputByKeiMap = mapper.readValue(
					json, typeRef);
			inputRecordRowList = inputByKeiMap.get(drawKei);
			if(inputRecordRowList==null||inputRecordRowList.isEmpty()){
				return inputRecordRowList;
			}
			
			int index = -1;
			for(int i=0;i<inputRecordRowList.size();i++){
				InputRecordRow row = inputRecordRowList.get(i);
				// The id argument is the receiver, so a stored row with a null id is skipped
				// rather than matched.
				if(id.equals(row.getId())){
					index = i;
					break;
				}
			}
			
			if (index >= 0) {
				InputRecordRow deleteRow = inputRecordRowList.remove(index);
				AppLog.debug("delete inputRecordRow " + deleteRow.getId() + ", "
						+ deleteRow.getDraw());
				// Dropping the emptied entry keeps empty lists out of the stored map; later reads
				// of that draw key then get a fresh empty list from getInputRecordRowList.
				if (inputRecordRowList.isEmpty()) {
					inputByKeiMap.remove(drawKei);
				}
				
				String tempJson = mapper.writeValueAsString(inputByKeiMap);
				AppLog.debug("tempJson " + tempJson);

				saveString(context, KEY_CURRENT_INPUT_BY_KEI, tempJson);
			}
			return inputRecordRowList;

		} catch (Exception e) {
			AppLog.errorWithException("deleteInputRecordRow error", e);
		}
		return inputRecordRowList;
	}
	
	/**
	 * Inserts or replaces one row, matched by id within its draw key's list, using the same year
	 * key as deleteInputRecordRow; returns false if the stored map cannot be read or written.
	 */
	public boolean saveInputRecordRow(Context context, InputRecordRow inputRecordRow) {

		String drawKei = inputRecordRow.getDraw_kei();
		String[] split = drawKei.split("/");
		String year = "20"+split[0];
		String KEY_CURRENT_INPUT_BY_KEI = "db_input_by_kei_"+year;
		String json = getString(context, KEY_CURRENT_INPUT_BY_KEI);
		AppLog.debug("json " + json);
		if (StringUtils.isEmpty(json)) {
			HashMap<String, List<InputRecordRow>> hashMap = new HashMap<>();
			try {
				json = mapper.writeValueAsString(hashMap);

				AppLog.debug("json " + json);
			} catch (Exception e) {
				AppLog.errorWithException("saveInputRecordRow error", e);
			}
		}
		TypeReference<HashMap<String, List<InputRecordRow>>> typeRef = new TypeReference<HashMap<String, List<InputRecordRow>>>() {
		};
		try {
			Map<String, List<InputRecordRow>> inputByKeiMap = mapper.readValue(
					json, typeRef);
			List<InputRecordRow> inputRecordRowList = inputByKeiMap
					.get(drawKei);
			// A new draw key gets a list that is put into the map before rows are added, so the
			// write below includes it.
			if (inputRecordRowList == null) {
				inputRecordRowList = new ArrayList<>();
				inputByKeiMap.put(drawKei, inputRecordRowList);
			}
			
			int index = -1;
			for(int i=0;i<inputRecordRowList.size();i++){
				InputRecordRow row = inputRecordRowList.get(i);
				if(row.getId().equals(inputRecordRow.getId())){
					index = i;
					break;
				}
			}
			
			// An existing id is replaced at its position; a new id is appended. Example: rows [A,
			// B], saving a changed B gives [A, B'], saving C gives [A, B, C].
			if (index >= 0) {
				inputRecordRowList.set(index, inputRecordRow);
			} else {
				inputRecordRowList.add(inputRecordRow);
			}
			
			String tempJson = mapper.writeValueAsString(inputByKeiMap);
			AppLog.debug("tempJson " + tempJson);

			saveString(context, KEY_CURRENT_INPUT_BY_KEI, tempJson);
			return true;

		} catch (Exception e) {
			AppLog.errorWithException("saveInputRecordRow error", e);
		}

		return false;
	}

	/**
	 * Never returns null: no stored year map, an absent draw key or unreadable JSON all give an
	 * empty list. The list is freshly deserialized, so changing it does not change what is stored.
	 */
	public List<InputRecordRow> getInputRecordRowList(Context context,String drawKei) {
		String[] split = drawKei.split("/");
		String year = "20"+split[0];
		String KEY_CURRENT_INPUT_BY_KEI = "db_input_by_kei_"+year;
		String json = getString(context, KEY_CURRENT_INPUT_BY_KEI);
		AppLog.debug("json " + json);
		List<InputRecordRow> inputRecordRowList = null;
		if (StringUtils.isEmpty(json)) {
			return new ArrayList<InputRecordRow>();
		}
		TypeReference<HashMap<String, List<InputRecordRow>>> typeRef = new TypeReference<HashMap<String, List<InputRecordRow>>>() {};
		try {
			Map<String, List<InputRecordRow>> inputByKeiMap = mapper.readValue(
					json, typeRef);
			inputRecordRowList = inputByKeiMap.get(drawKei);
		} catch (Exception e) {

			AppLog.errorWithException("getInputRecordRowList error", e);
		}
		if (inputRecordRowList == null) {
			return new ArrayList<InputRecordRow>();
		} else {
			return inputRecordRowList;
		}
	}

	/**
	 * Besides the row, records the current time under "LAST_DRAWINFO"; both saveDrawInfo branches
	 * reach storage through here.
	 */
	private boolean saveDrawInfoRow(Context context,DrawInfoRow drawInfoRow){
		
		try{
			String json = mapper.writeValueAsString(drawInfoRow);
			AppLog.debug("json "+json);
			saveString(context, "db_draw_info", json);

			saveTimestamp(context, "LAST_DRAWINFO", System.currentTimeMillis());
			return true;
		}catch(Exception e){
			AppLog.errorWithException("saveDrawInfoRow error", e);
		}
		
		return false;
	}

	/**
	 * Same writes as saveDrawInfoRow but public and without the status check in saveDrawInfo, so
	 * any status replaces the stored row.
	 */
	public boolean saveInitDrawInfoRow(Context context,DrawInfoRow drawInfoRow){
		
		try{
			String json = mapper.writeValueAsString(drawInfoRow);
			AppLog.debug("json "+json);
			saveString(context, "db_draw_info", json);
			
			saveTimestamp(context, "LAST_DRAWINFO", System.currentTimeMillis());
			return true;
		}catch(Exception e){
			AppLog.errorWithException("saveInitDrawInfoRow error", e);
		}
		
		return false;
	}
	
	/**
	 * As in saveBadgeMenuData, a serialization failure still writes null under the key, removing
	 * the earlier fixture list, and returns true.
	 */
	public boolean saveFixture(Context context,List<FixtureYear> fixtureYearList){
		String json = null;
		try{
			json = mapper.writeValueAsString(fixtureYearList);
		}catch(Exception e){
			AppLog.writeDebugLog("fixture", fixtureYearList+"");
			AppLog.logError("json error", "write fixture to json", e, this);
		}
		
		return saveString(context, "db_fixture", json);
	}

	public boolean saveDrawNumberIntervals(Context context,List<DrawNumberInterval> drawNumberIntervalList){
		String json = null;
		try{
			json = mapper.writeValueAsString(drawNumberIntervalList);
		}catch(Exception e){
			AppLog.writeDebugLog("draw number interval list", drawNumberIntervalList+"");
			AppLog.logError("json error", "write draw number interval to json", e, this);
		}
		
		return saveString(context, "db_draw_number_interval", json);
	}
	
	public boolean saveHistory(Context context,List<HistoryRow> historyList){
		String json = null;
		try{
			json = mapper.writeValueAsString(historyList);
		}catch(Exception e){
			AppLog.writeDebugLog("historyList", historyList+"");
			AppLog.logError("json error", "write historyList to json", e, this);
		}
		
		return saveString(context, "db_history", json);
	}
	
	/**
	 * Only the fields copied below change; everything else on the stored row is kept, and saving
	 * also refreshes "LAST_DRAWINFO".
	 */
	private void updateDrawInfoRow(Context context,DrawInfoRow drawInfoRow){
		
		DrawInfoRow dbRow = getDrawInfoRow(context);
		// Also reached when the stored JSON cannot be parsed, since getDrawInfoRow returns null
		// then too.
		if(dbRow==null){
			return;
		}
		
		dbRow.setAppsUpdate(drawInfoRow.getAppsUpdate());
		dbRow.setPreDrawKei(drawInfoRow.getPreDrawKei());
		dbRow.setPreDrawDate(drawInfoRow.getPreDrawDate());
		dbRow.setStatus(drawInfoRow.getStatus());
		dbRow.setPreDrawResult(drawInfoRow.getPreDrawResult());
		dbRow.setPreDrawFiveAttrResult(drawInfoRow.getPreDrawFiveAttrResult());
		dbRow.setPreDrawAnimal(drawInfoRow.getPreDrawAnimal());
		dbRow.setTime2draw(drawInfoRow.getTime2draw());
		
		dbRow.setSeq(drawInfoRow.getSeq());
		
		saveDrawInfoRow(context, dbRow);
	}
	
	/**
	 * Returns null when nothing is stored or the stored JSON cannot be read as a DrawInfoRow.
	 */
	public DrawInfoRow getDrawInfoRow(Context context){
		
		String json = getString(context, "db_draw_info");
		if(StringUtils.isEmpty(json)){
			return null;
		}
		
		DrawInfoRow ret = null;
		try {
			ret = mapper.readValue(json, DrawInfoRow.class);
		} catch (Exception e) {
			AppLog.errorWithException("getDrawInfoRow error", e);
		}
		
		return ret;
	}
	
	/**
	 * Whitespace-only text counts as missing here, unlike getDrawInfoRow, which only treats empty
	 * text so.
	 */
	public  SystemSetting getSystemSetting(Context context){
		
		String json = getString(context, "SystemSetting");
		if(!StringUtils.isBlank(json)){
			try{
				return mapper.readValue(json, SystemSetting.class);
			}catch(Exception e){
				AppLog.writeDebugLog("json", json);
				AppLog.logError("json error", "read string to SystemSetting", e, this);
			}
		}
		
		return null;
	}
	
	public List<DrawNumberInterval> getDrawNumberIntervals(Context context){
		String json = getString(context, "db_draw_number_interval");
		if(!StringUtils.isBlank(json)){
			try{
				TypeReference<ArrayList<DrawNumberInterval>> typeRef = new TypeReference<ArrayList<DrawNumberInterval>>() {}; 
				return mapper.readValue(json, typeRef);
			}catch(Exception e){
				AppLog.writeDebugLog("json", json);
				AppLog.logError("json error", "read string to loadDrawNumberInterval", e, this);
			}
		}
		
		return null;
	}
	
	/**
	 * The id must match the one in the TimestampBadgeMenuData passed to saveBadgeMenuData, since
	 * both build "badge_" plus it.
	 */
	public TimestampBadgeMenuData getBadgeMenuData(Context context,int id){
		
		String json = getString(context, "badge_"+id);
		if(!StringUtils.isBlank(json)){
			try{
				return mapper.readValue(json, TimestampBadgeMenuData.class);
			}catch(Exception e){
				AppLog.writeDebugLog("json", json);
				AppLog.logError("json error", "read string to TimestampBadgeMenuData", e, this);
			}
		}
		
		return null;
	}
	
	public Map<String, List<OddsItem>> getOdd(Context context){
		
		String json = getString(context, "db_odd");
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		
		// Jackson builds HashMap with ArrayList values; the raw cast below lets that be returned
		// as the declared Map of List.
		TypeReference<HashMap<String, ArrayList<OddsItem>>> typeRef = new TypeReference<HashMap<String, ArrayList<OddsItem>>>() {};
		Map<String, List<OddsItem>> ret = null;
		try {
			ret = (Map) mapper.readValue(
					json, typeRef);
		} catch (Exception e) {

			AppLog.errorWithException("getOdd error", e);
		}
		return ret;
	}
	
	public List<FixtureYear> getFixture(Context context){
		String json = getString(context, "db_fixture");
		if(!StringUtils.isBlank(json)){
			try{
				TypeReference<ArrayList<FixtureYear>> typeRef = new TypeReference<ArrayList<FixtureYear>>() {}; 
				return mapper.readValue(json, typeRef);
			}catch(Exception e){
				AppLog.writeDebugLog("json", json);
				AppLog.logError("json error", "read string to loadFixture", e, this);
			}
		}
		
		return null;
	}
	
	public List<HistoryRow> getHistory(Context context){
		String json = getString(context, "db_history");
		if(!StringUtils.isBlank(json)){
			try{
				TypeReference<ArrayList<HistoryRow>> typeRef = new TypeReference<ArrayList<HistoryRow>>() {}; 
				return mapper.readValue(json, typeRef);
			}catch(Exception e){
				AppLog.writeDebugLog("json", json);
				AppLog.logError("json error", "read string to loadHistory", e, this);
			}
		}
		
		return null;
	}
	
	public String getFcmToken(Context context){
		
		return getString(context, "fcm_token");
	}

	/**
	 * commit writes synchronously and its result is ignored, so this always returns true.
	 */
	public boolean saveString(Context context, String name, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("hkm6", Context.MODE_PRIVATE).edit();
		editor.putString(name, value);
		editor.commit();
		return true;
	}

	public boolean saveTimestamp(Context context, String name, long timestamp) {
		SharedPreferences.Editor editor = context.getSharedPreferences("hkm6", Context.MODE_PRIVATE).edit();
		// Stored as text rather than with putLong, which is why reads go through
		// getLongWithDefault's parse; 1700000000000L is kept as "1700000000000".
		editor.putString(name, timestamp + "");
		editor.commit();
		return true;
	}
	
	/**
	 * Returns null when no location is stored; a stored location whose timestamp key is missing
	 * gets timestamp 0.
	 */
	public Location getLocation(Context context){
		
		Location ret = null;
		String location = instance.getString(context, "location");
		long timestamp = instance.getLong(context, "lcoation_timestamp");
		if(StringUtils.isNotBlank(location)){
			ret = new Location();
			ret.location = location;
			ret.timestamp = timestamp;
		}
		
		return ret;
	}
	
	/**
	 * Returns null when nothing is stored, the text is blank or it cannot be read as
	 * MyUserProfileItem.
	 */
	public MyUserProfileItem getMyUserProfile(Context context){
		
		String json = getString(context, "my_user_profile");
		if(StringUtils.isNotBlank(json)){
			try {
				return mapper.readValue(json, MyUserProfileItem.class);
			} catch (Exception e) {
				AppLog.errorWithException("getMyUserProfile error", e);
			}
		}
		
		return null;
	}
	
	public String getString(Context context, String name) {
		return getStringWithDefault(context, name, null);
	}

	/**
	 * The default is returned only when the key is absent from the "hkm6" file.
	 */
	public String getStringWithDefault(Context context, String name, String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("hkm6", Context.MODE_PRIVATE);
		return prefs.getString(name, defaultValue);
	}

	public long getLong(Context context, String name) {
		return getLongWithDefault(context, name, "0");
	}
	
	/**
	 * Missing keys yield the default text, which is then parsed; text that is not a whole number,
	 * such as "abc", or a null default gives 0.
	 */
	public long getLongWithDefault(Context context, String name, String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences("hkm6", Context.MODE_PRIVATE);

		String timestamp = prefs.getString(name, defaultValue);
		long ret = 0;
		try {
			ret = Long.parseLong(timestamp);
		} catch (Exception e) {
			// unparsable value falls back to 0
		}
		return ret;
	}
}
