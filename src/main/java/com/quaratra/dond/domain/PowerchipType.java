/*
 * Lists the four power chip kinds, each paired with a camel-case key returned by getName, which
 * differs from the enum's own name().
 */
package com.quaratra.dond.domain;

public enum PowerchipType {
	BETTER_OFFER("betterOffer"),
	BANK_IT("bankIt"),
	TOKENS("tokens"),
	CASE_VALUE("caseValue");
	
	private String name;
	
	private PowerchipType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
