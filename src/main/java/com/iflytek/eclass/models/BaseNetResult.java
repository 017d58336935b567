package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * Base type for results received via network requests.
 *
 */

public interface BaseNetResult extends Serializable {

}
