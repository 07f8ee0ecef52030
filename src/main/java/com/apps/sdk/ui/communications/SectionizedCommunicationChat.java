/*
 * Gives each chat message a section title made of its send day and month in the default locale, so
 * messages sharing that day and month share a date header.
 */
package com.apps.sdk.ui.communications;

import com.apps.sdk.ui.adapter.Sectionizer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SectionizedCommunicationChat implements Sectionizer<CommunicationsMessage> {
	@Override
	public String getSectionTitleForItem(CommunicationsMessage communicationsMessage) {
		return new SimpleDateFormat("dd MMM").format(new Date(communicationsMessage.getMessage().getTime()));
	}
}
