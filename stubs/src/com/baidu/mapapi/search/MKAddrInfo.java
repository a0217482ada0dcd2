// Stand-in for the Baidu map SDK's MKAddrInfo, an address lookup result.
package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKAddrInfo, an address lookup result. The stand-in search server offers no such search,
 * so this type only appears in MKSearchListener and is never filled.
 */
public class MKAddrInfo {
}
