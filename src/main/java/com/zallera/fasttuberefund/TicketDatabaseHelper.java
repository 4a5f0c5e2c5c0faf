/*
 * Stores the passenger's personal details, one saved ticket and the list of submitted claims in a
 * local SQLite database. A ticket is split in two: ticket_details holds its type, and one per-type
 * table holds its fields, linked back through id_ticket_foreign_key. The save methods for personal
 * details and tickets update the first existing row, or insert one when the table is empty, so
 * through them each of those tables keeps one row. Claims are only ever inserted. Every public
 * method opens and closes its own database handle, and the readers pick columns by position, so
 * they depend on the column order in onCreate.
 */
package com.zallera.fasttuberefund;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TicketDatabaseHelper extends SQLiteOpenHelper {

    public TicketDatabaseHelper(Context context) {
        // Version 3 of the database file db_tfl_refund. When a build raises this number, onUpgrade
        // runs on existing installs and wipes every stored row.
        super(context, "db_tfl_refund", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created. Column order
        // is part of the contract: getPersonalDetailsList starts reading at index 1 to skip _id,
        // and ADDRESS2 is the only optional field.
        db.execSQL("CREATE TABLE " + "personal_details" + "(" +
                        "_id" + " integer primary key autoincrement, " +
                        "TITLE" + " text not null, " +
                        "FIRSTNAME" + " text not null, " +
                        "LASTNAME" + " text not null, " +
                        "ADDRESS" + " text not null, " +
                        "ADDRESS2" + " text, " +
                        "CITY" + " text not null, " +
                        "POSTCODE" + " text not null, " +
                        "TELEPHONE" + " text not null, " +
                        "EMAIL" + " text not null);"
        );
        // Only the _id_ticket key and the TYPE string; getTickets reads them at positions 0 and 1,
        // and saveTicket takes position 0 as the link written into the per-type table.
        db.execSQL("CREATE TABLE " + "ticket_details" + "(" +
                        "_id_ticket integer primary key autoincrement, " +
                        "TYPE" + " text not null);"
        );
        // loadOysterDetails reads indexes 1 to 3; the foreign key column comes last and is never
        // read back.
        db.execSQL("CREATE TABLE " + "oyster_card_ticket_details" + "(" +
                        "_id_oc" + " integer primary key autoincrement, " +
                        "TICKET_TYPE" + " text not null, " +
                        "CARD_NUMBER" + " text not null, " +
                        "CARD_TYPE" + " text not null, " +
                        "id_ticket_foreign_key integer, " +
                        "FOREIGN KEY (id_ticket_foreign_key) REFERENCES ticket_details (_id_ticket));"
        );
        // EXPIRY_DATE is required here, while TICKET_NUMBER and RETAIN_STATION may be NULL.
        // Indexes 1 to 6 match the TflCardDetails constructor arguments in order.
        db.execSQL("CREATE TABLE " + "tfl_travelcard_ticket_details" + "(" +
                        "_id_tflc" + " integer primary key autoincrement, " +
                        "TICKET_TYPE" + " text not null, " +
                        "EXPIRY_DATE" + " integer not null, " +
                        "TICKET_NUMBER" + " text, " +
                        "ISSUING_STATION_CODE" + " text not null, " +
                        "CARD_TYPE" + " text not null, " +
                        "RETAIN_STATION" + " text, " +
                        "id_ticket_foreign_key integer, " +
                        "FOREIGN KEY (id_ticket_foreign_key) REFERENCES ticket_details (_id_ticket));"
        );
        // Indexes 1 to 7 follow the argument order of the NationalRailTravelcardTicket
        // constructor, which loadNationalRailDetails relies on.
        db.execSQL("CREATE TABLE " + "national_rail_travelcard_ticket_details" + "(" +
                        "_id_nrtc" + " integer primary key autoincrement, " +
                        "TICKET_TYPE" + " text not null, " +
                        "EXPIRY_DATE" + " integer not null, " +
                        "TICKET_NUMBER" + " text, " +
                        "PLACE_OF_PURCHASE" + " text not null, " +
                        "CARD_TYPE" + " text not null, " +
                        "TICKET_CLASS" + " text not null, " +
                        "RETAIN_STATION" + " text, " +
                        "id_ticket_foreign_key integer, " +
                        "FOREIGN KEY (id_ticket_foreign_key) REFERENCES ticket_details (_id_ticket));"
        );
        // readClaim reads these 25 columns by position, from _id at 0 to EMAIL at 24.
        // STATION_OF_DELAY, STATION1 and STATION2 are nullable because saveClaim fills only those
        // that match the delay type.
        db.execSQL("CREATE TABLE " + "submitted_claims" + "(" +
                        "_id" + " integer primary key autoincrement, " +
                        "REFERENCE" + " text not null, " +
                        "DATETIME" + " integer not null, " +
                        "TICKET_TYPE" + " text not null, " +
                        "TICKET_NUMBER" + " text, " +
                        "TRAIN_LINE" + " text not null, " +
                        "START_STATION" + " text not null, " +
                        "INTENDED_FINISH_STATION" + " text not null, " +
                        "DELAY_AT_OR_BETWEEN" + " text not null, " +
                        "STATION_OF_DELAY" + " text, " +
                        "STATION1" + " text, " +
                        "STATION2" + " text, " +
                        "STARTDATETIME" + " integer not null, " +
                        "DELAYDATETIME" + " integer not null, " +
                        "DELAY_HOURS" + " integer not null, " +
                        "DELAY_MINUTES" + " integer not null, " +
                        "TITLE" + " text not null, " +
                        "FIRSTNAME" + " text not null, " +
                        "LASTNAME" + " text not null, " +
                        "ADDRESS" + " text not null, " +
                        "ADDRESS2" + " text, " +
                        "CITY" + " text not null, " +
                        "POSTCODE" + " text not null, " +
                        "TELEPHONE" + " text not null, " +
                        "EMAIL" + " text not null);"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade ignores both version numbers and drops everything, so all personal details,
        // the ticket and all claims are lost. The per-type tables are dropped before
        // ticket_details, which they reference.
        db.execSQL("DROP TABLE IF EXISTS personal_details");
        db.execSQL("DROP TABLE IF EXISTS oyster_card_ticket_details");
        db.execSQL("DROP TABLE IF EXISTS tfl_travelcard_ticket_details");
        db.execSQL("DROP TABLE IF EXISTS national_rail_travelcard_ticket_details");
        db.execSQL("DROP TABLE IF EXISTS ticket_details");
        db.execSQL("DROP TABLE IF EXISTS submitted_claims");

        onCreate(db);
    }

    /**
     * The cursor must come from SELECT * on submitted_claims and already sit on a row. The
     * post-increment makes the first read index 0 (_id) and the last index 24 (EMAIL). The stored
     * _id becomes the Claim's id, so deleteClaim and getClaim can use it.
     */
    private Claim readClaim(Cursor cursor) {
        int i = 0;
        int id = cursor.getInt(i++);
        String reference = cursor.getString(i++);
        Long dateTime = cursor.getLong(i++);
        // saveClaim stores TicketType.toString(), so the round trip depends on parse accepting
        // that same text.
        TicketType ticketType = TicketType.parse(cursor.getString(i++));
        String ticketNumber = cursor.getString(i++);

        String trainLine = cursor.getString(i++);
        String startStation = cursor.getString(i++);
        String intendedFinishStation = cursor.getString(i++);
        // The stored text comes from TicketDetailsType.toString() in saveClaim and must be
        // accepted by fromString.
        TicketDetailsType delayType = TicketDetailsType.fromString(cursor.getString(i++));
        // For an AT_STATION claim, saveClaim left STATION1 and STATION2 unset; for
        // BETWEEN_STATIONS, it left STATION_OF_DELAY unset.
        String stationOfDelay = cursor.getString(i++);
        String station1 = cursor.getString(i++);
        String station2 = cursor.getString(i++);
        Long startDateTime = cursor.getLong(i++);
        Long delayDateTime = cursor.getLong(i++);
        int delayHours = cursor.getInt(i++);
        int delayMinutes = cursor.getInt(i++);

        String mTitle = cursor.getString(i++);
        String mFirstname = cursor.getString(i++);
        String mLastname = cursor.getString(i++);
        String mAddress = cursor.getString(i++);
        String mAddress2 = cursor.getString(i++);
        String mCity = cursor.getString(i++);
        String mPcode = cursor.getString(i++);
        String mTele = cursor.getString(i++);
        String mEmail = cursor.getString(i++);

        PassengerDetails passenger = new PassengerDetails(mTitle, mFirstname, mLastname, mAddress, mAddress2, mCity, mPcode, mTele, mEmail);
        DelayDetails delay = new DelayDetails(trainLine, startStation, intendedFinishStation, delayType,
                stationOfDelay, station1, station2, startDateTime, delayDateTime, delayHours, delayMinutes);
        Claim aClaim = new Claim(id, reference, dateTime, ticketType, ticketNumber, passenger, delay);

        return aClaim;
    }

    /**
     * Ignores which row belongs to which ticket: it overwrites the first oyster row if there is
     * one, otherwise it inserts. For example, with row _id_oc=1 present, a second save rewrites
     * row 1, including its foreign key, and the table stays at one row.
     */
    private void saveOysterDetails(OysterCardDetails ticket, int id) {
        ContentValues values = new ContentValues();

        values.put("TICKET_TYPE", ticket.getTicketType());
        values.put("CARD_NUMBER", ticket.getCardNumber());
        values.put("CARD_TYPE", ticket.getCardType());
        values.put("id_ticket_foreign_key", id);

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor rows = db.rawQuery("SELECT * " +
                "FROM oyster_card_ticket_details", null);
        // moveToFirst is false on an empty table, which sends this save to insert.
        if (rows != null && rows.moveToFirst()) {
            int aId = rows.getInt(0);
            db.update("oyster_card_ticket_details",
                    values,
                    "_id_oc" + "=" + aId,
                    null);
        } else {
            db.insert("oyster_card_ticket_details",
                    null,
                    values);
        }
        rows.close();
        db.close();
    }

    /**
     * Same one-row update-or-insert as saveOysterDetails, applied to tfl_travelcard_ticket_details
     * and keyed on _id_tflc.
     */
    private void saveTravelcardDetails(TflCardDetails ticket, int id) {
        ContentValues values = new ContentValues();
        values.put("TICKET_TYPE", ticket.getTicketType());
        values.put("EXPIRY_DATE", ticket.getExpiryDate());
        values.put("TICKET_NUMBER", ticket.getTicketNumber());
        values.put("ISSUING_STATION_CODE", ticket.getIssuingStation());
        values.put("CARD_TYPE", ticket.getCardType());
        values.put("RETAIN_STATION", ticket.getTicketRetained());
        values.put("id_ticket_foreign_key", id);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor rows = db.rawQuery("SELECT * " +
                "FROM tfl_travelcard_ticket_details", null);
        if (rows != null && rows.moveToFirst()) {
            int aId = rows.getInt(0);
            db.update("tfl_travelcard_ticket_details",
                    values,
                    "_id_tflc" + "=" + aId,
                    null);
        } else {
            db.insert("tfl_travelcard_ticket_details",
                    null,
                    values);
        }
        rows.close();
        db.close();
    }

    /**
     * Same one-row update-or-insert as saveOysterDetails, applied to
     * national_rail_travelcard_ticket_details and keyed on _id_nrtc.
     */
    private void saveNationalRailDetails(NationalRailTravelcardTicket ticket, int id) {
        ContentValues values = new ContentValues();
        values.put("TICKET_TYPE", ticket.getTicketType());
        values.put("EXPIRY_DATE", ticket.getExpiryDate());
        values.put("TICKET_NUMBER", ticket.getTicketNumber());
        values.put("PLACE_OF_PURCHASE", ticket.getPlaceOfPurchase());
        values.put("CARD_TYPE", ticket.getCardType());
        values.put("TICKET_CLASS", ticket.getTicketClass());
        values.put("RETAIN_STATION", ticket.getRetainStation());
        values.put("id_ticket_foreign_key", id);

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor rows = db.rawQuery("SELECT * " +
                "FROM national_rail_travelcard_ticket_details", null);
        if (rows != null && rows.moveToFirst()) {
            int aId = rows.getInt(0);

            db.update("national_rail_travelcard_ticket_details",
                    values,
                    "_id_nrtc" + "=" + aId,
                    null);
        } else {
            db.insert("national_rail_travelcard_ticket_details",
                    null,
                    values);
        }
        rows.close();
        db.close();
    }

    /**
     * Adds at most one ticket to the list: the first row linked to aId. If no row matches, the
     * list is left unchanged. Reading starts at index 1 to skip _id_oc.
     */
    private void loadOysterDetails(List list, final int aId) {
        String q = "SELECT * FROM oyster_card_ticket_details WHERE id_ticket_foreign_key=" + aId;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor ticket = db.rawQuery(q, null);
        if (ticket != null && ticket.moveToFirst()) {
            int i = 1;
            String TICKET_TYPE = ticket.getString(i++);
            String CARD_NUMBER = ticket.getString(i++);
            String CARD_TYPE = ticket.getString(i++);

            OysterCardDetails ticketObj = new OysterCardDetails(TICKET_TYPE, CARD_NUMBER, CARD_TYPE);
            list.add(ticketObj);
        }
        ticket.close();
        db.close();
    }

    /**
     * Writes only the type string. Because it updates the first row when one exists, the
     * _id_ticket set by the first insert stays the same. For example, row 1 is created once, and
     * later saves of any ticket type just change its TYPE.
     */
    private void saveTicketDetails(TicketDetails ticketDetails) {
        TicketType type = ticketDetails.getType();

        ContentValues values = new ContentValues();
        values.put("TYPE", type.toString());

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM ticket_details", null);
        if (cursor != null && cursor.moveToFirst()) {
            int ticketId = cursor.getInt(0);
            db.update("ticket_details",
                    values,
                    "_id_ticket" + "=" + ticketId,
                    null);
        } else {
            db.insert("ticket_details",
                    null,
                    values);
        }

        cursor.close();
        db.close();
    }

    /**
     * Reads indexes 1 to 6 in the column order of tfl_travelcard_ticket_details and adds at most
     * one ticket, or none when nothing is linked to aId.
     */
    private void loadTravelcardDetails(List list, final int aId) {
        String q = "SELECT * FROM tfl_travelcard_ticket_details WHERE id_ticket_foreign_key=" + aId;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor ticket = db.rawQuery(q, null);
        if (ticket != null && ticket.moveToFirst()) {
            int i = 1;

            String TICKET_TYPE = ticket.getString(i++);
            Long EXPIRY_DATE = ticket.getLong(i++);
            String TICKET_NUMBER = ticket.getString(i++);
            String ISSUING_STATION_CODE = ticket.getString(i++);
            String CARD_TYPE = ticket.getString(i++);
            String RETAIN_STATION = ticket.getString(i++);

            TflCardDetails ticketObj = new TflCardDetails(TICKET_TYPE, EXPIRY_DATE, TICKET_NUMBER,
                    ISSUING_STATION_CODE, CARD_TYPE, RETAIN_STATION);
            list.add(ticketObj);
        }

        ticket.close();
        db.close();
    }

    /**
     * The rebuilt ticket goes back through the validating constructor, so a stored empty string in
     * TICKET_TYPE, PLACE_OF_PURCHASE, CARD_TYPE or TICKET_CLASS throws IllegalArgumentException
     * out of getTickets.
     */
    private void loadNationalRailDetails(List list, final int aId) {
        String q = "SELECT * FROM national_rail_travelcard_ticket_details WHERE id_ticket_foreign_key=" + aId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor ticket = db.rawQuery(q, null);
        if (ticket != null && ticket.moveToFirst()) {
            int i = 1;

            String TICKET_TYPE = ticket.getString(i++);
            Long EXPIRY_DATE = ticket.getLong(i++);
            String TICKET_NUMBER = ticket.getString(i++);
            String PLACE_OF_PURCHASE = ticket.getString(i++);
            String CARD_TYPE = ticket.getString(i++);
            String TICKET_CLASS = ticket.getString(i++);
            String RETAIN_STATION = ticket.getString(i++);

            NationalRailTravelcardTicket ticketObj =
                    new NationalRailTravelcardTicket(TICKET_TYPE, EXPIRY_DATE, TICKET_NUMBER,
                            PLACE_OF_PURCHASE, CARD_TYPE, TICKET_CLASS, RETAIN_STATION);
            list.add(ticketObj);
        }
        ticket.close();
        db.close();
    }

    /**
     * Finds the _id of the first personal_details row. When the table is empty, it returns the
     * defaults rowId 0 and empty true.
     */
    private PersonalRowInfo loadPersonalRow() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM personal_details", null);

        PersonalRowInfo info = new PersonalRowInfo();
        info.rowId = 0;
        info.empty = true;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            int i = 0;
            info.rowId = cursor.getInt(i++);
            info.empty = false;
        }

        db.close();
        cursor.close();
        return info;
    }

    /**
     * Keeps personal_details at one row: it inserts when loadPersonalRow finds none, otherwise it
     * overwrites that row by its _id. loadPersonalRow opens and closes its own handle before this
     * method opens one.
     */
    public void savePersonalDetails(PassengerDetails details) {
        ContentValues values = new ContentValues();

        values.put("TITLE", details.getTitle());
        values.put("FIRSTNAME", details.getFirstName());
        values.put("LASTNAME", details.getLastName());
        values.put("ADDRESS", details.getAddress());
        values.put("ADDRESS2", details.getAddress2());
        values.put("CITY", details.getCity());
        values.put("POSTCODE", details.getPostcode());
        values.put("TELEPHONE", details.getTelephone());
        values.put("EMAIL", details.getEmail());

        PersonalRowInfo info = loadPersonalRow();
        SQLiteDatabase db = this.getWritableDatabase();

        if (info.empty) {
            db.insert("personal_details",
                    null,
                    values);
        } else {
            db.update("personal_details",
                    values,
                    "_id" + "=" + info.rowId,
                    null);
        }
        db.close();
    }

    /**
     * Order matters here. saveTicketDetails must run first so that ticket_details has a row whose
     * id can be read back and stored as the link. Saving a ticket of another type later leaves the
     * old per-type row in place with the same link. For example, after an Oyster save and then a
     * TfL save, both tables point at id 1, and getTickets loads only the one matching TYPE.
     */
    public void saveTicket(TicketDetails ticket) {
        // Crude hack to reference ticket; same technique
        // is used for reading.
        saveTicketDetails(ticket);

        SQLiteDatabase dbHack = this.getWritableDatabase();
        Cursor cursor = dbHack.rawQuery("SELECT  * FROM ticket_details", null);
        // The moveToFirst result isn't checked; saveTicketDetails has just ensured a row exists,
        // and it is the only row these methods keep.
        cursor.moveToFirst();
        int id = cursor.getInt(0);
        cursor.close();
        dbHack.close();

        TicketType which = ticket.getType();
        // A TicketType without a case here writes only the ticket_details row.
        switch (which) {
            case OYSTER_CARD:
                OysterCardDetails ocard_ticket = (OysterCardDetails) ticket;
                saveOysterDetails(ocard_ticket, id);
                break;
            case TFL_TRAVEL_CARD:
                TflCardDetails tflcard_ticket = (TflCardDetails) ticket;
                saveTravelcardDetails(tflcard_ticket, id);
                break;
            case NATIONAL_RAIL_TRAVEL_CARD:
                NationalRailTravelcardTicket national_rail_ticket = (NationalRailTravelcardTicket) ticket;
                saveNationalRailDetails(national_rail_ticket, id);
                break;
        }
    }

    /**
     * Always inserts, so claims build up one row per call. The claim's own id isn't written; the
     * database assigns a new autoincrement _id.
     */
    public void saveClaim(Claim claim) {
        ContentValues values = new ContentValues();

        values.put("REFERENCE", claim.getReference());
        values.put("DATETIME", claim.getTimestamp());
        values.put("TICKET_TYPE", claim.getTicketType().toString());
        values.put("TICKET_NUMBER", claim.getTicketNumber());

        DelayDetails delay = claim.getDelay();
        values.put("TRAIN_LINE", delay.getTrainLine());
        values.put("START_STATION", delay.getStartStation());
        values.put("INTENDED_FINISH_STATION", delay.getIntendedFinishStation());
        TicketDetailsType delayType = delay.getDelayType();
        values.put("DELAY_AT_OR_BETWEEN", delayType.toString());
        // Only the station columns for the chosen delay type are filled; the others stay NULL. A
        // delay type outside these two cases stores no station at all.
        switch (delayType) {
            case AT_STATION:
                values.put("STATION_OF_DELAY", delay.getStationOfDelay());
                break;
            case BETWEEN_STATIONS:
                values.put("STATION1", delay.getStation1());
                values.put("STATION2", delay.getStation2());
                break;
        }
        values.put("STARTDATETIME", delay.getStartDateTime());
        values.put("DELAYDATETIME", delay.getDelayDateTime());
        values.put("DELAY_HOURS", delay.getDelayHours());
        values.put("DELAY_MINUTES", delay.getDelayMinutes());

        PassengerDetails details = claim.getPerson();

        values.put("TITLE", details.getTitle());
        values.put("FIRSTNAME", details.getFirstName());
        values.put("LASTNAME", details.getLastName());
        values.put("ADDRESS", details.getAddress());
        values.put("ADDRESS2", details.getAddress2());
        values.put("CITY", details.getCity());
        values.put("POSTCODE", details.getPostcode());
        values.put("TELEPHONE", details.getTelephone());
        values.put("EMAIL", details.getEmail());

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("submitted_claims",
                null,
                values);
        db.close();
    }

    /**
     * Counts every row in personal_details; savePersonalDetails keeps that count at 0 or 1.
     */
    public boolean hasPersonalDetails() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM personal_details", null);

        int rows = 0;
        if (cursor != null)
            rows = cursor.getCount();

        db.close();
        cursor.close();
        return rows > 0;
    }

    /**
     * Returns false when no claim has that _id, since nothing is deleted.
     */
    public boolean deleteClaim(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rowsAffected = db.delete("submitted_claims", "_id" + "=" + id, null);
        db.close();
        return rowsAffected > 0;
    }

    /**
     * Returns null when no claim has that _id; otherwise the row is rebuilt by readClaim.
     */
    public Claim getClaim(int id) {
        String q = "SELECT  * FROM submitted_claims WHERE _id=" + id;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(q, null);
        Claim aClaim = null;

        if (cursor != null && cursor.moveToFirst()) {
            aClaim = readClaim(cursor);
        }

        db.close();
        cursor.close();
        return aClaim;
    }

    /**
     * Returns every personal_details row, starting at index 1 to skip _id. The fields are read in
     * the order the PassengerDetails constructor takes them.
     */
    public List getPersonalDetailsList() {
        List details = new ArrayList();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM personal_details", null);

        if (cursor.moveToFirst()) {
            do {
                int i = 1;
                String mTitle = cursor.getString(i++);
                String mFirstname = cursor.getString(i++);
                String mLastname = cursor.getString(i++);
                String mAddress = cursor.getString(i++);
                String mAddress2 = cursor.getString(i++);
                String mCity = cursor.getString(i++);
                String mPcode = cursor.getString(i++);
                String mTele = cursor.getString(i++);
                String mEmail = cursor.getString(i++);

                PassengerDetails passengerObj = new PassengerDetails(mTitle, mFirstname, mLastname,
                        mAddress, mAddress2, mCity, mPcode, mTele, mEmail);
                details.add(passengerObj);

            } while (cursor.moveToNext());
        }

        db.close();
        cursor.close();
        return details;
    }

    /**
     * Gives the first entry of getPersonalDetailsList, or null when no personal details are
     * stored.
     */
    public PassengerDetails getPersonalDetails() {
        List details = getPersonalDetailsList();
        PassengerDetails result = null;
        if (details != null)
            if (details.size() > 0)
                result = (PassengerDetails) details.get(0);
        return result;
    }

    /**
     * Becomes true once saveTicket has written the ticket_details row.
     */
    public boolean hasTickets() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor aCursor = db.rawQuery("SELECT * FROM ticket_details", null);

        int nrOfTickets = 0;
        if (aCursor != null)
            nrOfTickets = aCursor.getCount();

        db.close();
        aCursor.close();

        return nrOfTickets > 0;
    }

    /**
     * Returns a list with at most one ticket: the one described by the first ticket_details row,
     * loaded from the table matching its TYPE. The list is empty when no ticket has been saved.
     */
    public List getTickets() {
        List result = new ArrayList();

        SQLiteDatabase db = this.getWritableDatabase();

        // Crude hack to reference ticket; same technique
        // is used for saving.
        Cursor cursor = db.rawQuery("SELECT  * FROM ticket_details", null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            TicketType type = TicketType.parse(cursor.getString(1));
            // The id and type are read before this handle closes, because each loader below opens
            // and closes its own handle.
            db.close();
            cursor.close();

            switch (type) {
                case OYSTER_CARD:
                    loadOysterDetails(result, id);
                    break;
                case TFL_TRAVEL_CARD:
                    loadTravelcardDetails(result, id);
                    break;
                case NATIONAL_RAIL_TRAVEL_CARD:
                    loadNationalRailDetails(result, id);
                    break;
            }
        } else {
            db.close();
            cursor.close();
        }
        return result;
    }

    /**
     * Lists claims newest first by _id. For example, claims inserted as 1, 2 and 3 come back as 3,
     * 2 and 1.
     */
    public List getClaims() {
        List result = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM submitted_claims ORDER BY _id DESC", null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Claim aClaim = readClaim(cursor);
                result.add(aClaim);

            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return result;
    }
}
