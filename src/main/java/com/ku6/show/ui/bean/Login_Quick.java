/*
 * Lists the quick-login tags in declared order with no explicit values. Ordinals therefore start
 * at 0 with the placeholder first constant, and inserting or reordering shifts every later
 * ordinal.
 */
package com.ku6.show.ui.bean;

public enum Login_Quick {
    x1105_tag_disable_used,		// unused tag, just for start 
    x1105_tag_session,
    x1105_tag_usrid,
    
    x1105_tag_entry,
    x1105_tag_level,
    x1105_tag_lucknumber,
    
    x1105_tag_badge_l,
    x1105_tag_badge_h,
    x1105_tag_roomid,
    
    x1105_tag_password,
    x1105_tag_channelid,
    x1105_tag_hide,
    
    x1105_tag_propcode_l,
    x1105_tag_propcode_h,
    x1105_tag_star,
    
    x1105_tag_badge_pic,
    
    x1105_tag_json,
}
