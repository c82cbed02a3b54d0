package com.lm.app.li.web;

/**
 * Reuses WebActivity unchanged under its own activity class.
 */
public class WebJlxxActivity extends WebActivity {




}
