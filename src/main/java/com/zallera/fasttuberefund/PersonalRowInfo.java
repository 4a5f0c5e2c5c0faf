package com.zallera.fasttuberefund;

/* Helper class used in two methods in TicketDatabaseHelper:
    loadPersonalRow,
    savePersonalDetails.
 */

class PersonalRowInfo {
    /**
     * rowId is meaningful only when empty is false.
     */
    int rowId;
    boolean empty;
}
