// Plain stand-in for the Umeng feedback agent: there is no feedback service, so sync() finds
// no replies and does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
