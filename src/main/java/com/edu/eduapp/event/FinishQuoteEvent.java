/*
 * An empty marker type: it has no fields, so only its class tells one apart.
 */
package com.edu.eduapp.event;

public class FinishQuoteEvent {
}
