// Stand-in for the Baidu map SDK's MKShareUrlResult, a share link result.
package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKShareUrlResult, a share link result. The stand-in search server offers no such search,
 * so this type only appears in MKSearchListener and is never filled.
 */
public class MKShareUrlResult {
}
