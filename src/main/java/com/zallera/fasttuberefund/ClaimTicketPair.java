package com.zallera.fasttuberefund;

/* Small helper class to exchange data between UI thread
   and a thread submitting a claim
 */

class ClaimTicketPair {
    /**
     * Both fields are set once by the constructor and read by SubmitClaimTask.
     */
    Claim claim;
    TicketDetails ticket;

    ClaimTicketPair(Claim claim, TicketDetails ticket) {
        this.claim = claim;
        this.ticket = ticket;
    }
}
