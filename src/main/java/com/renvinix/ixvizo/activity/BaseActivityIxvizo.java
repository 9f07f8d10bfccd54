/*
 * Common abstract parent for this package's activities, adding nothing to BaseControlActivity.
 */
package com.renvinix.ixvizo.activity;

import com.ui.commonui.BaseControlActivity;

abstract public class BaseActivityIxvizo extends BaseControlActivity {
}
