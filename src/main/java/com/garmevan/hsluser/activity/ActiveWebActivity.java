package com.garmevan.hsluser.activity;

/** The live broadcast room: a web page (title, url) as WebActivity shows it. */
public class ActiveWebActivity extends WebActivity {
}
