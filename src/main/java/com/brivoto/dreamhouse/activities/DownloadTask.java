/*
 * Declares an activity subclass with no members or behaviour of its own.
 */
package com.brivoto.dreamhouse.activities;

import android.support.v7.app.AppCompatActivity;

public class DownloadTask extends AppCompatActivity {}
