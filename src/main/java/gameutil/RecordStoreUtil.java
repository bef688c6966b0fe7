/*
 * Reads and writes single records in named MIDP record stores, opening and closing the store on
 * each call. Strings are encoded with writeUTF. The store is padded with empty records up to the
 * requested id before that record is overwritten.
 */
package gameutil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreUtil {
	private static byte[] readRecord(String name, int id) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(name, true);
			byte record[];
			// A new or empty store gets one empty record, and the read returns null.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(null, 0, 0);
				record = null;
			} else {
				record = recordStore.getRecord(id);
				recordStore.closeRecordStore();
			}
			return record;
		} catch (RecordStoreException e) {
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception exception) {
				}
			}
		}
		return null;
	}

	public static boolean writeRecord(String name, String value, int id) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		RecordStore recordStore = null;
		try {
			// writeUTF puts a two-byte length in front of the encoded characters.
			dataOutputStream.writeUTF(value);
			byte[] bs = byteArrayOutputStream.toByteArray();
			recordStore = RecordStore.openRecordStore(name, true);
			// Pads with empty records so that the id exists before it is overwritten.
			while (recordStore.getNumRecords() < id) {
				recordStore.addRecord(null, 0, 0);
			}
			// Record ids start at 1. For id 4 in a new store, the loop adds four empty records and
			// this replaces the fourth.
			recordStore.setRecord(id, bs, 0, bs.length);
		} catch (Exception exception) {
			// Any exception while encoding or storing gives false; the finally block still closes
			// the stream and the store.
			return false;
		} finally {
			try {
				dataOutputStream.flush();
				dataOutputStream.close();
			} catch (Exception exception) {
			}
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception exception) {
				}
			}
		}
		return true;
	}

	public final String readString(String name, int id) {
		return new String(readRecord(name, id));
	}
}
