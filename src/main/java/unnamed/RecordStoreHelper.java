/*
 * Opens the record store named at construction, creating it if it does not exist, and reads a UTF
 * string from the first record its enumeration returns. Failures come back as the string "Error"
 * or as false, so a stored name equal to "Error" cannot be told apart from a failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads a stored file name from a record store.
 */
final class RecordStoreHelper {

    private String recordName = "";
    RecordStore recordStore;

    protected RecordStoreHelper(String recordName) {
        this.recordName = recordName;
        try {
            // If opening fails, recordStore stays null. getFileName then throws a
            // NullPointerException that its catch blocks do not handle, while hasRecords returns
            // false.
            this.recordStore = RecordStore.openRecordStore(this.recordName, true);
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    //Method to get Filename out of Record Store
    public final String getFileName() {

        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        int Id;
        String name;

        try {
            // No filter or comparator is given, so the record read is whichever one the
            // enumeration yields first, not necessarily the one with the lowest id.
            RecordEnumeration enumRecord = recordStore.enumerateRecords(null, null, true);
            if (enumRecord.hasNextElement() && (enumRecord.numRecords() > 0)) {
                Id = enumRecord.nextRecordId();
                //Taking a record
                bis = new ByteArrayInputStream(recordStore.getRecord(Id));
                //Reading a record

                dis = new DataInputStream(bis);
                // readUTF expects the two-byte length prefix that DataOutputStream.writeUTF
                // writes; a shorter record ends in an EOFException and returns "Error".
                name = dis.readUTF();
                System.out.println("name = " + name);
                return name;
            } else {
                return "Error";
            }

        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
            return "Error";

        } catch (EOFException ex) {
            System.out.println("getfileName seting EOFException" + ex);
            ex.printStackTrace();
            return "Error";


        } catch (IOException ex) {
            System.out.println(ex);
            ex.printStackTrace();
            return "Error";
        }
    }

    public final boolean hasRecords() {
        boolean exists = false;
        try {
            if (this.recordStore.getNumRecords() > 0) {
                exists = true;
            }

        } catch (Exception ex) {
            exists = false;
        }
        return exists;
    }
}
