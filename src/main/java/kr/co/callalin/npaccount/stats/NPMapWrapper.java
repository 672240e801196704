/*
 * Wraps the NxSignal analytics SDK behind static calls. Two loggingStart overloads build
 * NxSignalOptions and start the SDK on the UI thread; the other methods turn JSON objects or maps
 * into field maps and pass them to NxSignal.reportCustomEvent under fixed or caller-given event
 * names. The three-argument start takes environment and config from the caller and its key from
 * manifest meta-data. The two-argument start proceeds only when that meta-data key is absent or
 * empty; it then uses the embedded config and key constants and records the service id. The action
 * and response-time reporters read that recorded id, so it reaches their events only after that
 * start has run.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxSignal;
import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.utility.Logger;

import org.json.JSONObject;

/**
 * Has no instance state; every member is static. The only mutable state is the two static fields
 * declared near the end, and they are written only inside the two-argument start's runnable.
 */
public class NPMapWrapper {

	/**
	 * Fully qualified class name from getName, used as the log tag for every printMapLog line.
	 * Filtering log output on this class's package path therefore picks up all of its diagnostics.
	 */
	private static final String TAG = NPMapWrapper.class.getName(); 
	
	/**
	 * Starts the SDK with a caller-chosen environment and config. The calling thread only posts or
	 * runs the runnable; every lookup and the start call happen inside it. Any exception there is
	 * printed and logged instead of thrown, so a caller cannot tell from this call whether start
	 * succeeded. A null activity fails at the package manager lookup, and a null config fails at
	 * the indexOf log line; in both cases start is never reached.
	 */
	public static void loggingStart(final Activity activity, final String config, final String env) {
		// The runnable captures the final parameters. When this method is called off the main
		// thread, the runnable runs after the method returns, so events reported right afterwards
		// can reach NxSignal before start has been called.
		Runnable initRunnable = new Runnable() {

			@Override
			public void run() {
				
				// One try covers the whole sequence. An exception at any step skips every later
				// step, including NxSignal.start and the resume update.
				try {
					// The GET_META_DATA flag is what makes Android fill ApplicationInfo.metaData.
					// Without it, the bundle read on the next line would be null and the lookup
					// would always fail.
					ApplicationInfo app = activity.getPackageManager().getApplicationInfo(
							activity.getPackageName(), PackageManager.GET_META_DATA);
					
					// getString returns null when the key is missing. metaData is itself null when
					// the manifest declares no meta-data at all; this line then throws and control
					// goes to the catch. A null key is not checked on this path and is handed on
					// to NxSignal.start.
					String apikey = app.metaData.getString("NPAccountMapApiKey");
					
					// Writes the activity, key, environment and the full config text to the debug
					// log on every start, so long configs produce long log lines.
					printMapLog("loggingStart , activity:" + activity + "  apiKey:" + apikey + "  env:" + env + "  config:" + config);

					// The options object is local to the runnable and kept nowhere else. After
					// start, the only way this class changes logging settings is setOptions, which
					// builds a separate object.
					NxSignalOptions nxsignalOptions = new NxSignalOptions();
					
					// env is passed through unchecked. The embedded config's schema lists dev,
					// stage and prod as the valid values of the env field, and the two-argument
					// overload uses prod.
					nxsignalOptions.setEnvironment(env);
					
					//Set this flag to auto-track Android launch and resume events
					nxsignalOptions.setAutoTrackLaunchEvents(true);
					
					//Set this flag to send logged events to logcat
					nxsignalOptions.setOutputLoggingToConsole(true);
					
					// The log level is fixed to debug here whatever env is; setOptions can change
					// it after start. The two-argument overload never sets a level and leaves the
					// options object's default.
					nxsignalOptions.setLogLevel("debug");
					
					// On this path the caller's config string is used in place of NXSIGNAL_CONFIG.
					// Nothing in this class merges the two, so any event schema the caller omits
					// is simply absent.
					nxsignalOptions.setConfig(config);
					
					// Logs where the marker event name first occurs in the caller's config,
					// searching from index 0; -1 means absent. For a config that begins with
					// {"sdk_test_action_f", the brace is at 0 and the quote at 1, so the log shows
					// 2. This line also dereferences config, so a null config throws here and
					// start is skipped.
					printMapLog("sdk_test_action_f indexOf:" + config.indexOf("sdk_test_action_f", 0));
					
					// Starts the SDK with the activity as context. The reporters below call
					// NxSignal directly and never check whether this has happened.
					NxSignal.start(activity, apikey, nxsignalOptions);
					
					// Runs after start inside the same try, so it happens only when start returned
					// normally. It passes the current activity to the NxActivityManager singleton;
					// the two-argument overload makes no such call.
					NxActivityManager.getInstance().onResumeUpdate(activity);
				} catch (Exception e) {
					// Both a stack trace and a one-line log are written, and nothing is rethrown.
					// The Runnable therefore finishes normally on the UI thread whatever failed.
					e.printStackTrace();
					printMapLog("In loggingStart exception:" +  e.toString());
				}
			}
			
		};
		
		// Hands the runnable to the helper below. With an activity, Activity.runOnUiThread runs it
		// at once when already on the UI thread and queues it otherwise.
		runOnUiThread(activity, initRunnable);
		
		
	}
	
	/**
	 * Starts the SDK with the embedded config and key, but only when the manifest holds no
	 * non-empty key. When such a key exists, this call only logs and writes neither static field,
	 * so serviceID is dropped. Nothing here prevents both overloads from calling NxSignal.start if
	 * a caller uses both.
	 */
	public static void loggingStart(final Activity activity, final String serviceID) {
		//logging init 은 외부 모듈에서 초기화 하지 않았을 경우, sdk 내부에서 수행함
		
		Runnable initRunnable = new Runnable() {

			@Override
			public void run() {
				
				// Without an activity there is nothing to start the SDK on, as in the other overload.
				if(activity == null) {
					return;
				}
				
				// This try guards only the key lookup. On any exception, such as a missing package
				// entry or a null metaData bundle, the stack trace is printed and control falls
				// through to the internal start, so a failed lookup counts the same as no key.
				try {
					ApplicationInfo app = activity.getPackageManager().getApplicationInfo(
							activity.getPackageName(), PackageManager.GET_META_DATA);
					
					String apikey = app.metaData.getString("NPAccountMapApiKey");
					
					// This is the decision point. A key of length 1 or more returns early, while
					// null or a zero-length value falls through. For example, a meta-data value
					// "k1" has length 2: the skip is logged and the method returns, so
					// serviceIdForMap keeps whatever it held before and later action and response
					// events carry that value, not serviceID.
					if(apikey != null && apikey.length() > 0) {
						printMapLog("external map api key already setting. internal map api start was skipped. external apiKey:" + apikey);
						
						// Returning here skips the options setup, NxSignal.start and both static
						// field writes below.
						return;
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reached both when no key was found and when the lookup threw.
				printMapLog("toy internal map api init will be started");
				//Set service_id
				NPMapWrapper.serviceIdForMap = serviceID;
				// Both static fields are set before the options are built and before start, so
				// they hold the new values even if start then fails. Nothing from here to the
				// start call is inside a try, so an exception there leaves run and is not logged
				// by this class.
				NPMapWrapper.applicationContext = activity.getApplicationContext();
				
				// Unlike in the three-argument overload, the log level is not set and console
				// output is turned off. The SDK therefore does not echo these events to logcat
				// unless setOptions later enables it.
				NxSignalOptions nxsignalOptions = new NxSignalOptions();
				// The environment is fixed to prod whatever build is running. The embedded config
				// lists server addresses under the keys dev, stage and prod, and this value names
				// one of them.
				nxsignalOptions.setEnvironment("prod");
				
				//Set this flag to auto-track Android launch and resume events
				nxsignalOptions.setAutoTrackLaunchEvents(true);
				
				//Set this flag to send logged events to logcat
				nxsignalOptions.setOutputLoggingToConsole(false);
				
				// Passes the embedded schema. The event names the reporters below use, purchase_f,
				// sdk_billing_f, sdk_action_f and sdk_response_f, all appear as keys in its events
				// section, as do launch_f and econ_f.
				nxsignalOptions.setConfig(NXSIGNAL_CONFIG);
				
				// Starts with the class constant key, not a manifest value. Unlike the
				// three-argument overload, no resume update follows.
				NxSignal.start(activity, NXSIGNAL_API_KEY, nxsignalOptions);
				
			}
			
		};
		
		// With a null activity, the helper posts to the main looper, and the runnable then returns
		// at its null check without touching any state.
		runOnUiThread(activity, initRunnable);
		
		
	}
	
	/*
	 * activity 가 있으면 해당 activity 에서 UI thread 호출, 없으면 Main thread 에서 호출
	 */
	private static void runOnUiThread(Activity activity, Runnable runnable) {
		// The path is chosen by the activity argument alone; the helper never checks which thread
		// it is on.
		if(activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			// A Handler on the main Looper always posts, even when the caller is already on the
			// main thread. In that case the runnable runs on a later pass of the message loop,
			// after this method has returned.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}
	
	/**
	 * Sends an event under any caller-chosen name, with fields taken from a JSON object. The name
	 * is not validated here; the embedded schema declares event_type as 1 to 64 characters of
	 * lowercase letters, digits and underscores. Any Exception from logging, conversion or sending
	 * is caught and logged, so none reaches the caller.
	 */
	public static void reportCustomEvent(String eventType, JSONObject jsonFields) {
		try {
			// Logged before the null check, so a null argument shows here as the text null.
			printMapLog("reportCustomEvent , eventType :"  + eventType + "  jsonFields :" + jsonFields);
			
			// A null object becomes an empty one, so the conversion gets a real object and yields
			// an empty map. Only the local parameter is reassigned; the caller's reference is
			// untouched.
			if (jsonFields == null) {
				jsonFields = new JSONObject();
			} 
			
			// This second log differs from the first only when null was passed: the first shows
			// null, and this one shows {} from the substituted empty object.
			printMapLog("reportCustomEvent , jsonFields:"  + jsonFields );
			
			// NxUtils converts the JSON object into the Map form the SDK takes, and the result
			// goes straight to the send without further copying or checking.
			Map<String, Object> fields = NxUtils.convertJSONObjectToMap(jsonFields);
			
			printMapLog("reportCustomEvent , fields:"  + fields );
			
			// The third argument is null in every reportCustomEvent call in this class, so a
			// change to it here should likely be mirrored in the other reporters.
			NxSignal.reportCustomEvent(eventType, fields, null);
			
		} catch (Exception e) {
			// Unlike the start path, no stack trace is printed here; only the exception's toString
			// reaches the log.
			printMapLog("In reportCustomEvent exception:" +  e.toString());
		}
		
	}
	
	/**
	 * Adjusts console logging and the log level after start by passing a new options object with
	 * only those two settings assigned. Environment, config and the auto-track flag are not set on
	 * it; how they combine with the start options is decided inside NxSignal.setOptions. There is
	 * no try, so exceptions reach the caller, and logLevel is not checked; the start path uses
	 * "debug".
	 */
	public static void setOptions(boolean loggingEnabled, String logLevel) {
		printMapLog("setOption loggingEnabled:" + loggingEnabled + "  logLevel:" + logLevel);
		
		// A fresh object, not the one used at start, which is not kept anywhere.
		NxSignalOptions nxsignalOptions = new NxSignalOptions();
		nxsignalOptions.setOutputLoggingToConsole(loggingEnabled);
		nxsignalOptions.setLogLevel(logLevel);
		
		NxSignal.setOptions(nxsignalOptions);
	}
	
	/**
	 * Reports a purchase as the purchase_f event. The six arguments are written into the custom
	 * object under column names the embedded schema declares for purchase_f, where all six are
	 * marked required. That schema limits payment_type to currency, credits, code or refund, and
	 * caps receipt_id at 128 characters and price_locale at 8.
	 */
	public static void reportRevenueEvent(String productId, String displayedPrice, String priceLocale, 
			String receiptId, String storeId, String paymentType, JSONObject jsonCustomParam) {
		
		try {
			
			// A null custom object is replaced by a new one. A non-null object is the caller's own
			// instance and is changed in place, so after the call it still holds the six purchase
			// keys.
			if (jsonCustomParam == null) {
				jsonCustomParam = new JSONObject();
			}
			
			// These fixed keys are written after any caller content, so they overwrite caller keys
			// with the same names. Android's org.json removes a key when put is given a null
			// value, so a null productId leaves iap_sku out of the event instead of sending it as
			// null.
			jsonCustomParam.put("iap_sku", productId);
			jsonCustomParam.put("displayed_price", displayedPrice);
			jsonCustomParam.put("price_locale", priceLocale);
			jsonCustomParam.put("receipt_id", receiptId);
			jsonCustomParam.put("store_id", storeId);
			// This is the last of the six puts; conversion happens only after all of them, so the
			// map below reflects the final object.
			jsonCustomParam.put("payment_type", paymentType);
			
			// Built from the possibly caller-owned object after mutation, so it includes both the
			// caller's extra fields and the six purchase keys.
			Map<String, Object> eventMap = NxUtils.convertJSONObjectToMap(jsonCustomParam);
			printMapLog("reportRevenueEvent , eventMap:"  + eventMap );
			// Sent under the fixed name purchase_f, which the embedded config lists in its
			// trigger_events alongside launch_f.
			NxSignal.reportCustomEvent("purchase_f", eventMap, null);
			
		} catch (Exception e) {
			// Any exception from a put, the conversion or the send ends here, and only its
			// toString is logged.
			printMapLog("In reportRevenueEvent exception:" +  e.toString());
		}
		
	}
	
	/**
	 * Sets fields the SDK is to apply by default, taken from a JSON object. Unlike the two event
	 * reporters, there is no null substitution: null is logged as the text null and then handed to
	 * NxUtils as is. Whatever that conversion or NxSignal.setGlobalDefaultValues throws is caught
	 * and logged here, not passed to the caller.
	 */
	public static void setGlobalDefaultValues(JSONObject globalJsonParam) {
		try {
			// The ternary exists only so the log line can be built when the argument is null; the
			// conversion below still receives the null.
			printMapLog("setGlobalDefaultValues :"+ (globalJsonParam == null?"null":globalJsonParam.toString()));
			
			Map<String, Object> eventMap = NxUtils.convertJSONObjectToMap(globalJsonParam);
			NxSignal.setGlobalDefaultValues(eventMap);
		} catch (Exception e) {
			printMapLog("In setGlobalDefaultValues, exception:" + e.toString());
		}
		
	}
	
	/**
	 * Returns the UUID held by the SDK's generated-values singleton. There is no try and no
	 * caching here, so each call asks the singleton again and exceptions from it reach the caller.
	 */
	public static String getNexonDeviceId() {
		return NxSDKGeneratedValues.getInstance().getUUID();
	}
	
	/**
	 * Every diagnostic in this class goes through here to Logger.d under TAG, so changing the
	 * logger call affects all of the messages above.
	 */
	private static void printMapLog(String msg) {
		Logger.d(TAG, msg);
	}
	
	/**
	 * Embedded SDK configuration, used only by the two-argument start. Its five top-level keys are
	 * adapters (batching and queue settings), events (a parameter schema per event name),
	 * parameters_for_all_events (fields shared by every event), analytics_configuration (server
	 * tables per environment) and realtime_handlers (empty). Each parameter gives its column name,
	 * transport and database types, restrictions such as length, length_min, valid_values, range
	 * or pattern, required and persisted flags, and a value_source. No Java code checks the keys
	 * the reporters send against these column names.
	 */
	private static final String NXSIGNAL_CONFIG = "{\n" 
			+ "    \"adapters\": [{\n" 
			+ "        \"adapter_identifier\": \"nxsignal\",\n" 
			+ "        \"enabled\": true,\n" 
			+ "        \"data\": {\n" 
			+ "            \"batch_compression_enabled\": false,\n" 
			+ "            \"batch_compression_level\": -1,\n" 
			+ "            \"max_events_per_batch_send\": 30,\n" 
			+ "            \"event_processing_triggers\": {\n" 
			+ "                \"trigger_events\": [\"launch_f\", \"purchase_f\"],\n" 
			+ "                \"send_cooldown\": 1,\n" 
			+ "                \"number_of_events_in_queue_flush_threshold\": 20,\n" 
			+ "                \"max_acceptable_queue_size\": 100,\n" 
			+ "                \"time_till_batch_sending_to_server\": 60\n" 
			+ "            },\n" 
			+ "            \"event_storage_limit\": 10240,\n" 
			+ "            \"high_priority_threshold\": 10,\n" 
			+ "            \"high_priority_events_droppable\": true\n" 
			+ "        },\n" 
			+ "        \"logging_level\": \"debug\"\n" 
			+ "    }],\n" 
			+ "    \"events\": {\n" 
			+ "        \"purchase_f\": {\n" 
			+ "            \"parameters\": [{\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"store_id\",\n" 
			+ "                \"shortname\": \"st\",\n" 
			+ "                \"value_source\": \"DEVELOPER|SDK\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"store_name\",\n" 
			+ "                    \"event_column_name\": \"store_id\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"store_skey\",\n" 
			+ "                \"db_table_ref_column_id\": \"store_skey\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"store_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 16,\n" 
			+ "                    \"valid_values\": [\"currency\", \"credits\", \"code\", \"refund\"]\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"payment_type\",\n" 
			+ "                \"shortname\": \"pt\",\n" 
			+ "                \"value_source\": \"DEVELOPER|SDK\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"payment_type_name\",\n" 
			+ "                    \"event_column_name\": \"payment_type\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"payment_type_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"payment_type_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"payment_type_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"range\": [0],\n" 
			+ "                    \"length\": 20\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"displayed_price\",\n" 
			+ "                \"shortname\": \"dp\",\n" 
			+ "                \"value_source\": \"SDK\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 8\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"price_locale\",\n" 
			+ "                \"shortname\": \"pl\",\n" 
			+ "                \"value_source\": \"SDK\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"currency_name\",\n" 
			+ "                    \"event_column_name\": \"price_locale\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"price_locale_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"currency_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"currency_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"iap_sku\",\n" 
			+ "                \"shortname\": \"is\",\n" 
			+ "                \"value_source\": \"SDK\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"iap_sku_name\",\n" 
			+ "                    \"event_column_name\": \"iap_sku\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"iap_sku_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"iap_sku_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"iap_sku_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"promotion_id\",\n" 
			+ "                \"shortname\": \"prm\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"promotion_name\",\n" 
			+ "                    \"event_column_name\": \"promotion_id\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"promotion_skey\",\n" 
			+ "                \"db_table_ref_column_id\": \"promotion_skey\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"promotion_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"discount_id\",\n" 
			+ "                \"shortname\": \"dis\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"discount_name\",\n" 
			+ "                    \"event_column_name\": \"discount_id\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"discount_skey\",\n" 
			+ "                \"db_table_ref_column_id\": \"discount_skey\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"discount_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 128\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"receipt_id\",\n" 
			+ "                \"shortname\": \"ri\",\n" 
			+ "                \"value_source\": \"SDK\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"item_purchased\",\n" 
			+ "                \"shortname\": \"ip\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"item_name\",\n" 
			+ "                    \"event_column_name\": \"item_purchased\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"purchased_item_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"item_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"item_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"quantity_purchased\",\n" 
			+ "                \"shortname\": \"qp\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"current_balance\",\n" 
			+ "                \"shortname\": \"cb\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }],\n" 
			+ "            \"priority\": 1\n" 
			+ "        },\n" 
			+ "        \"launch_f\": {\n" 
			+ "            \"parameters\": [{\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 10,\n" 
			+ "                    \"valid_values\": [\"app_open\", \"resume\", \"awake\"]\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"launch_type\",\n" 
			+ "                \"shortname\": \"lt\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"launch_type_name\",\n" 
			+ "                    \"event_column_name\": \"launch_type\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"launch_type_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"launch_type_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"launch_type_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }],\n" 
			+ "            \"priority\": 1\n" 
			+ "        },\n" 
			+ "        \"sdk_billing_f\": {\n" 
			+ "            \"parameters\": [{\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"stamp_id\",\n" 
			+ "                \"shortname\": \"staid\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"npsn\",\n" 
			+ "                \"shortname\": \"nps\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"ticket_id\",\n" 
			+ "                \"shortname\": \"tic\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"p_id\",\n" 
			+ "                \"shortname\": \"pid\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"client_id\",\n" 
			+ "                \"shortname\": \"cli\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"state\",\n" 
			+ "                \"shortname\": \"stat\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 1024\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"stamp_token\",\n" 
			+ "                \"shortname\": \"stato\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"error_code\",\n" 
			+ "                \"shortname\": \"errc\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"error_message\",\n" 
			+ "                \"shortname\": \"errm\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }],\n" 
			+ "            \"priority\": 1\n" 
			+ "        },\n" 
			+ "        \"sdk_action_f\": {\n" 
			+ "            \"parameters\": [{\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"action\",\n" 
			+ "                \"shortname\": \"ai\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"service_id\",\n" 
			+ "                \"shortname\": \"ser\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"toy_user_id\",\n" 
			+ "                \"shortname\": \"tuid\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }],\n" 
			+ "            \"priority\": 1\n" 
			+ "        },\n" 
			+ "        \"sdk_response_f\": {\n" 
			+ "            \"parameters\": [{\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"response\",\n" 
			+ "                \"shortname\": \"res\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"response_service_id\",\n" 
			+ "                \"shortname\": \"rser\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"BIGINT\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"elapsed_time\",\n" 
			+ "                \"shortname\": \"etm\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }],\n" 
			+ "            \"priority\": 1\n" 
			+ "        },\n" 
			+ "        \"econ_f\": {\n" 
			+ "            \"parameters\": [{\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 8,\n" 
			+ "                    \"valid_values\": [\"earn\", \"spend\"]\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"econ_type\",\n" 
			+ "                \"shortname\": \"ect\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"econ_type_name\",\n" 
			+ "                    \"event_column_name\": \"econ_type\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"econ_type_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"econ_type_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"econ_type_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 16\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"virtual_currency_type\",\n" 
			+ "                \"shortname\": \"vct\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"virtual_currency_name\",\n" 
			+ "                    \"event_column_name\": \"virtual_currency_type\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"virtual_currency_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"virtual_currency_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"virtual_currency_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"virtual_currency_amount\",\n" 
			+ "                \"shortname\": \"vca\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"INTEGER\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"column_name\": \"virtual_currency_balance\",\n" 
			+ "                \"shortname\": \"vcb\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": true,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"source\",\n" 
			+ "                \"shortname\": \"si1\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"source_name\",\n" 
			+ "                    \"event_column_name\": \"source\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"source_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"source_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"source_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"action\",\n" 
			+ "                \"shortname\": \"ai\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"action_name\",\n" 
			+ "                    \"event_column_name\": \"action\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"action_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"action_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"action_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"STRING\",\n" 
			+ "                \"db_type\": \"VARCHAR\",\n" 
			+ "                \"restrictions\": {\n" 
			+ "                    \"length_min\": 1,\n" 
			+ "                    \"length\": 64\n" 
			+ "                },\n" 
			+ "                \"required\": false,\n" 
			+ "                \"persisted\": false,\n" 
			+ "                \"column_name\": \"target\",\n" 
			+ "                \"shortname\": \"ti\",\n" 
			+ "                \"value_source\": \"DEVELOPER\"\n" 
			+ "            }, {\n" 
			+ "                \"transport_type\": \"\",\n" 
			+ "                \"db_type\": \"INTEGER\",\n" 
			+ "                \"restrictions\": {},\n" 
			+ "                \"persisted\": true,\n" 
			+ "                \"db_table_ref_column_joins\": [{\n" 
			+ "                    \"dimension_column_name\": \"target_name\",\n" 
			+ "                    \"event_column_name\": \"target\"\n" 
			+ "                }],\n" 
			+ "                \"column_name\": \"target_id\",\n" 
			+ "                \"db_table_ref_column_id\": \"target_id\",\n" 
			+ "                \"shortname\": \"\",\n" 
			+ "                \"db_table_ref\": \"target_d\",\n" 
			+ "                \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "                \"required\": false\n" 
			+ "            }],\n" 
			+ "            \"priority\": 1\n" 
			+ "        }\n" 
			+ "    },\n" 
			+ "    \"parameters_for_all_events\": [{\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 1024\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"session_country\",\n" 
			+ "        \"shortname\": \"sco\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"country_two_letter_code\",\n" 
			+ "            \"event_column_name\": \"session_country\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"country_id\",\n" 
			+ "        \"db_table_ref_column_id\": \"country_id\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"country_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"session_province\",\n" 
			+ "        \"shortname\": \"spr\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"province_name\",\n" 
			+ "            \"event_column_name\": \"session_province\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"country_id\",\n" 
			+ "            \"event_column_name\": \"country_id\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"province_id\",\n" 
			+ "        \"db_table_ref_column_id\": \"province_id\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"province_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"session_city\",\n" 
			+ "        \"shortname\": \"sci\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"city_name\",\n" 
			+ "            \"event_column_name\": \"session_city\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"province_id\",\n" 
			+ "            \"event_column_name\": \"province_id\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"country_id\",\n" 
			+ "            \"event_column_name\": \"country_id\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"city_id\",\n" 
			+ "        \"db_table_ref_column_id\": \"city_id\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"city_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 40\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"received_ip\",\n" 
			+ "        \"shortname\": \"rip\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 40\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"received_ip_override\",\n" 
			+ "        \"shortname\": \"ripo\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"FLOAT\",\n" 
			+ "        \"db_type\": \"TIMESTAMP\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"column_name\": \"app_ts\",\n" 
			+ "        \"shortname\": \"at\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"valid_values\": [\"flash_player_browser\", \"unity_player_browser\", \"unity\", \"phone_gap\", \"ios_native\", \"android_native\", \"kindle_native\", \"windows_native\", \"smart_tv\", \"xboxone\", \"unknown\"]\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"app_type\",\n" 
			+ "        \"shortname\": \"apt\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 32\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"app_version\",\n" 
			+ "        \"shortname\": \"av\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"db_table_ref_column_id\": \"app_id\",\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"app_version\",\n" 
			+ "            \"event_column_name\": \"app_version\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"app_engine_name\",\n" 
			+ "            \"event_column_name\": \"app_type\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"app_id\",\n" 
			+ "        \"column_constraints\": \"ENCODE lzo\",\n" 
			+ "        \"db_table_ref\": \"app_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"shortname\": \"\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"app_locale\",\n" 
			+ "        \"shortname\": \"al\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"locale_code\",\n" 
			+ "            \"event_column_name\": \"app_locale\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"app_locale_id\",\n" 
			+ "        \"db_table_ref_column_id\": \"locale_id\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"locale_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"BIGINT\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"range\": [0]\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"column_name\": \"batch_id\",\n" 
			+ "        \"shortname\": \"bi\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 2048\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"batch_key\",\n" 
			+ "        \"shortname\": \"bk\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"BOOLEAN\",\n" 
			+ "        \"db_type\": \"BOOLEAN\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"batch_offline\",\n" 
			+ "        \"shortname\": \"bo\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"device_make\",\n" 
			+ "        \"shortname\": \"dma\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"device_model\",\n" 
			+ "        \"shortname\": \"dmo\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"device_name\",\n" 
			+ "        \"shortname\": \"dn\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 64,\n" 
			+ "            \"valid_values\": [\"tablet\", \"phone\", \"tv\", \"watch\", \"console\", \"unknown\"]\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"device_type\",\n" 
			+ "        \"shortname\": \"dt\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"db_table_ref_column_id\": \"device_info_id\",\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"device_name\",\n" 
			+ "            \"event_column_name\": \"device_name\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"device_make\",\n" 
			+ "            \"event_column_name\": \"device_make\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"device_model\",\n" 
			+ "            \"event_column_name\": \"device_model\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"device_type\",\n" 
			+ "            \"event_column_name\": \"device_type\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"device_info_id\",\n" 
			+ "        \"column_constraints\": \"ENCODE lzo\",\n" 
			+ "        \"db_table_ref\": \"device_info_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"shortname\": \"\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"nexon_device_id\",\n" 
			+ "        \"shortname\": \"ndi\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"platform_device_id\",\n" 
			+ "        \"shortname\": \"pdi\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 16,\n" 
			+ "            \"valid_values\": [\"idfa\", \"aaid\", \"waid\", \"custom\"]\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"platform_device_id_type\",\n" 
			+ "        \"shortname\": \"pdit\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 36\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"developer_device_id\",\n" 
			+ "        \"shortname\": \"ddi\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"db_table_ref_column_id\": \"device_id\",\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"nexon_device_id\",\n" 
			+ "            \"event_column_name\": \"nexon_device_id\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"device_id\",\n" 
			+ "        \"column_constraints\": \"ENCODE lzo\",\n" 
			+ "        \"db_table_ref\": \"install_device_ff\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"db_table_ref_column_data\": [{\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"platform_device_id\",\n" 
			+ "            \"event_column_name\": \"platform_device_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"developer_device_id\",\n" 
			+ "            \"event_column_name\": \"developer_device_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"device_info_id\",\n" 
			+ "            \"event_column_name\": \"device_info_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"os_id\",\n" 
			+ "            \"event_column_name\": \"os_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"country_id\",\n" 
			+ "            \"event_column_name\": \"country_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"province_id\",\n" 
			+ "            \"event_column_name\": \"province_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"city_id\",\n" 
			+ "            \"event_column_name\": \"city_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"app_id\",\n" 
			+ "            \"event_column_name\": \"app_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"utc_offset_minutes\",\n" 
			+ "            \"event_column_name\": \"utc_offset_minutes\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"app_ts\",\n" 
			+ "            \"event_column_name\": \"app_ts\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }],\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"shortname\": \"\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"os_platform\",\n" 
			+ "        \"shortname\": \"osp\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"os_name\",\n" 
			+ "        \"shortname\": \"osn\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"db_table_ref_column_id\": \"os_id\",\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"os_name\",\n" 
			+ "            \"event_column_name\": \"os_name\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"os_platform\",\n" 
			+ "            \"event_column_name\": \"os_platform\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"os_id\",\n" 
			+ "        \"column_constraints\": \"ENCODE lzo\",\n" 
			+ "        \"db_table_ref\": \"os_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"shortname\": \"\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"pattern\": \"^[a-z0-9_]*$\",\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"event_type\",\n" 
			+ "        \"shortname\": \"et\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"TIMESTAMP\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"etl_ts\",\n" 
			+ "        \"shortname\": \"ets\",\n" 
			+ "        \"value_source\": \"ETL\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"valid_values\": [\"dev\", \"stage\", \"prod\"]\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"env\",\n" 
			+ "        \"shortname\": \"env\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"INTEGER\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"range\": [0]\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"column_name\": \"session_id\",\n" 
			+ "        \"shortname\": \"si\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"pattern\": \"^[a-z0-9_]*$\",\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"partner_id\",\n" 
			+ "        \"shortname\": \"pi\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 36\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"developer_player_id\",\n" 
			+ "        \"shortname\": \"dpi\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"db_table_ref_column_id\": \"player_id\",\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"developer_player_id\",\n" 
			+ "            \"event_column_name\": \"developer_player_id\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"player_id\",\n" 
			+ "        \"column_constraints\": \"ENCODE lzo\",\n" 
			+ "        \"db_table_ref\": \"install_user_ff\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"db_table_ref_column_data\": [{\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"device_info_id\",\n" 
			+ "            \"event_column_name\": \"device_info_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"device_id\",\n" 
			+ "            \"event_column_name\": \"device_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"os_id\",\n" 
			+ "            \"event_column_name\": \"os_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"country_id\",\n" 
			+ "            \"event_column_name\": \"country_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"province_id\",\n" 
			+ "            \"event_column_name\": \"province_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"city_id\",\n" 
			+ "            \"event_column_name\": \"city_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"app_id\",\n" 
			+ "            \"event_column_name\": \"app_id\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"utc_offset_minutes\",\n" 
			+ "            \"event_column_name\": \"utc_offset_minutes\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }, {\n" 
			+ "            \"operator\": \"min\",\n" 
			+ "            \"dimension_column_name\": \"app_ts\",\n" 
			+ "            \"event_column_name\": \"app_ts\",\n" 
			+ "            \"compared_column_name\": \"app_ts\"\n" 
			+ "        }],\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"required\": false,\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"shortname\": \"\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"signature\",\n" 
			+ "        \"shortname\": \"sig\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"funnel_id\",\n" 
			+ "        \"shortname\": \"fid\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"funnel_step\",\n" 
			+ "        \"shortname\": \"fstep\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length\": 256\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"funnel_path\",\n" 
			+ "        \"shortname\": \"fp\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"funnel_name\",\n" 
			+ "            \"event_column_name\": \"funnel_id\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"funnel_step_name\",\n" 
			+ "            \"event_column_name\": \"funnel_step\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"funnel_path_name\",\n" 
			+ "            \"event_column_name\": \"funnel_path\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"funnel_skey\",\n" 
			+ "        \"db_table_ref_column_id\": \"funnel_skey\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"funnel_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"experiment_id\",\n" 
			+ "        \"shortname\": \"ei\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 64\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"experiment_variant\",\n" 
			+ "        \"shortname\": \"exv\",\n" 
			+ "        \"value_source\": \"DEVELOPER\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"experiment_name\",\n" 
			+ "            \"event_column_name\": \"experiment_id\"\n" 
			+ "        }, {\n" 
			+ "            \"dimension_column_name\": \"experiment_variant\",\n" 
			+ "            \"event_column_name\": \"experiment_variant\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"experiment_skey\",\n" 
			+ "        \"db_table_ref_column_id\": \"experiment_skey\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"experiment_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 32\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"sdk_version\",\n" 
			+ "        \"shortname\": \"sv\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"sdk_version\",\n" 
			+ "            \"event_column_name\": \"sdk_version\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"sdk_version_id\",\n" 
			+ "        \"db_table_ref_column_id\": \"sdk_version_id\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"sdk_version_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"STRING\",\n" 
			+ "        \"db_type\": \"VARCHAR\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"length_min\": 1,\n" 
			+ "            \"length\": 32\n" 
			+ "        },\n" 
			+ "        \"required\": true,\n" 
			+ "        \"persisted\": false,\n" 
			+ "        \"column_name\": \"sdk_version_config\",\n" 
			+ "        \"shortname\": \"svc\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"\",\n" 
			+ "        \"db_type\": \"INTEGER\",\n" 
			+ "        \"restrictions\": {},\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"db_table_ref_column_joins\": [{\n" 
			+ "            \"dimension_column_name\": \"sdk_version_config\",\n" 
			+ "            \"event_column_name\": \"sdk_version_config\"\n" 
			+ "        }],\n" 
			+ "        \"column_name\": \"sdk_version_config_id\",\n" 
			+ "        \"db_table_ref_column_id\": \"sdk_version_config_id\",\n" 
			+ "        \"shortname\": \"\",\n" 
			+ "        \"db_table_ref\": \"sdk_version_config_d\",\n" 
			+ "        \"value_source\": \"DIMENSION_TABLE\",\n" 
			+ "        \"required\": false\n" 
			+ "    }, {\n" 
			+ "        \"transport_type\": \"SHORT\",\n" 
			+ "        \"db_type\": \"SMALLINT\",\n" 
			+ "        \"restrictions\": {\n" 
			+ "            \"range\": [-720, 720]\n" 
			+ "        },\n" 
			+ "        \"required\": false,\n" 
			+ "        \"persisted\": true,\n" 
			+ "        \"column_name\": \"utc_offset_minutes\",\n" 
			+ "        \"shortname\": \"uom\",\n" 
			+ "        \"column_constraints\": \"ENCODE lzo\",\n" 
			+ "        \"value_source\": \"SDK\"\n" 
			+ "    }],\n" 
			+ "    \"analytics_configuration\": {\n" 
			+ "        \"config_server_url\": {\n" 
			+ "            \"stage\": \"https://stage-config.analytics.example/\",\n" 
			+ "            \"prod\": \"https://prod-config.analytics.example/\",\n" 
			+ "            \"dev\": \"https://dev-config.analytics.example/\"\n" 
			+ "        },\n" 
			+ "        \"max_log_size\": 10240,\n" 
			+ "        \"remote_logging\": false,\n" 
			+ "        \"config_version\": \"1.0.0.5\",\n" 
			+ "        \"partner_id\": \"nxk\",\n" 
			+ "        \"api_server_url\": {\n" 
			+ "            \"stage\": \"https://stage-catcher.analytics.example\",\n" 
			+ "            \"prod\": \"https://api.analytics.example/\",\n" 
			+ "            \"dev\": \"https://dev-catcher.analytics.example/\"\n" 
			+ "        },\n" 
			+ "        \"app_id\": \"toy\"\n" 
			+ "    },\n" 
			+ "    \"realtime_handlers\": []\n" 
			+ "}";

	/**
	 * Key passed by the two-argument start. The three-argument start never reads it and takes its
	 * key from manifest meta-data instead.
	 */
	private static final String NXSIGNAL_API_KEY = "YOUR_NXSIGNAL_API_KEY";

	/**
	 * Service id stamped onto sdk_action_f and sdk_response_f events. It is written only when the
	 * two-argument start's runnable gets past its key check. It therefore keeps its initial value
	 * while a manifest key exists or before that runnable has run, and each later internal start
	 * overwrites it.
	 */
	private static String serviceIdForMap = "";

	/**
	 * Set next to serviceIdForMap from getApplicationContext, which returns the process-wide
	 * application context rather than the passed activity. Holding it in a static field therefore
	 * does not keep that activity reachable after it is destroyed.
	 */
	private static Context applicationContext = null;

	/**
	 * Reports how long a named response took, as sdk_response_f. The embedded schema declares
	 * response, response_service_id and elapsed_time for that event, the last with a BIGINT
	 * column. There is no null check and no try, so a null name is put into the map as is and
	 * exceptions from the send reach the caller.
	 */
	public static void responseElapsedTime(String responseName, long responseElapsedTime) {
		
		// A new map is built on every call, so no state is shared between calls except the static
		// service id.
		HashMap<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("response", responseName);
		// The static id is read at call time, so a call made before the two-argument start's
		// runnable has run sends its initial value.
		paramMap.put("response_service_id", serviceIdForMap);
		// The long is autoboxed to a Long in the map. For example, 250 milliseconds measured by
		// the caller is sent as Long 250, with no unit conversion here.
		paramMap.put("elapsed_time", responseElapsedTime);
		NxSignal.reportCustomEvent("sdk_response_f", paramMap, null);
		
	}

	/**
	 * Forwards a prepared map as sdk_billing_f. The embedded schema for that event lists stamp_id,
	 * npsn, ticket_id, p_id, client_id, state, stamp_token, error_code and error_message, none of
	 * them required. This method does not check the keys and does not add the service id.
	 */
	public static void billingAction(HashMap<String,Object> params) {
		
		// A null map becomes an empty one, so an event is still sent, with no caller fields. A
		// non-null map is the caller's own instance and is passed on without copying. There is no
		// try, so send failures reach the caller.
		HashMap<String,Object> paramMap = params != null ? params : new HashMap<String,Object>();
		NxSignal.reportCustomEvent("sdk_billing_f", paramMap, null);
		
	}

	/**
	 * Convenience overload that takes the parameters as JSON text. Parsing, conversion and the
	 * call to the map overload all sit in one try, so malformed or null text, or a failure further
	 * down, is logged instead of thrown.
	 */
	public static void action(String actionName, String paramJson) {
		
		try {
			// The converted map is copied into a new HashMap and passed to the overload below. For
			// example, paramJson {"screen":"home"} with actionName "login" ends up sending the
			// keys screen=home, action=login and service_id set to the stored id.
			action(actionName, new HashMap<String,Object>(NxUtils.convertJSONObjectToMap(new JSONObject(paramJson))));
		} catch (Exception e) {
			printMapLog("In action exception:" +  e.toString());
		}
		
	}
	
	/**
	 * Takes a raw HashMap. Its entries are copied into a new typed map, so the caller's map is
	 * never changed. A null params throws from the HashMap constructor; when this method is called
	 * directly, that exception reaches the caller, because there is no try here.
	 */
	public static void action(String actionName, HashMap params) {
		
		HashMap<String,Object> paramMap = new HashMap<String,Object>(params);
		// action and service_id are put after the copy, so they replace any caller keys with the
		// same names. For example, params {action=old, level=3} with actionName "open" sends
		// {action=open, level=3, service_id=stored id}.
		paramMap.put("action", actionName);
		// Like responseElapsedTime, this reads the static id at call time, so it shares that
		// method's dependence on when the two-argument start ran.
		paramMap.put("service_id", serviceIdForMap);
		// Sent as sdk_action_f; the embedded schema declares action and service_id among that
		// event's parameters, all marked not required.
		NxSignal.reportCustomEvent("sdk_action_f", paramMap, null);
		
	}

}
