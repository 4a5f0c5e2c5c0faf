/*
 * Holds the details of a national rail travelcard. The constructor rejects any missing required
 * text, and after that the fields are only read, never changed. TicketDatabaseHelper saves the
 * ticket by reading these getters and rebuilds it through this constructor when loading.
 */
package com.zallera.fasttuberefund;

public class NationalRailTravelcardTicket extends TicketDetails {
    private String ticketType;

    private Long expiryDate;

    private String ticketNumber;

    private String placeOfPurchase;

    private String cardType;

    private String ticketClass;

    private String retainStation;

    /**
     * True only for a non-null string of at least one character, so a string holding only spaces
     * still counts as filled in.
     */
    private static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Ticket type, place of purchase, card type and class must be non-empty, or an
     * IllegalArgumentException is thrown that names the matching column. Expiry, number and retain
     * station are taken as given, even when null, which fits the nullable TICKET_NUMBER and
     * RETAIN_STATION columns.
     */
    public NationalRailTravelcardTicket(final String type, final Long expiry, final String number, final String placePurchase,
                                        final String card, final String ticketClass, final String retainStation) {
        if(!isNotEmpty(type)) {
            throw new IllegalArgumentException("Empty ticket_type");
        }
        if(!isNotEmpty(placePurchase)) {
            throw new IllegalArgumentException("Empty place_of_purchase");
        }
        if(!isNotEmpty(card)) {
            throw new IllegalArgumentException("Empty card_type");
        }
        if(!isNotEmpty(ticketClass)) {
            throw new IllegalArgumentException("Empty ticket_class");
        }
        ticketType = type;
        expiryDate = expiry;
        ticketNumber = number;
        placeOfPurchase = placePurchase;
        cardType = card;
        this.ticketClass = ticketClass;
        this.retainStation = retainStation;
    }

    /**
     * The fixed type is what TicketDatabaseHelper.saveTicket switches on to pick
     * national_rail_travelcard_ticket_details and to cast back to this class.
     */
    @Override
    public TicketType getType() {
        return TicketType.NATIONAL_RAIL_TRAVEL_CARD;
    }

    @Override
    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTicketType() {
        return ticketType;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public String getPlaceOfPurchase() {
        return placeOfPurchase;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTicketClass() {
        return ticketClass;
    }

    public String getRetainStation() {
        return retainStation;
    }
}
