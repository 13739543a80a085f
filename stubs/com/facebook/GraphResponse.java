// Stand-in for the Facebook Login SDK: no Facebook server can be reached here.
package com.facebook;

public class GraphResponse {
}
