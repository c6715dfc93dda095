/*
 * Adds nothing to BDLocationListener; the location client and manager accept only this type.
 */
package com.lanmenix.bdmap;

import com.baidu.location.BDLocationListener;

public interface RMLocationListener extends BDLocationListener {

}
