// Stand-in for the Baidu map SDK's MKSuggestionResult, a keyword suggestion result.
package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKSuggestionResult, a keyword suggestion result. The stand-in search server offers no such search,
 * so this type only appears in MKSearchListener and is never filled.
 */
public class MKSuggestionResult {
}
