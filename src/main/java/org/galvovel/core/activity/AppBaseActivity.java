/*
 * Common base activity, extending AppCompatActivity with no added behaviour.
 */
package org.galvovel.core.activity;

public class AppBaseActivity extends android.support.v7.app.AppCompatActivity {
}
