package com.garmevan.hsluser.bean;

import java.util.List;

/** The user's search keywords, newest first. */
public class SearchHistoryBean extends EnvelopeBean<List<String>> {
}
