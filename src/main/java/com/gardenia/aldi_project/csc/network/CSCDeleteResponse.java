/*
 * Gson parses the delete2.php response into a list of DeleteDBBean entries, each pairing a db
 * value with a comma-separated rowID string that getDeletedRowID splits into individual ids.
 */
package com.gardenia.aldi_project.csc.network;

import java.util.List;

public class CSCDeleteResponse {


    private List<DeleteDBBean> deleteDB;

    public List<DeleteDBBean> getDeleteDB() {
        return deleteDB;
    }

    public void setDeleteDB(List<DeleteDBBean> deleteDB) {
        this.deleteDB = deleteDB;
    }

    public static class DeleteDBBean {

        private String db;
        private String rowID;

        public String getDb() {
            return db;
        }

        public void setDb(String db) {
            this.db = db;
        }

        public String getRowID() {
            return rowID;
        }

        public void setRowID(String rowID) {
            this.rowID = rowID;
        }


        // rowID is a comma separated list, possibly with a trailing comma
        public String[] getDeletedRowID() {

            // Example: "3,7," loses its final comma to the regex and splits into ["3", "7"]; an
            // empty rowID gives a one-element array holding the empty string.
            String[] arr = rowID.replaceAll(",$","").split(",");

            return arr;

        }

    }
}
